package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

/**
 * Typed access to the app's default shared preferences: user height and weight, notification
 * schedule and ringtone.
 */
public final class AppPreferences {
    public static Context context;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Reads a float written by PreferenceStore; a value stored as text is parsed. 0 when unset or
     * unreadable.
     */
    private static float getFloat(String key) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0f;
    }

    /** Height in metres, 0 when unset. */
    public static float getHeight() {
        return getFloat("height");
    }

    public static String getHeightUnits() {
        return prefs().getString("heightUnits", "cm");
    }

    /** Weight in kilograms, 0 when unset. */
    public static float getWeight() {
        return getFloat("weight");
    }

    public static String getWeightUnits() {
        return prefs().getString("weightUnits", "kg");
    }

    /** Scales calories by body weight against a 70 kg reference; 1 when no weight is set. */
    public static float getWeightFactor() {
        float weight = getWeight();
        return weight == 0 ? 1 : weight / 70f;
    }

    /** Hour and minute stored as "h:m", 18:00 when unset or unreadable. */
    public static int[] getNotificationTime(int day) {
        String value = getString("pref_notification_time_" + day);
        int[] time = {18, 0};
        String[] parts = value.split(":");
        if (parts.length == 2) {
            try {
                int hour = Integer.parseInt(parts[0].trim());
                int minute = Integer.parseInt(parts[1].trim());
                time[0] = hour;
                time[1] = minute;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    public static boolean isNotificationEnabled(int day) {
        return getBoolean("pref_notification_enabled_" + day, false);
    }

    /**
     * The default sound while "pref_ringtone_default" is on or nothing is stored; null (no sound)
     * for silent, stored as "".
     */
    public static Uri getRingtoneUri() {
        String ringtone = prefs().getString("pref_ringtone", null);
        if (getBoolean("pref_ringtone_default", true) || ringtone == null) {
            return Settings.System.DEFAULT_NOTIFICATION_URI;
        }
        return ringtone.isEmpty() ? null : Uri.parse(ringtone);
    }
}
