/*
 * Weekly schedule screen built in code rather than from XML. onCreatePreferences replaces the
 * screen with a new one holding seven ScheduleItemPreference rows. On API 33 and later, onCreate
 * first asks for the notification permission if it has not been granted.
 */
package com.talvenix.sportsprofile.fragments.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.talvenix.sportsprofile.ui.ScheduleItemPreference;

public class SettingsScheduleFragment extends PreferenceFragmentCompat {

	private void updateData() {
		PreferenceManager pm=getPreferenceManager();
		PreferenceScreen screen=pm.createPreferenceScreen(getActivity());

		setPreferenceScreen(screen);

		// Each row receives its index i, from 0 to 6.
		for(int i=0; i<7; i++) {
			ScheduleItemPreference preference=new ScheduleItemPreference(getActivity(), i);
			screen.addPreference(preference);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(Build.VERSION.SDK_INT>=33
				&&ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS)!=PackageManager.PERMISSION_GRANTED) {
			getActivity().requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
		}
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		updateData();
	}
}
