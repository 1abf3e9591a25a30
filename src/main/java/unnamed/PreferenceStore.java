package unnamed;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.parse.ParseUser;

import bolts.Task;

/**
 * Writes the user's synced values (height, weight and their units) and copies them to the
 * logged-in cloud user.
 */
public final class PreferenceStore {

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppPreferences.context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Number) {
            editor.putFloat(key, ((Number) value).floatValue());
        }
        editor.apply();
    }

    /**
     * Saves the four values on the current user; a successful save records "last_sync_time".
     */
    public static Task<Void> sync() {
        if (!AuthManager.isLoggedIn()) {
            return Task.forResult(null);
        }
        ParseUser user = ParseUser.getCurrentUser();
        user.put("height", AppPreferences.getHeight());
        user.put("heightUnits", AppPreferences.getHeightUnits());
        user.put("weight", AppPreferences.getWeight());
        user.put("weightUnits", AppPreferences.getWeightUnits());
        Task<Void> save = user.saveInBackground();
        return save.onSuccess(task -> {
            AuthManager.prefs.edit().putLong("last_sync_time", System.currentTimeMillis()).apply();
            return null;
        });
    }
}
