package unnamed;

/**
 * A piece of work posted to run later, chosen by kind. Kind 3 speaks the payload text.
 */
public final class DelayedTask implements Runnable {
    private final int kind;
    private final Object payload;

    public DelayedTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                VoiceHelper.speak((String) payload);
                break;
        }
    }
}
