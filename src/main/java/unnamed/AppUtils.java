package unnamed;

import com.talvenix.billing.BillingStandIn;

/**
 * App-wide state questions.
 */
public final class AppUtils {

    /** Whether the full summary is unlocked, i.e. the unlock was purchased. */
    public static boolean isUnlocked() {
        return BillingStandIn.isPurchased();
    }
}
