/*
 * Robolectric tests for the settings screens, each opened by launching MainActivity with
 * StartScreen.intentFor and a fragment class name, then driven through preference rows, dialogs
 * and pickers. Results are checked where they land: AppPreferences, the logged-in ParseUser,
 * scheduled alarms, posted notifications, application locales, started intents and a WebView.
 * ParseStore is reset before and after every test, and the static FormatUtils.languages array is
 * restored afterwards because one test replaces it. Helpers idle the main looper before reading
 * views or dialogs, so posted fragment transactions and list layouts have finished first.
 */
package com.talvenix.sportsprofile;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseStore;
import com.parse.ParseUser;
import com.talvenix.kettlebell.MainActivity;
import com.talvenix.kettlebell.R;
import com.talvenix.kettlebell.StartScreen;
import com.talvenix.sportsprofile.ui.UserHeightPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.AlarmScheduler;
import unnamed.AppPreferences;
import unnamed.AuthManager;
import unnamed.FormatUtils;
import unnamed.PreferenceStore;

/** Issue 6: the user, notification, schedule, language, translate and disclosure screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsTest {
    /**
     * Package prefix that open() joins with a simple class name to form the fragment class name
     * passed to StartScreen.intentFor.
     */
    private static final String P = "com.talvenix.sportsprofile.fragments.settings.";
    /**
     * Snapshot of the static language list, taken at construction, so tearDown can put it back
     * after languageTapAppliesItAndMarksItCurrent swaps in its own six-entry array.
     */
    private final String[] languages = FormatUtils.languages;
    private MainActivity activity;
    /**
     * Filled by the ShadowMediaPlayer create listener in the schedule test, so the number of media
     * players a reminder creates can be counted.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Resetting on both sides of each test stops a logged-in user or stored values from one
        // test carrying over into the next.
        ParseStore.reset();
    }

    @After
    public void tearDown() {
        ParseStore.reset();
        // Restores the shared static array even if the language test failed partway.
        FormatUtils.languages = languages;
    }

    private Fragment open(String name) {
        // setup() takes the activity through create, start and resume; idling afterwards lets the
        // fragment transaction run, so R.id.content holds the requested screen.
        activity = Robolectric.buildActivity(MainActivity.class, StartScreen.intentFor(P + name, null)).setup().get();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private PreferenceFragmentCompat prefs(String name) {
        return (PreferenceFragmentCompat) open(name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps a preference key to its adapter position through the adapter's
     * PreferencePositionCallback, then returns that holder's item view; the holder is null for a
     * row that is not laid out, which the tall h1000dp screen guards against.
     */
    private static View row(PreferenceFragmentCompat f, String key) {
        idle();
        RecyclerView list = f.getListView();
        int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Same lookup by plain position, for lists that are not preference lists.
     */
    private static View row(RecyclerView list, int pos) {
        idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static Dialog dialog() {
        idle();
        // Reads the most recent dialog only after idling, since a click may post the show call.
        return ShadowDialog.getLatestDialog();
    }

    private static NumberPicker np(Dialog d, int id) {
        return d.findViewById(id);
    }

    /**
     * Expects an androidx AlertDialog; a TimePickerDialog has to be pressed through its own
     * getButton, as the schedule test does.
     */
    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String summary(PreferenceFragmentCompat f, String key) {
        return f.findPreference(key).getSummary().toString();
    }

    @Test
    public void heightDialogSwitchesToFeetAndSavesMetres() {
        PreferenceFragmentCompat f = prefs("SettingsUserFragment");
        // With no stored height the summary reads "Not set", while the picker still opens at 170
        // in centimetre mode with the second picker hidden.
        assertEquals("Not set", summary(f, "dummy_key_height"));
        row(f, "dummy_key_height").performClick();
        Dialog d = dialog();
        assertEquals(170, np(d, R.id.picker1).getValue());
        assertEquals(View.GONE, np(d, R.id.picker2).getVisibility());
        d.findViewById(R.id.units2).performClick();
        // Switching to feet converts the shown 170 cm: 170 / 2.54 ≈ 66.9 in, which shows as 5 ft 7
        // in.
        assertEquals("5'7", np(d, R.id.picker1).getValue() + "'" + np(d, R.id.picker2).getValue());
        np(d, R.id.picker1).setValue(6);
        np(d, R.id.picker2).setValue(0);
        ((UserHeightPreference) f.findPreference("dummy_key_height")).updateHeightFromPickers();
        press(d, BUTTON_POSITIVE);
        // 6 ft 0 in is 72 in × 0.0254 = 1.8288 m; the height is stored in metres while the unit
        // preference switches to ft.
        assertEquals(1.8288f, AppPreferences.getHeight(), 1e-4f);
        assertEquals("ft", AppPreferences.getHeightUnits());
        assertEquals("6 ft 0 in", summary(f, "dummy_key_height"));
    }

    @Test
    public void userSummariesConvertUnitsAndWeightSyncsOnlyWhenLoggedIn() throws Exception {
        PreferenceStore.put("height", 1.80f);
        PreferenceStore.put("weight", 80f);
        PreferenceStore.put("weightUnits", "lb");
        ParseUser.logInInBackground("ann", "pw").waitForCompletion();
        PreferenceFragmentCompat f = prefs("SettingsUserFragment");
        assertEquals("180 cm", summary(f, "dummy_key_height"));
        // 80 kg × 2.20462 ≈ 176.37 lb, shown to one decimal; 1.80 m shows as whole centimetres.
        assertEquals("176.4 lb", summary(f, "dummy_key_weight"));
        row(f, "dummy_key_weight").performClick();
        Dialog d = dialog();
        assertEquals("176.4", np(d, R.id.picker1).getValue() + "." + np(d, R.id.picker2).getValue());
        assertEquals("lb", text(d.getWindow().getDecorView(), R.id.unitsLabel));
        d.findViewById(R.id.units1).performClick();
        // Toggling to kilograms inside the dialog converts the pickers back to 80.0 without saving
        // anything yet.
        assertEquals("80.0", np(d, R.id.picker1).getValue() + "." + np(d, R.id.picker2).getValue());
        // Cancel keeps the stored units and summary and pushes nothing to the user record.
        press(d, BUTTON_NEGATIVE);
        assertEquals("lb", AppPreferences.getWeightUnits());
        assertEquals("176.4 lb", summary(f, "dummy_key_weight"));
        assertNull(ParseUser.getCurrentUser().get("weight"));

        row(f, "dummy_key_weight").performClick();
        d = dialog();
        d.findViewById(R.id.units1).performClick();
        press(d, BUTTON_POSITIVE);
        assertEquals("80.0 kg", summary(f, "dummy_key_weight"));
        // The save to the user record finishes in the background, so this polls for up to about
        // two seconds until a sync time is stamped.
        for (int i = 0; i < 200 && AuthManager.prefs.getLong("last_sync_time", 0) == 0; i++) Thread.sleep(10);
        ParseUser user = ParseUser.getCurrentUser();
        // One accepted change sends weight, weight units and height together.
        assertEquals("80.0 kg 1.8", user.get("weight") + " " + user.get("weightUnits") + " " + user.get("height"));

        // 63.956 kg is 140.998 lb: both round up to the next whole unit.
        PreferenceStore.put("weight", 63.956f);
        row(f, "dummy_key_weight").performClick();
        d = dialog();
        assertEquals("64.0", np(d, R.id.picker1).getValue() + "." + np(d, R.id.picker2).getValue());
        d.findViewById(R.id.units2).performClick();
        assertEquals("141.0", np(d, R.id.picker1).getValue() + "." + np(d, R.id.picker2).getValue());
    }

    @Test
    public void ringtoneRowFollowsTheChecksAndStoresThePickedUri() {
        PreferenceFragmentCompat f = prefs("SettingsNotificationFragment");
        assertTrue(f.findPreference("pref_ringtone_default").isEnabled());
        assertFalse(f.findPreference("pref_ringtone").isEnabled());
        // Tapping the default row enables the custom ringtone row, while the ringtone URI still
        // reads as the system default notification sound.
        row(f, "pref_ringtone_default").performClick();
        assertTrue(f.findPreference("pref_ringtone").isEnabled());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, AppPreferences.getRingtoneUri());
        row(f, "pref_ringtone").performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // Nothing has been picked yet, so the picker opens with no existing URI and offers both
        // silent and default choices.
        assertNull(picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        assertEquals("Notification sound", String.valueOf(picker.getCharSequenceExtra(RingtoneManager.EXTRA_RINGTONE_TITLE)));
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        assertTrue(picker.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                && picker.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false));
        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        idle();
        // The picked URI is stored as a string and read back by getRingtoneUri as a Uri.
        assertEquals(chosen.toString(), AppPreferences.getString("pref_ringtone"));
        assertEquals(chosen, AppPreferences.getRingtoneUri());

        // Silent: the picker answers no URI; stored as "", it reads back as no sound.
        row(f, "pref_ringtone").performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The second picker opens on the previous choice.
        assertEquals(chosen, picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("", AppPreferences.getString("pref_ringtone"));
        assertNull(AppPreferences.getRingtoneUri());
        // Firing a reminder with the silent setting must post a notification that carries no
        // sound.
        new AlarmScheduler.ReminderReceiver().onReceive(activity, new Intent());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getAllNotifications().get(0).sound);
        // Tapping the default row again brings back the system default notification sound.
        row(f, "pref_ringtone_default").performClick();
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, AppPreferences.getRingtoneUri());

        // Turning the melody row off disables both ringtone rows, and the notification permission
        // request follows from this tap.
        row(f, "pref_notify_melody").performClick();
        assertFalse(f.findPreference("pref_ringtone_default").isEnabled());
        assertFalse(f.findPreference("pref_ringtone").isEnabled());
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void scheduleRowSetsTimeSchedulesAndReminds() {
        // Registered before the screen opens, so every player created during the test is recorded.
        ShadowMediaPlayer.setCreateListener((mp, sh) -> players.add(sh));
        PreferenceFragmentCompat f = prefs("SettingsScheduleFragment");
        RecyclerView list = f.getListView();
        // One row per weekday, starting on Sunday at row 0, each defaulting to 18:00.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Sunday", text(row(list, 0), R.id.title));
        assertEquals("18:00", text(row(list, 0), R.id.subtitle));
        row(list, 2).performClick();
        TimePickerDialog d = (TimePickerDialog) dialog();
        d.updateTime(7, 5);
        d.getButton(BUTTON_POSITIVE).performClick();
        idle();
        // The time is stored as unpadded hour:minute ("7:5"), while the row shows it zero-padded
        // ("07:05").
        assertEquals("7:5", AppPreferences.getString("pref_notification_time_2"));
        // Picking a time also enables that day's reminder.
        assertTrue(AppPreferences.isNotificationEnabled(2));
        assertEquals("07:05", text(row(list, 2), R.id.subtitle));
        ScheduledAlarm alarm = alarms().get(0);
        // Row 2 is Tuesday, so the alarm falls on the next Tuesday at 07:05.
        assertEquals(Calendar.TUESDAY, at(alarm, Calendar.DAY_OF_WEEK));
        assertEquals(7, at(alarm, Calendar.HOUR_OF_DAY));
        assertEquals(5, at(alarm, Calendar.MINUTE));

        new AlarmScheduler.ReminderReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Time for your kettlebell workout", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        // With the melody setting left on, a fired reminder creates exactly one media player.
        assertEquals(1, players.size());
        AppPreferences.setBoolean("pref_notify_melody", false);
        // Clearing the notifications first means the count of 1 below is the new reminder alone.
        nm.cancelAll();
        new AlarmScheduler.ReminderReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // With the melody off, the reminder still posts but no new player is created, so the count
        // stays at 1.
        assertEquals(1, players.size());
    }

    @Test
    public void daySwitchesUseTheirOwnRequestCodes() {
        PreferenceFragmentCompat f = prefs("SettingsScheduleFragment");
        RecyclerView list = f.getListView();
        // Rows 0 (Sunday) and 6 (Saturday) are switched on; the rows in between stay off.
        row(list, 0).findViewById(R.id.check).performClick();
        row(list, 6).findViewById(R.id.check).performClick();
        assertEquals(2, alarms().size());
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : alarms()) {
            int code = shadowOf(alarm.operation).getRequestCode();
            // Row i schedules with request code i + 1, so code − 1 indexes FormatUtils.dayOfWeek:
            // Sunday gets code 1 and Saturday code 7.
            assertEquals(FormatUtils.dayOfWeek[code - 1], at(alarm, Calendar.DAY_OF_WEEK));
            assertEquals(18, at(alarm, Calendar.HOUR_OF_DAY));
            // Each trigger lies in the future and no more than seven days ahead.
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY * 7);
        }
        // Switching Sunday off cancels only its alarm, leaving Saturday's code 7.
        row(list, 0).findViewById(R.id.check).performClick();
        assertFalse(AppPreferences.isNotificationEnabled(0));
        assertEquals(1, alarms().size());
        assertEquals(7, shadowOf(alarms().get(0).operation).getRequestCode());
    }

    /**
     * Converts an alarm's trigger time into a Calendar field in the default time zone.
     */
    private static int at(ScheduledAlarm alarm, int field) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at.get(field);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void languageTapAppliesItAndMarksItCurrent() {
        // The duplicate "de" and the upper-case "EN" are expected to collapse, leaving four rows:
        // en, de, fr, ja.
        FormatUtils.languages = new String[]{"en", "de", "fr", "de", "EN", "ja"};
        RecyclerView list = open("SettingsLanguagesFragment").getView().findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Français", text(row(list, 2), R.id.name));
        // Row 1 is German; applying it sets FormatUtils.locale and the application locales.
        row(list, 1).performClick();
        idle();
        assertEquals(Locale.GERMAN, FormatUtils.locale);
        assertEquals("de", activity.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags());
        // The visible activity is read again from MainActivity.instance, because the list is
        // looked up afresh there after the language change.
        MainActivity shown = MainActivity.instance;
        list = shown.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.list);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checked).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.checked).getVisibility());
        // Tapping the language that is already current must neither replace nor finish the shown
        // activity.
        row(list, 1).performClick();
        idle();
        assertTrue(shown == MainActivity.instance && !shown.isFinishing());
    }

    @Test
    public void translateShowsHelpForListedLanguagesAndOpensTheSite() {
        View root = open("SettingsTranslateFragment").getView();
        assertEquals("Help us translate the app", text(root, R.id.help_us));
        // A tap on the root view starts an activity whose data is the translation site address.
        root.performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://translate.app.example", site.getDataString());
        // Under the German qualifier the screen opens again with the wording that starts with
        // "Help us improve".
        RuntimeEnvironment.setQualifiers("de");
        root = open("SettingsTranslateFragment").getView();
        assertTrue(text(root, R.id.help_us).startsWith("Help us improve"));
    }

    @Test
    public void disclosureLoadsThePageUnderItsSubtitle() {
        WebView web = open("LimitedUseDisclosureFragment").getView().findViewById(R.id.privacy);
        // The WebView's last loaded page is the disclosure address, and the toolbar subtitle names
        // the screen.
        assertEquals("https://fitapp.example/limited-use-disclosure/", shadowOf(web).getLastLoadedUrl());
        assertEquals("Limited use disclosure", String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle()));
    }
}
