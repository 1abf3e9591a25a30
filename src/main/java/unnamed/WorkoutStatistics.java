/*
 * Holds one workout record and converts it to and from JSON with org.json. Items form a tree: a
 * StatisticsSet holds reps at one weight, and a StatisticsSuperset holds nested items, so
 * getPoints and toJson recurse through supersets while fromJson tells the two kinds apart by the
 * superset flag. Reading uses opt getters, so missing or mistyped fields fall back to defaults
 * instead of failing, and parse wraps this for stored text.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The record of one finished (or running) workout: the sets done with their weights and reps,
 * and the totals WorkoutFragment works out when it saves. Stored as JSON in "pref_statistics".
 */
public final class WorkoutStatistics {
    public String planName;
    /** 1-based workout of the plan; 0 for a plan with a single workout. */
    public int planIndex;
    public long startTime;
    /** Seconds. */
    public long duration;
    /** Kilograms lifted. */
    public int totalPoints;
    /** Kilocalories. */
    public float totalLoad;
    public ArrayList<StatisticsItem> items = new ArrayList<>();

    /**
     * Common base of both item kinds; toJson is package-private, so items are written out only
     * through the record's toJson.
     */
    public static abstract class StatisticsItem {
        public abstract boolean isSuperset();

        /** Kilograms lifted. */
        public abstract float getPoints();

        abstract JSONObject toJson() throws JSONException;

        /**
         * Any object without a true superset flag is read as a plain set; nested sets are read by
         * recursion, and array entries that are not objects are skipped.
         */
        static StatisticsItem fromJson(JSONObject json) {
            if (json.optBoolean("superset")) {
                StatisticsSuperset superset = new StatisticsSuperset();
                superset.repetition = json.optInt("repetition", 1);
                JSONArray sets = json.optJSONArray("sets");
                if (sets != null) {
                    for (int i = 0; i < sets.length(); i++) {
                        JSONObject set = sets.optJSONObject(i);
                        if (set != null) superset.sets.add(fromJson(set));
                    }
                }
                return superset;
            }
            StatisticsSet set = new StatisticsSet();
            // The null default keeps a missing id as null rather than an empty string.
            set.id = json.optString("id", null);
            set.weight = json.optInt("weight");
            set.weightKg = (float) json.optDouble("weightKg", 0);
            JSONArray reps = json.optJSONArray("reps");
            if (reps != null) {
                for (int i = 0; i < reps.length(); i++) {
                    // optInt gives 0 for an entry that is not a number, so it counts as zero reps.
                    set.reps.add(reps.optInt(i));
                }
            }
            return set;
        }
    }

    /** One exercise done at one weight (the plan's weight step and its kilograms per set). */
    public static final class StatisticsSet extends StatisticsItem {
        public String id;
        public int weight;
        public float weightKg;
        public ArrayList<Integer> reps = new ArrayList<>();

        @Override
        public boolean isSuperset() {
            return false;
        }

        @Override
        public float getPoints() {
            // Kilograms lifted are weightKg times the summed reps, e.g. 16 kg with reps 10 and 8
            // gives 16 × 18 = 288.
            int sum = 0;
            for (Integer r : reps) {
                sum += r;
            }
            return weightKg * sum;
        }

        @Override
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("weight", weight);
            json.put("weightKg", (double) weightKg);
            json.put("reps", new JSONArray(reps));
            return json;
        }
    }

    /** The sets of a superset, in the order done, over all its rounds. */
    public static final class StatisticsSuperset extends StatisticsItem {
        /**
         * repetition is stored and read back but getPoints ignores it and sums the sets as
         * recorded.
         */
        public int repetition = 1;
        public ArrayList<StatisticsItem> sets = new ArrayList<>();

        @Override
        public boolean isSuperset() {
            return true;
        }

        @Override
        public float getPoints() {
            // Sums the nested items' points, recursing into inner supersets; an empty superset
            // gives 0.
            float sum = 0f;
            for (StatisticsItem set : sets) {
                sum += set.getPoints();
            }
            return sum;
        }

        @Override
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("superset", true);
            json.put("repetition", repetition);
            JSONArray array = new JSONArray();
            for (StatisticsItem set : sets) {
                array.put(set.toJson());
            }
            json.put("sets", array);
            return json;
        }
    }

    /** A new set for the exercise at weight step weight; two kettlebells count double. */
    public static StatisticsSet createSet(Exercise e, int weight) {
        StatisticsSet set = new StatisticsSet();
        set.id = e.id;
        set.weight = weight;
        // Zero when the exercise uses no weight, otherwise the step's kilograms, doubled for two
        // kettlebells; e.g. a step that maps to 12 kg with two kettlebells gives 24.
        set.weightKg = e.usesWeight() ? WorkoutPlans.getWeightKg(weight) * (e.equipment == Exercise.EquipmentType.TwoKettlebells ? 2 : 1) : 0;
        return set;
    }

    /** An empty record when the text is empty or not a JSON object. */
    public static WorkoutStatistics parse(String json) {
        // Null or empty text skips parsing, and malformed JSON is printed and also ends in a new
        // empty record, so callers never get null.
        if (!TextUtils.isEmpty(json)) {
            try {
                return fromJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new WorkoutStatistics();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException stops the remaining puts, so the returned object can hold only the
        // fields written before it; the error is only printed.
        try {
            json.put("planName", planName);
            json.put("planIndex", planIndex);
            json.put("startTime", startTime);
            json.put("duration", duration);
            json.put("totalPoints", totalPoints);
            json.put("totalLoad", (double) totalLoad);
            JSONArray array = new JSONArray();
            for (StatisticsItem item : items) {
                array.put(item.toJson());
            }
            json.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static WorkoutStatistics fromJson(JSONObject json) {
        WorkoutStatistics statistics = new WorkoutStatistics();
        // Missing numeric fields read as 0 and a missing plan name as null; item entries that are
        // not objects are skipped.
        statistics.planName = json.optString("planName", null);
        statistics.planIndex = json.optInt("planIndex");
        statistics.startTime = json.optLong("startTime");
        statistics.duration = json.optLong("duration");
        statistics.totalPoints = json.optInt("totalPoints");
        statistics.totalLoad = (float) json.optDouble("totalLoad", 0);
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) statistics.items.add(StatisticsItem.fromJson(item));
            }
        }
        return statistics;
    }

    @Override
    public String toString() {
        // Gives the same JSON text that toJson builds, so the string can be passed back to parse.
        return toJson().toString();
    }
}
