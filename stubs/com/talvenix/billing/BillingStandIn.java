// Stand-in for the in-app billing service (not served here): always answers unpaid; only a test may set a purchase.
package com.talvenix.billing;

import android.app.Activity;
import android.widget.Toast;

/**
 * The purchase state the app asks for. No purchase can be made through it: the purchase flow
 * tells the user that billing is unavailable and leaves the state unpaid.
 */
public final class BillingStandIn {
    private static volatile boolean purchased;

    /** Whether the unlock was bought; false unless a test set it. */
    public static boolean isPurchased() {
        return purchased;
    }

    /** For tests only: sets the purchase state. */
    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }

    /** The purchase flow: answers unpaid with a toast on the activity. */
    public static void launchPurchase(Activity activity) {
        Toast.makeText(activity, "Billing is not available: nothing was purchased.", Toast.LENGTH_LONG).show();
    }
}
