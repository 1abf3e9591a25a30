/*
 * Holds one config value, marked in bit 0 of a bit field once set, and one value slot whose type
 * is tracked by a case number. Static setters write straight into a given instance. A default
 * instance created at class load is registered with the parent type, and l(int) returns it, a new
 * instance, a builder or a field table according to the code passed in.
 */
package unnamed;

public final class ActionMessage extends j31 implements e41 {
    private static final ActionMessage DEFAULT_INSTANCE;
    private int bitField0;
    private h61 config;
    private j61 extra;
    private Object value;
    /**
     * 0 means the slot is empty; each setter stores value and case together, so a later setter
     * replaces whatever was held.
     */
    private int valueCase = 0;

    static {
        ActionMessage actionMessage = new ActionMessage();
        DEFAULT_INSTANCE = actionMessage;
        j31.h(ActionMessage.class, actionMessage);
    }

    public static void setValueCase2(ActionMessage actionMessage, p51 value) {
        actionMessage.value = value;
        actionMessage.valueCase = 2;
    }

    public static void setValueCase3(ActionMessage actionMessage, s51 value) {
        actionMessage.value = value;
        actionMessage.valueCase = 3;
    }

    public static void setValueCase4(ActionMessage actionMessage, x61 value) {
        actionMessage.value = value;
        actionMessage.valueCase = 4;
    }

    public static void setValueCase5(ActionMessage actionMessage, f61 value) {
        actionMessage.value = value;
        actionMessage.valueCase = 5;
    }

    public static void setValueCase7(ActionMessage actionMessage, x51 value) {
        // getClass throws NullPointerException on a null argument before anything is stored.
        value.getClass();
        actionMessage.value = value;
        actionMessage.valueCase = 7;
    }

    public static void setValueCase8(ActionMessage actionMessage, w61 value) {
        actionMessage.value = value;
        actionMessage.valueCase = 8;
    }

    public static o61 newBuilder() {
        return (o61) DEFAULT_INSTANCE.m();
    }

    public static void setConfig(ActionMessage actionMessage, h61 config) {
        config.getClass();
        actionMessage.config = config;
        actionMessage.bitField0 |= 1;
    }

    @Override // unnamed.j31
    public final Object l(int i) {
        // Codes traced through the branches: 1 gives 1, 3 the field table, 4 a new instance, 5 a
        // builder, 6 the default; 2 and any other code throw.
        int index = i - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index == 4) {
                        return new o61(DEFAULT_INSTANCE);
                    }
                    if (index == 5) {
                        return DEFAULT_INSTANCE;
                    }
                    throw null;
                }
                return new ActionMessage();
            }
            Object[] objArr = {"", "", "", "", p51.class, s51.class, x61.class, f61.class, "", x51.class, w61.class};
            ActionMessage actionMessage = DEFAULT_INSTANCE;
            return new o41(actionMessage, "", objArr);
        }
        return (byte) 1;
    }
}
