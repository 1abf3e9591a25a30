package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats durations and reads and writes the stored list of finished workouts.
 */
public final class DurationFormatter {

    /** "m:ss" below an hour, "h:mm:ss" from an hour on. */
    public static String format(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(FormatUtils.locale, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(FormatUtils.locale, "%d:%02d", minutes, secs);
    }

    /** An empty list when the text is empty or not a JSON array. */
    public static ArrayList<WorkoutStatistics> parseList(String json) {
        ArrayList<WorkoutStatistics> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) list.add(WorkoutStatistics.fromJson(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String formatList(List<WorkoutStatistics> list) {
        JSONArray array = new JSONArray();
        for (WorkoutStatistics statistics : list) {
            array.put(statistics.toJson());
        }
        return array.toString();
    }
}
