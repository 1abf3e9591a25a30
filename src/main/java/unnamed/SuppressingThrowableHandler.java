/*
 * Sends addSuppressed to Throwable.addSuppressed when the SDK level allows it, and to the
 * inherited implementation otherwise.
 */
package unnamed;

public class SuppressingThrowableHandler extends kotlin.internal.PlatformImplementations {

    public static final class SdkVersion {
        public static final Integer sdkInt;

        static {
            // Read by reflection so this also loads off Android: a missing Build class or a
            // non-Integer field leaves null, and so does a value of 0 or less.
            Integer resolved = null;
            Integer value = null;
            try {
                Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (field instanceof Integer) {
                    value = (Integer) field;
                }
            } catch (Throwable e) {
                value = null;
            }
            if (value != null && value.intValue() > 0) {
                resolved = value;
            }
            sdkInt = resolved;
        }
    }

    public SuppressingThrowableHandler() {
    }

    @Override
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        // getClass() throws NullPointerException for a null argument before any other work.
        throwable.getClass();
        suppressed.getClass();
        Integer sdk = SdkVersion.sdkInt;
        // Throwable.addSuppressed exists on Android from API 19; an unknown (null) level also
        // takes the direct call.
        if (sdk == null || sdk.intValue() >= 19) {
            throwable.addSuppressed(suppressed);
        } else {
            super.addSuppressed(throwable, suppressed);
        }
    }
}
