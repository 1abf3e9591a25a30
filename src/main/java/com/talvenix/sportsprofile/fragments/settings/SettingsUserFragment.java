/*
 * User profile screen for height and weight. Summaries are computed from AppPreferences in the
 * chosen units, and both custom preferences show their own dialogs. Every change refreshes that
 * entry's summary and syncs PreferenceStore when a user is logged in.
 */
package com.talvenix.sportsprofile.fragments.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.talvenix.kettlebell.R;
import com.talvenix.sportsprofile.ui.UserHeightPreference;
import com.talvenix.sportsprofile.ui.UserWeightPreference;

import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.AuthManager;
import unnamed.PreferenceStore;

public class SettingsUserFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
	private UserHeightPreference heightPreference;
	private UserWeightPreference weightPreference;

	private String getHeightSummary() {
		// The stored height times 100 is treated as centimetres, and zero means it is not set.
		float height=AppPreferences.getHeight()*100f;
		if(height==0) return getString(R.string.pref_undefined);

		String units=AppPreferences.getHeightUnits();
		// Any unit other than "ft", null included, shows whole centimetres.
		if(!"ft".equals(units)) return String.format(Locale.US, "%.0f %s", height, getString(R.string.units_cm));

		// Total inches, rounded. For example, 180 cm / 2.54 = 70.87, plus 0.5 gives 71, shown as
		// 5 ft 11 in.
		int inches=(int)(height/2.54f+0.5f);
		return String.format(Locale.US, "%d %s %d %s", inches/12, getString(R.string.units_ft), inches%12, getString(R.string.units_in));
	}

	private String getWeightSummary() {
		float weight=AppPreferences.getWeight();
		if(weight==0) return getString(R.string.pref_undefined);

		String units=AppPreferences.getWeightUnits();
		if(!"lb".equals(units)) return String.format(Locale.US, "%.1f %s", weight, getString(R.string.units_kg));

		// Pounds are kilograms divided by 0.45359236, so 80 kg shows as 176.4 lb.
		return String.format(Locale.US, "%.1f %s", weight/0.45359236f, getString(R.string.units_lb));
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.settings_user);

		heightPreference=findPreference("dummy_key_height");
		heightPreference.setSummary(getHeightSummary());
		heightPreference.setOnPreferenceChangeListener(this);

		weightPreference=findPreference("dummy_key_weight");
		weightPreference.setSummary(getWeightSummary());
		weightPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// The two custom preferences show their own dialogs, and every other preference gets the
		// default one.
		if(preference==heightPreference) {
			heightPreference.showDialog(this);
		} else if(preference==weightPreference) {
			weightPreference.showDialog(this);
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			switch(preference.getKey()) {
				case "dummy_key_height":
					// The summary is read back from AppPreferences, not from newValue.
					preference.setSummary(getHeightSummary());
					break;
				case "dummy_key_weight":
					preference.setSummary(getWeightSummary());
					break;
			}
			if(AuthManager.isLoggedIn()) PreferenceStore.sync();
			return true;

		} catch(Exception e) {
			// If a summary or the sync throws, the change is rejected by returning false.
			e.printStackTrace();
			return false;
		}
	}
}
