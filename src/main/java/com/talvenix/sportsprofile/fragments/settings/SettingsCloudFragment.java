/*
 * Builds the cloud settings screen, which shows the last sync time, offers account deletion behind
 * a confirmation dialog, and opens a test-account login after seven toolbar taps. Account work
 * runs as Bolts task chains through AuthManager and Parse Cloud, and UI updates run on the UI
 * thread. From onCreate to onDestroy the fragment listens to the default shared preferences. Each
 * change re-runs updateView, which uses the sync, login and test-user flags to decide whether the
 * delete-account and test-user entries are shown.
 */
package com.talvenix.sportsprofile.fragments.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.talvenix.kettlebell.R;
import com.parse.ParseCloud;
import bolts.Task;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppPreferences;
import unnamed.AuthManager;
import unnamed.FormatUtils;
import unnamed.ParamMap;
import unnamed.ResultTaskContinuation;
import unnamed.SignInTaskContinuation;

public class SettingsCloudFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Counts toolbar taps and is reset to zero on start, on stop and when the credential prompt
	 * opens.
	 */
	private int clickCounter;

	CheckBoxPreference syncData;
	Preference testUser;
	Preference deleteAccount;

	private void deleteAccount() {
		Log.d("# Cloud", "deleteAccount");
		Task<Boolean> task;
		// Without a login there is no server account to delete, so the chain starts from a
		// finished task and only the local cleanup runs.
		if(!AuthManager.isLoggedIn()) {
			task=Task.forResult(Boolean.FALSE);
		} else {
			task=ParseCloud.callFunctionInBackground("deleteAccount", new ParamMap<>())
					.onSuccessTask(new ResultTaskContinuation(2));
		}
		// The cleanup changes preference widgets, so it runs on the UI thread; onSuccessTask skips
		// it if the cloud call fails.
		task.onSuccessTask(this::deleteAccountContinuation, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * Turns cloud sync off both in storage and on the checkbox, hides the delete entry, and
	 * returns the logout task so the chain continues through it.
	 */
	private Task deleteAccountContinuation(Task task) throws Exception {
		AppPreferences.setBoolean("pref_sync_cloud", false);
		syncData.setChecked(false);
		deleteAccount.setVisible(false);

		return AuthManager.logOut();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceManager.getDefaultSharedPreferences(AppPreferences.context).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.settings_cloud);

		syncData=findPreference("pref_sync_cloud");
		// A stored time of 0 means no sync has happened yet, and then the summary is left
		// unchanged.
		if(AuthManager.prefs.getLong("last_sync_time", 0)!=0)
		{
			DateFormat df=new SimpleDateFormat("dd MMMM, HH:mm", FormatUtils.locale);
			syncData.setSummary(df.format(new Date(AuthManager.prefs.getLong("last_sync_time", 0))));
		}
		testUser=findPreference("dummy_test_user");
		deleteAccount=findPreference("dummy_remove_account");

		deleteAccount.setOnPreferenceClickListener(this::onDeleteAccountClick);

		updateView();
	}

	/**
	 * The incoming task is ignored. AuthManager's shared authType and authData must be set before
	 * logIn(true), because the login reads them.
	 */
	private static Task createTestAccountLoginTask(String username, String password, Task task) throws Exception {
		Map<String, String> authData=new HashMap<>();
		authData.put("username", username);
		authData.put("password", password);
		AuthManager.authType="username";
		AuthManager.authData=authData;
		return AuthManager.logIn(true).continueWithTask(new SignInTaskContinuation(2), Task.UI_THREAD_EXECUTOR);
	}

	private Object onTestAccountLoggedIn(Task task) throws Exception {
		syncData.setChecked(true);
		AppPreferences.setBoolean("pref_test_user", true);
		Toast.makeText(getContext(), "You have enabled a test user.", Toast.LENGTH_SHORT).show();
		updateView();
		return null;
	}

	private Object onTestAccountLoginError(Task task) throws Exception {
		if(task.isFaulted()) Toast.makeText(getContext(), task.getError().getMessage(), Toast.LENGTH_LONG).show();
		return null;
	}

	private boolean onDeleteAccountClick(Preference preference) {
		onDeleteAccount();
		return false;
	}

	private void onDeleteAccountConfirmed(DialogInterface dialog, int which) {
		deleteAccount();
	}

	private static void onDeleteAccountCancelled(DialogInterface dialog, int which) {
	}

	@Override
	public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(AppPreferences.context).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the test-user flag turning off causes a logout; every other key just refreshes
		// visibility.
		if("pref_test_user".equals(key) && !AppPreferences.getBoolean("pref_test_user", false)) {
			// Visibility is refreshed again once logout succeeds, because isLoggedIn changes only
			// then.
			AuthManager.logOut().onSuccess(this::onSharedPreferenceChangedTask, Task.UI_THREAD_EXECUTOR);
		}

		updateView();
	}

	private Object onSharedPreferenceChangedTask(Task task) throws Exception {
		updateView();
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();

		clickCounter=0;

		final View toolbar=getActivity().findViewById(R.id.toolbar);
		// The listener exists only between onStart and onStop, so taps count only while this
		// screen is visible.
		toolbar.setOnClickListener(this::onToolbarClick);
	}

	@Override
	public void onStop() {
		super.onStop();

		clickCounter=0;

		final View toolbar=getActivity().findViewById(R.id.toolbar);
		toolbar.setOnClickListener(null);
	}

	// Seven taps on the toolbar open the test account login
	private void onToolbarClick(View v) {
		clickCounter++;
		// Taps one to six just count; the seventh opens the credential prompt, which resets the
		// counter.
		if(clickCounter < 7) return;
		getCredentialsForTestAccount();
	}

	private void getCredentialsForTestAccount() {
		clickCounter=0;
		Log.d("## Settings", "getCredentialsForTestAccount()");
		AuthManager.askCredentials(getActivity(), new AuthManager.CredentialsListener() {
			@Override
			public void onCancel() {
				AppPreferences.setBoolean("pref_test_user", false);
				updateView();
			}

			@Override
			public void onSuccess(String username, String password) {
				logInToTestAccount(username, password);
			}
		});
	}

	private void logInToTestAccount(String username, String password) {
		Log.d("## Settings", "logInToTestAccount()");
		// Logs out, logs in with the typed credentials, and then on the UI thread checks sync and
		// sets the test-user flag. A failure at any step skips the success steps and reaches
		// onTestAccountLoginError, which shows the error message.
		AuthManager.logOut().onSuccessTask(task -> createTestAccountLoginTask(username, password, task)).onSuccess(this::onTestAccountLoggedIn, Task.UI_THREAD_EXECUTOR).continueWith(this::onTestAccountLoginError);
	}

	private void onDeleteAccount() {
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.delete_account_title);
		builder.setMessage(R.string.delete_account_confirmation);
		builder.setPositiveButton(android.R.string.yes, this::onDeleteAccountConfirmed);
		builder.setNegativeButton(android.R.string.no, SettingsCloudFragment::onDeleteAccountCancelled);
		builder.show();
	}

	private void updateView() {
		// Delete appears only with sync on, a logged-in user and no test user, and the test-user
		// entry only with sync and the test flag both on. Unset flags read as sync true and test
		// false.
		deleteAccount.setVisible(AppPreferences.getBoolean("pref_sync_cloud", true) && AuthManager.isLoggedIn() && !AppPreferences.getBoolean("pref_test_user", false));
		testUser.setVisible(AppPreferences.getBoolean("pref_sync_cloud", true) && AppPreferences.getBoolean("pref_test_user", false));
	}
}
