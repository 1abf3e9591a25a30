package com.talvenix.kettlebell;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import unnamed.AppPreferences;
import unnamed.AuthManager;
import unnamed.FormatUtils;
import unnamed.LocalBroadcastManager;

/**
 * App-wide state: the application context for the static helpers and the chosen locale; sends
 * the app's local broadcasts. The Application itself is the nested {@link App}
 * (a Context subclass cannot have a static sendBroadcast(Intent), as Context has an instance one).
 */
public final class Program {
    public static Context context;

    /**
     * The application (manifest name ".Program$App"): fills the shared context and runs init().
     */
    public static final class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            context = getApplicationContext();
            AppPreferences.context = context;
            AuthManager.prefs = getSharedPreferences("auth", MODE_PRIVATE);
            init();
        }
    }

    /**
     * Safe to call again: the locale is worked out afresh from the current configuration.
     */
    public static void init() {
        FormatUtils.initLocale();
    }

    public static String plural(int pluralsId, int count) {
        return context.getResources().getQuantityString(pluralsId, count, count);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
