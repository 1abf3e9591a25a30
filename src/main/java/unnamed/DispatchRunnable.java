/*
 * Runs one of three jobs chosen by kind. Kind 1 calls deliver on a ConnectionRelay, kind 0 drains
 * a MessageDispatcher queue until interrupted, and any other value tells the billing state
 * listener that the service disconnected. The target must match its kind, or the cast throws
 * ClassCastException.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((ConnectionRelay) target).deliver();
                break;
            case 0:
                // Loops taking entries until interrupted. An interrupt restores the flag and
                // returns, so this case never falls through.
                MessageDispatcher messageHandler = (MessageDispatcher) target;
                while (true) {
                    try {
                        messageHandler.dispatch((MessageDispatcher.Entry) messageHandler.queue.remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            default:
                BillingServiceConnection client = (BillingServiceConnection) target;
                // Any Throwable from the listener is logged as a warning and swallowed, so a
                // failing callback cannot escape run().
                try {
                    client.client.stateListener.onBillingServiceDisconnected();
                    break;
                } catch (Throwable e) {
                    BillingLogger.logWarn("BillingClient", "Exception calling onBillingServiceDisconnected.", e);
                    break;
                }
        }
    }
}
