package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-template settings kept as one JSON object in the "app_settings" preference.
 */
public final class AppSettings {

    public static JSONObject getJson() {
        String json = AppPreferences.getString("app_settings");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
