/*
 * Runs one of two deferred callbacks chosen by kind, casting target and payload to the types that
 * branch needs; a mismatched pair fails with ClassCastException.
 */
package unnamed;

import android.graphics.Typeface;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public CallbackRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        Object target = this.target;
        Object payload = this.payload;

        switch (this.kind) {
            case 0: {
                // Kind 0 passes the Typeface to the callback held in the state's z field, and does
                // nothing when none is set.
                an0.a state = (an0.a) target;
                Typeface typeface = (Typeface) payload;
                gc0.c callback = state.z;
                if (callback != null) {
                    callback.c(typeface);
                }
                break;
            }
            default: {
                // Any other kind reports the fixed result h.k through t, then gives the listener
                // that result with two empty lists.
                com.android.billingclient.api.b client = (com.android.billingclient.api.b) target;
                nv listener = (kv) payload;
                com.android.billingclient.api.d result = com.android.billingclient.api.h.k;
                client.t(24, 7, result);
                iz0 emptyList = iz0.l;
                listener.e(result, new ha(emptyList, emptyList));
                break;
            }
        }
    }
}
