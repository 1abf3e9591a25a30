package unnamed;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.talvenix.billing.BillingStandIn;
import com.talvenix.kettlebell.MainActivity;
import com.talvenix.kettlebell.Program;
import com.talvenix.kettlebell.R;

/**
 * The offer to unlock the locked statistics.
 */
public final class LockDialogs {

    /** Shows the offer on the main activity: Buy starts the purchase flow, Cancel closes it. */
    public static void show() {
        final MainActivity activity = MainActivity.instance;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lock_title)
                .setMessage(R.string.lock_message)
                .setPositiveButton(R.string.lock_buy, (dialog, which) -> {
                    BillingStandIn.launchPurchase(activity);
                    // Screens showing locked content refresh when the purchase went through.
                    if (AppUtils.isUnlocked()) {
                        Program.sendBroadcast(new Intent("app.activated"));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
