/*
 * A preference whose dialog is hosted by the nested PreferenceDialogFragmentCompat subclass.
 * showDialog() passes the preference key and the target fragment, which the library uses to find
 * the preference again. The fragment then forwards view binding and closing back to the preference
 * by casting getPreference(). Subclasses override the two empty hooks to build and save their
 * dialog content.
 */
package com.talvenix.sportsprofile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.talvenix.sportsprofile.fragments.settings.SettingsUserFragment;

public class DialogPreferenceBase extends DialogPreference {

    public DialogPreferenceBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DialogPreferenceBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogPreferenceBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogPreferenceBase(Context context) {
        super(context);
    }

    /**
     * Called with the dialog's content view once it has been bound.
     */
    public void onBindDialogView(View view) {
    }

    /**
     * Called when the dialog is closed.
     */
    public void onDialogClosed(boolean positiveResult) {
    }

    /**
     * The fragment finds this preference through the target fragment using the key, so the
     * preference must have a key and belong to that fragment's screen.
     */
    public final void showDialog(final SettingsUserFragment fragment) {
        DialogPreferenceFragment f = new DialogPreferenceFragment();
        Bundle args = new Bundle(1);
        args.putString("key", getKey());
        f.setArguments(args);
        f.setTargetFragment(fragment, 0);
        // Shown under an empty tag in the parent fragment manager.
        f.show(fragment.getParentFragmentManager(), "");
    }

    public static class DialogPreferenceFragment extends PreferenceDialogFragmentCompat {
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Removes any show listener set by the base class's dialog.
            dialog.setOnShowListener(null);
            return dialog;
        }

        @Override
        public final void onBindDialogView(View view) {
            super.onBindDialogView(view);
            ((DialogPreferenceBase) getPreference()).onBindDialogView(view);
        }

        @Override
        public final void onDialogClosed(boolean positiveResult) {
            ((DialogPreferenceBase) getPreference()).onDialogClosed(positiveResult);
        }

        @Override
        public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            // the dialog builder is left unchanged
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
        }
    }
}
