package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Local storage of workout templates, per-plan completion counts and the finished workouts.
 */
public final class WorkoutStore {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppPreferences.context);
    }

    /**
     * Template images are plain drawable names stored with each template, so loadImages changes
     * nothing in what is read. Templates marked removed are returned too, so that saving the list
     * back keeps their marks.
     */
    public static ArrayList<WorkoutTemplate> getTemplates(boolean loadImages) {
        ArrayList<WorkoutTemplate> templates = new ArrayList<>();
        String json = AppPreferences.getString("pref_templates");
        if (TextUtils.isEmpty(json)) {
            return templates;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                WorkoutTemplate template = new WorkoutTemplate();
                template.fromJson(obj);
                templates.add(template);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return templates;
    }

    public static void saveTemplates(ArrayList<WorkoutTemplate> templates) {
        JSONArray array = new JSONArray();
        for (WorkoutTemplate template : templates) {
            array.put(template.toJson(true));
        }
        AppPreferences.setString("pref_templates", array.toString());
    }

    /** Replaces every stored template of the plan's name, or adds the plan when there is none. */
    public static void savePlan(WorkoutTemplate plan) {
        ArrayList<WorkoutTemplate> templates = getTemplates(true);
        boolean replaced = false;
        for (int i = 0; i < templates.size(); i++) {
            if (TextUtils.equals(templates.get(i).name, plan.name)) {
                templates.set(i, plan);
                replaced = true;
            }
        }
        if (!replaced) {
            templates.add(plan);
        }
        saveTemplates(templates);
    }

    public static int getCompletions(String planName) {
        return prefs().getInt("completions_" + planName, 0);
    }

    public static void setCompletions(int count, String planName) {
        prefs().edit().putInt("completions_" + planName, count).apply();
    }

    /** The finished workouts, oldest first, as WorkoutFragment saved them. */
    public static List<WorkoutStatistics> loadWorkouts(boolean b) {
        return DurationFormatter.parseList(AppPreferences.getString("pref_statistics"));
    }
}
