/*
 * Reads the bundled exercise catalogue on the first lookup, turns each JSON entry into an Exercise
 * and caches the map by id, so later lookups reuse it. load is synchronized, so concurrent first
 * calls parse the file only once.
 */
package unnamed;

import com.talvenix.kettlebell.Program;
import com.talvenix.kettlebell.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The exercise catalogue, read once from res/raw/exercises.json.
 */
public final class MuscleLoadProfiles {
    /**
     * Null until the first load, then the cached map, which stays empty or partial if reading
     * failed.
     */
    private static HashMap<String, Exercise> exercises;

    /** Returns null for an unknown or missing id. */
    public static Exercise getExercise(String id) {
        if (id == null) return null;
        return load().get(id);
    }

    private static synchronized HashMap<String, Exercise> load() {
        if (exercises != null) return exercises;
        HashMap<String, Exercise> map = new HashMap<>();
        try (InputStream in = Program.context.getResources().openRawResource(R.raw.exercises)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The whole resource is read before decoding as UTF-8, so a multi-byte character split
            // across two buffer reads stays intact.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                Exercise exercise = parse(array.getJSONObject(i));
                // A later entry with the same id replaces the earlier one.
                map.put(exercise.id, exercise);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exercises = map;
        return map;
    }

    private static Exercise parse(JSONObject json) throws Exception {
        Exercise exercise = new Exercise();
        exercise.id = json.getString("id");
        exercise.name = json.optString("name", exercise.id);
        // valueOf throws on a name outside the enum, which ends the whole load as above.
        exercise.equipment = Exercise.EquipmentType.valueOf(json.optString("equipment", "No"));
        exercise.limbType = Exercise.LimbType.valueOf(json.optString("limb", "Both"));
        exercise.imageName = json.optString("image", null);
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            exercise.imageNames = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                exercise.imageNames.add(images.getString(i));
            }
        }
        exercise.kcal = (float) json.optDouble("kcal", 0);
        JSONObject muscles = json.optJSONObject("muscles");
        if (muscles != null) {
            Iterator<String> parts = muscles.keys();
            while (parts.hasNext()) {
                String part = parts.next();
                // Every key is stored as a body part, including ones outside BodyParts.PARTS, and
                // the values are kept as given, without scaling them to sum to 1.
                exercise.factors.put(part, (float) muscles.getDouble(part));
            }
        }
        return exercise;
    }
}
