/*
 * Exercises the cloud settings screen, sign-in and workout saving against ParseStore under
 * Robolectric. Each test starts with the store, the broadcast manager singleton and the auth
 * fields cleared, opens MainActivity on a fragment through StartScreen.intentFor, then drives taps
 * and dialogs and polls with await until background tasks finish. The helpers share the activity
 * and screen fields, so openCloud must run before visible, confirmDelete or enterCredentials.
 */
package com.talvenix.sportsprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.parse.ParseStore;
import com.parse.ParseUser;
import com.talvenix.kettlebell.MainActivity;
import com.talvenix.kettlebell.R;
import com.talvenix.kettlebell.StartScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.AuthManager;
import unnamed.LocalBroadcastManager;
import unnamed.SignInHelper;
import unnamed.WorkoutFragment;

/** Issue 7: cloud settings, test-account login, sign-in and cloud saves through the Parse stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private MainActivity activity;
    private PreferenceFragmentCompat screen;

    @Before
    public void setUp() {
        // Clearing the singleton and auth fields keeps one test's login or receivers from leaking
        // into the next.
        ParseStore.reset();
        LocalBroadcastManager.instance = null;
        AuthManager.authType = null;
        AuthManager.authData = null;
    }

    @After
    public void tearDown() {
        ParseStore.reset();
        LocalBroadcastManager.instance = null;
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, so a
     * condition has about five seconds to hold before the test fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static ParseUser logIn(String user, String password) throws InterruptedException {
        // Waits for the background login so the current user read next is the one it set.
        ParseUser.logInInBackground(user, password).waitForCompletion();
        return ParseUser.getCurrentUser();
    }

    private void open(String fragment, Bundle args) {
        activity = Robolectric.buildActivity(MainActivity.class, StartScreen.intentFor(fragment, args)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openCloud() {
        open("com.talvenix.sportsprofile.fragments.settings.SettingsCloudFragment", null);
        // The settings fragment sits in R.id.content; the cast fails if the screen opened is not a
        // preference fragment.
        screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private boolean visible(String key) {
        return screen.findPreference(key).isVisible();
    }

    private void confirmDelete() {
        screen.findPreference("dummy_remove_account").performClick();
        // Takes the confirmation dialog the row just opened and presses its positive button.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void enterCredentials(String user, String password, int button) {
        // Seven toolbar taps open the test-login dialog; the first edit text found is the user
        // name and the second the password.
        for (int i = 0; i < 7; i++) activity.findViewById(R.id.toolbar).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        List<EditText> edits = new ArrayList<>();
        collect(d.getWindow().getDecorView(), edits);
        edits.get(0).setText(user);
        edits.get(1).setText(password);
        ((AlertDialog) d).getButton(button).performClick();
    }

    /**
     * Depth-first walk, so edit texts are collected in layout order.
     */
    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void deleteAccountRemovesTheCloudDataAndLogsOut() throws Exception {
        ParseUser user = logIn("ann", "pw");
        // Gives the user a cloud object, so deletion must remove data as well as the account.
        new com.parse.ParseObject("Statistics").saveInBackground().waitForCompletion();
        openCloud();
        assertTrue(visible("dummy_remove_account"));
        confirmDelete();
        // Both the logout and the hidden delete row must be seen, since deletion finishes in the
        // background.
        await(() -> ParseUser.getCurrentUser() == null && !visible("dummy_remove_account"));
        assertFalse(ParseStore.hasUser(user));
        assertTrue(ParseStore.getObjects(user).isEmpty());
        // Deleting also turns sync off, both in the stored preference and on the checkbox.
        assertFalse(AppPreferences.getBoolean("pref_sync_cloud", true));
        assertFalse(((CheckBoxPreference) screen.findPreference("pref_sync_cloud")).isChecked());
    }

    @Test
    public void deleteWhileLoggedOutOnlyRunsTheLocalPart() throws Exception {
        ParseUser user = logIn("ann", "pw");
        openCloud();
        // Logging out after the screen opened makes the confirmation run with no current user, so
        // only local settings change and the account stays in the store.
        ParseUser.logOutInBackground().waitForCompletion();
        confirmDelete();
        await(() -> !AppPreferences.getBoolean("pref_sync_cloud", true));
        assertFalse(visible("dummy_remove_account"));
        assertTrue(ParseStore.hasUser(user));
    }

    @Test
    public void sevenToolbarTapsLogInTheTestAccount() throws Exception {
        logIn("ann", "pw");
        openCloud();
        // Six taps must not open a dialog yet; enterCredentials supplies the seventh.
        for (int i = 0; i < 6; i++) activity.findViewById(R.id.toolbar).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        enterCredentials("tester", "secret", DialogInterface.BUTTON_POSITIVE);
        await(() -> "You have enabled a test user.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("tester", ParseUser.getCurrentUser().get("username"));
        assertTrue(AppPreferences.getBoolean("pref_test_user", false));
        assertTrue(((CheckBoxPreference) screen.findPreference("pref_sync_cloud")).isChecked());
        assertTrue(visible("dummy_test_user"));
        assertFalse(visible("dummy_remove_account"));
        // A successful test login also records a sync time.
        assertTrue(AuthManager.prefs.getLong("last_sync_time", 0) > 0);
    }

    @Test
    public void failedOrCancelledTestLoginLeavesTheTestUserOff() throws Exception {
        // Creates the tester account with the right password, then logs out so the wrong-password
        // attempt starts with no user.
        logIn("tester", "right");
        ParseUser.logOutInBackground().waitForCompletion();
        openCloud();
        enterCredentials("tester", "wrong", DialogInterface.BUTTON_POSITIVE);
        await(() -> "Invalid username/password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ParseUser.getCurrentUser());
        assertFalse(AppPreferences.getBoolean("pref_test_user", false));
        assertFalse(visible("dummy_test_user"));
        // Sets the flag by hand to check that cancelling the dialog clears it even with correct
        // credentials typed.
        AppPreferences.setBoolean("pref_test_user", true);
        enterCredentials("tester", "right", DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreferences.getBoolean("pref_test_user", true));
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void rowsFollowSyncLoginAndTestUser() throws Exception {
        // 40 days in milliseconds after the epoch; the sync row's summary must show it formatted
        // with the app's locale as day, month name and time.
        AuthManager.prefs.edit().putLong("last_sync_time", 86_400_000L * 40).commit();
        AppPreferences.setBoolean("pref_sync_cloud", false);
        logIn("ann", "pw");
        openCloud();
        assertEquals(new java.text.SimpleDateFormat("dd MMMM, HH:mm", unnamed.FormatUtils.locale)
                .format(new java.util.Date(86_400_000L * 40)), screen.findPreference("pref_sync_cloud").getSummary());
        assertFalse(visible("dummy_remove_account"));
        assertFalse(visible("dummy_test_user"));
        AppPreferences.setBoolean("pref_test_user", true);
        // The test-user row stays hidden while sync is off, even with the flag set, and appears
        // once the sync checkbox is clicked on.
        assertFalse(visible("dummy_test_user"));
        screen.findPreference("pref_sync_cloud").performClick();
        assertTrue(visible("dummy_test_user"));
        assertFalse(visible("dummy_remove_account"));
        AppPreferences.setBoolean("pref_test_user", false);
        // Clearing the test-user flag logs the current user out in the background.
        await(() -> ParseUser.getCurrentUser() == null);
        assertFalse(visible("dummy_test_user"));
        assertFalse(visible("dummy_remove_account"));
    }

    @Test
    public void signInHelperLogsInOnlyWithAListenerAndAnAccount() throws Exception {
        List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppPreferences.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("app.activated"));
        SignInHelper helper = new SignInHelper();
        helper.onGoogleSignedIn(new GoogleSignInAccount("g1", "token"));
        helper.onUsernameSignedIn("ann", "pw");
        // Without a listener neither sign-in path logs in; the sleep gives any background work
        // time to show if it did.
        Thread.sleep(100);
        assertNull(ParseUser.getCurrentUser());
        helper.listener = new SignInHelper.SignInListener() { };
        helper.onGoogleSignedIn(null);
        // A null account or an empty token is ignored too, and no activation broadcast goes out.
        helper.onGoogleSignedIn(new GoogleSignInAccount("g1", ""));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ParseUser.getCurrentUser());
        assertTrue(actions.isEmpty());
        helper.onGoogleSignedIn(new GoogleSignInAccount("g1", "token"));
        // Each successful sign-in sends one app.activated broadcast, counted by the receiver
        // registered above.
        await(() -> actions.size() == 1);
        ParseUser google = ParseUser.getCurrentUser();
        assertTrue(AuthManager.prefs.getLong("last_sync_time", 0) > 0);
        helper.onUsernameSignedIn("ann", "pw");
        await(() -> actions.size() == 2);
        assertEquals("ann", ParseUser.getCurrentUser().get("username"));
        // Signing in by username replaces the Google user as current but keeps that account in the
        // store.
        assertTrue(ParseStore.hasUser(google));
    }

    @Test
    public void finishedWorkoutIsSavedToTheCloudOnlyWhenLoggedIn() throws Exception {
        Bundle args = new Bundle();
        args.putString("id", "beginner");
        open("unnamed.WorkoutFragment", args);
        WorkoutFragment workout = (WorkoutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Saving while logged out must add no cloud object, which is checked right after the login
        // below.
        workout.saveStatistics();
        ParseUser user = logIn("ann", "pw");
        assertTrue(ParseStore.getObjects(user).isEmpty());
        workout.saveStatistics();
        // Saving again while logged in stores one Statistics object whose data text names the
        // plan.
        await(() -> ParseStore.getObjects(user).size() == 1);
        com.parse.ParseObject saved = ParseStore.getObjects(user).get(0);
        assertEquals("Statistics", saved.getClassName());
        assertTrue(saved.getString("data").toLowerCase().contains("beginner"));
    }
}
