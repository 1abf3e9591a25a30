package com.talvenix.kettlebell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (README): starts MainActivity under Robolectric on the screen named by
 * -Dscreen (and -Dplan for the workout) and prints the texts that the screen shows.
 * Not a test of its own: surefire runs it only when asked with -Dtest=StartScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    static String fragmentFor(String screen) {
        switch (screen) {
            case "workout": return "unnamed.WorkoutFragment";
            case "statistics": return "unnamed.StatisticsSummaryFragment";
            case "user": return "com.talvenix.sportsprofile.fragments.settings.SettingsUserFragment";
            case "notifications": return "com.talvenix.sportsprofile.fragments.settings.SettingsNotificationFragment";
            case "schedule": return "com.talvenix.sportsprofile.fragments.settings.SettingsScheduleFragment";
            case "languages": return "com.talvenix.sportsprofile.fragments.settings.SettingsLanguagesFragment";
            case "translate": return "com.talvenix.sportsprofile.fragments.settings.SettingsTranslateFragment";
            case "disclosure": return "com.talvenix.sportsprofile.fragments.settings.LimitedUseDisclosureFragment";
            case "cloud": return "com.talvenix.sportsprofile.fragments.settings.SettingsCloudFragment";
            default: return screen;
        }
    }

    /** An intent that opens the given fragment class with the given arguments. */
    public static Intent intentFor(String fragment, Bundle args) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("fragment", fragment);
        intent.putExtra("args", args);
        return intent;
    }

    /** Every shown text of the view tree, one a line. */
    public static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), out);
        }
    }

    @Test
    public void start() {
        String screen = System.getProperty("screen", "workout");
        Bundle args = new Bundle();
        args.putString("id", System.getProperty("plan", "beginner"));
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intentFor(fragmentFor(screen), args)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        dump(controller.get().getWindow().getDecorView(), out);
        System.out.println("=== " + screen + " ===\n" + out + "===");
    }
}
