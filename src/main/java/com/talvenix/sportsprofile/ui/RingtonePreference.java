package com.talvenix.sportsprofile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;

/**
 * A preference holding a ringtone URI as a string ("" for silent). It reads the picker options
 * from android:ringtoneType, android:showDefault and android:showSilent; the settings screen
 * launches the system ringtone picker with them and hands the picker's result back here.
 */
public class RingtonePreference extends Preference implements ActivityResultCallback<ActivityResult> {
    // Attribute ids in ascending order, as obtainStyledAttributes needs them.
    private static final int[] ATTRS = {
            android.R.attr.ringtoneType,
            android.R.attr.showDefault,
            android.R.attr.showSilent
    };

    public int ringtoneType;
    public boolean showDefault;
    public boolean showSilent;

    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Defaults as in the platform's RingtonePreference.
        ringtoneType = a.getInt(0, RingtoneManager.TYPE_RINGTONE);
        showDefault = a.getBoolean(1, true);
        showSilent = a.getBoolean(2, true);
        a.recycle();
    }

    /**
     * The stored ringtone URI string, or def when none is stored. Public so that the settings
     * screen can pass the current choice to the picker.
     */
    @Override
    public String getPersistedString(String def) {
        return super.getPersistedString(def);
    }

    /**
     * Stores the URI picked in the ringtone picker; silent is stored as "". A cancelled picker
     * changes nothing.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) return;

        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        String value = uri != null ? uri.toString() : "";
        if (callChangeListener(value)) {
            persistString(value);
            notifyChanged();
        }
    }
}
