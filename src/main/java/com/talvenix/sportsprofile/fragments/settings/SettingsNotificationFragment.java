/*
 * Notification settings screen, which on API 33 and later asks for the notification permission
 * when created. The ringtone entry's enabled state and summary follow three keys: melody on, use
 * default ringtone and the chosen ringtone. They are updated when the preferences are built and on
 * every change to the default shared preferences, which the fragment watches from onCreate to
 * onDestroy. Tapping the entry opens the system ringtone picker, and the RingtonePreference itself
 * receives the result.
 */
package com.talvenix.sportsprofile.fragments.settings;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.talvenix.kettlebell.R;
import com.talvenix.sportsprofile.ui.RingtonePreference;

import unnamed.AppPreferences;

public class SettingsNotificationFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
	private RingtonePreference ringtonePreference;
	private ActivityResultLauncher<Intent> ringtoneLauncher;

	/**
	 * Returns the stored ringtone's title, or null when RingtoneManager cannot resolve the URI,
	 * which leaves the summary empty.
	 */
	private String getRingtoneName() {
		Ringtone ringtone=RingtoneManager.getRingtone(getActivity(), AppPreferences.getRingtoneUri());
		if(ringtone!=null) return ringtone.getTitle(AppPreferences.context);
		return null;
	}

	private void onRingtoneClicked() {
		final RingtonePreference pref=ringtonePreference;

		final ComponentActivity activity=getActivity();

		final boolean showDefault=pref.showDefault;
		final int ringtoneType=pref.ringtoneType;

		final Intent intent=new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

		// The stored value is a URI string, and an empty or missing one is sent as null, so the
		// picker opens with nothing selected.
		final String currentRingtone=pref.getPersistedString(null);

		final Uri currentRingtoneUri=!TextUtils.isEmpty(currentRingtone) ? Uri.parse(currentRingtone) : null;

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtoneUri);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, pref.getTitle());
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, pref.showSilent);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, showDefault);
		// The system default URI is supplied only when the picker shows a default entry.
		if(showDefault) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
					RingtoneManager.getActualDefaultRingtoneUri(activity, ringtoneType));
		}

		// The launcher is registered in the activity's registry under a fixed key, with the
		// preference as callback, so the result reaches it; onDestroy unregisters it.
		ringtoneLauncher=activity.getActivityResultRegistry().register(
				"com.talvenix.ringtone.picker",
				new ActivityResultContracts.StartActivityForResult(),
				pref);
		ringtoneLauncher.launch(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(Build.VERSION.SDK_INT>=33
				&& ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS)!=PackageManager.PERMISSION_GRANTED) {
			getActivity().requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
		}

		PreferenceManager.getDefaultSharedPreferences(AppPreferences.context).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.settings_notification);

		// The default switch needs melody on, and a custom ringtone needs melody on and default
		// off. Both flags read true when unset, so at first the ringtone entry is disabled.
		findPreference("pref_ringtone_default").setEnabled(AppPreferences.getBoolean("pref_notify_melody", true));

		ringtonePreference=findPreference("pref_ringtone");
		ringtonePreference.setEnabled(AppPreferences.getBoolean("pref_notify_melody", true) && !AppPreferences.getBoolean("pref_ringtone_default", true));
		ringtonePreference.setSummary(getRingtoneName());
		ringtonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				onRingtoneClicked();
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		// The picker's callback holds the preference: released with this fragment.
		if(ringtoneLauncher!=null) ringtoneLauncher.unregister();
		PreferenceManager.getDefaultSharedPreferences(AppPreferences.context).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The platform passes a null key when the preferences are cleared.
		if(key==null) return;
		if(key.equals("pref_ringtone")
				|| key.equals("pref_ringtone_default")
				|| key.equals("pref_notify_melody")) {

			findPreference("pref_ringtone_default").setEnabled(AppPreferences.getBoolean("pref_notify_melody", true));
			ringtonePreference.setEnabled(AppPreferences.getBoolean("pref_notify_melody", true) && !AppPreferences.getBoolean("pref_ringtone_default", true));
			ringtonePreference.setSummary(getRingtoneName());
		}
	}
}
