/*
 * Supplies the dialog for a DialogFragment: onCreateDialog returns the assigned Dialog when one is
 * set, otherwise builds a blank AlertDialog once and reuses it, while onCancel forwards
 * cancellation to an optional listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends androidx.fragment.app.DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog result = this.dialog;
        if (result == null) {
            // Only this fallback path turns off showsDialog; the built AlertDialog is cached, so
            // later calls return the same instance.
            setShowsDialog(false);
            result = this.alertDialog;
            if (result == null) {
                Context context = getContext();
                // checkNotNull throws when getContext returns null, so the fragment must be
                // attached before a dialog is built.
                com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
                this.alertDialog = new AlertDialog.Builder(context).create();
                result = this.alertDialog;
            }
        }
        return result;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }
}
