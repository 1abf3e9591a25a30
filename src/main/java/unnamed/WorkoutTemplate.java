/*
 * Models a named training template as a list of workouts, each an ordered list of elements that
 * are either one exercise with its rep counts and optional weight, or a superset of such exercises
 * sharing one rep count. fromJson and toJson move the whole tree to and from org.json objects, and
 * toString prints the short form. Workout is an inner class, so it reads its template's name and
 * bumps its syncCounter; setTitle, setImage and Workout.setReps are the only methods that
 * increment it.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WorkoutTemplate implements Comparable<WorkoutTemplate> {
    public String image;
    public int pauseSeconds;
    public int restSeconds;
    public boolean removed;
    /**
     * Written to JSON only when nonzero and read back by fromJson.
     */
    public int syncCounter = 0;
    public String name;
    public String title;
    public List<Workout> workouts = new ArrayList();

    /**
     * Common view of one workout entry: index arguments address rep entries for a single exercise
     * and members for a superset. addRep and removeAt throw unless overridden, which only
     * ExerciseElement does.
     */
    public static abstract class Element {
        public void addRep(int count) {
            throw new UnsupportedOperationException();
        }

        public abstract Exercise getExerciseRef(int i);

        public abstract int getRepsValue(int i);

        public abstract int size();

        public abstract int getWeightValue(int i);

        public abstract boolean isSupersetElement();

        public void removeAt(int i) {
            throw new UnsupportedOperationException();
        }

        public abstract void setRepsAt(int i, int val);

        public abstract void setWeightValue(int index, int value);

        public abstract JSONObject toJson() throws Exception;
    }

    public static final class ExerciseElement extends Element {
        public Exercise exercise;
        public List<Integer> reps = new ArrayList();
        /**
         * -1 marks no weight: toJson leaves it out, fromJson's default restores it, and
         * Workout.getWeight then falls back to template settings.
         */
        public int weight = -1;

        @Override
        public final boolean isSupersetElement() {
            return false;
        }

        /**
         * Missing reps keep the empty list and a missing weight gives -1; rep entries that are not
         * numbers read as 0 through optInt.
         */
        public static ExerciseElement fromJson(JSONObject jsonObject) {
            ExerciseElement exercise = new ExerciseElement();
            exercise.exercise = MuscleLoadProfiles.getExercise(jsonObject.optString("exercise"));
            JSONArray repsArray = jsonObject.optJSONArray("reps");
            if (repsArray != null) {
                exercise.reps = new ArrayList(repsArray.length());
                for (int i = 0; i < repsArray.length(); i++) {
                    exercise.reps.add(repsArray.optInt(i));
                }
            }
            exercise.weight = jsonObject.optInt("", -1);
            return exercise;
        }

        @Override
        public final void addRep(int count) {
            this.reps.add(Integer.valueOf(count));
        }

        /**
         * The index is ignored here and in getWeightValue: a single exercise has one exercise and
         * one weight for all its reps.
         */
        @Override
        public final Exercise getExerciseRef(int i) {
            return this.exercise;
        }

        @Override
        public final int getRepsValue(int i) {
            return this.reps.get(i).intValue();
        }

        @Override
        public final int size() {
            return this.reps.size();
        }

        @Override
        public final int getWeightValue(int i) {
            return this.weight;
        }

        @Override
        public final void removeAt(int i) {
            this.reps.remove(i);
        }

        @Override
        public final void setRepsAt(int i, int reps) {
            // Replaces an existing entry; an index at or past size throws
            // IndexOutOfBoundsException rather than growing the list.
            this.reps.set(i, Integer.valueOf(reps));
        }

        @Override
        public final void setWeightValue(int i, int weight) {
            this.weight = weight;
        }

        @Override
        public final JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            // An element with a null exercise throws NullPointerException here, which
            // WorkoutTemplate.toJson catches and prints.
            json.put("exercise", this.exercise.id);
            json.put("reps", new JSONArray(this.reps));
            if (this.weight != -1) {
                json.put("", this.weight);
            }
            return json;
        }
    }

    /**
     * Accessors take the element index first, then a sub-index handed to that element.
     */
    public final class Workout {
        public final ArrayList elements = new ArrayList();
        public boolean expanded = false;
        public int unusedCount = 0;
        public final WorkoutTemplate template = WorkoutTemplate.this;

        public Exercise getExercise(int index, int subIndex) {
            return ((Element) elements.get(index)).getExerciseRef(subIndex);
        }

        public int getRepsAt(int index, int subIndex) {
            return ((Element) elements.get(index)).getRepsValue(subIndex);
        }

        public int getElementCount(int index) {
            return ((Element) elements.get(index)).size();
        }

        /**
         * Only supersets carry a shared rep count; a single exercise reports 0 and keeps its
         * counts per rep entry.
         */
        public int getSetReps(int index) {
            Element element = (Element) elements.get(index);
            if (element.isSupersetElement()) {
                return ((SuperSet) element).reps;
            }
            return 0;
        }

        public int getWeight(int index, int subIndex) {
            // For a superset the sub-index picks which member's weight is read. Example: a weight
            // of 12 is returned as is; -1 with no settings object under this template's key gives
            // 4.
            int weight = ((Element) elements.get(index)).getWeightValue(subIndex);
            if (weight != -1) {
                return weight;
            } else {
                // No weight step set on the element: use the template's stored setting, 4 by
                // default.
                JSONObject settings = AppSettings.getJson().optJSONObject(KeyUtils.makeKey("", WorkoutTemplate.this.name));
                return settings == null ? 4 : settings.optInt("", 4);
            }
        }

        public boolean isSuperset(int index) {
            return ((Element) elements.get(index)).isSupersetElement();
        }

        public void setReps(int index, int subIndex, int reps) {
            ((Element) elements.get(index)).setRepsAt(subIndex, reps);
            // Runs only after setRepsAt returns, so an out-of-range index throws without counting
            // a change.
            WorkoutTemplate.this.syncCounter++;
        }
    }

    /**
     * Groups exercise elements under one shared count in reps; each member's own value lives in
     * its first rep entry, so a member with no reps makes getRepsValue and setRepsAt throw
     * IndexOutOfBoundsException.
     */
    public static final class SuperSet extends Element {
        public int reps;
        public final ArrayList elements = new ArrayList();

        @Override
        public final boolean isSupersetElement() {
            return true;
        }

        @Override
        public final Exercise getExerciseRef(int i) {
            return ((ExerciseElement) this.elements.get(i)).exercise;
        }

        @Override
        public final int getRepsValue(int i) {
            return ((ExerciseElement) this.elements.get(i)).reps.get(0).intValue();
        }

        @Override
        public final int size() {
            return this.elements.size();
        }

        @Override
        public final int getWeightValue(int i) {
            return ((ExerciseElement) this.elements.get(i)).weight;
        }

        @Override
        public final void setRepsAt(int i, int reps) {
            ((ExerciseElement) this.elements.get(i)).reps.set(0, Integer.valueOf(reps));
        }

        @Override
        public final void setWeightValue(int i, int weight) {
            ((ExerciseElement) elements.get(i)).weight = weight;
        }

        @Override
        public final JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            json.put("isSuperset", true);
            json.put("reps", this.reps);
            JSONArray elementsArray = new JSONArray();
            Iterator it = this.elements.iterator();
            while (it.hasNext()) {
                elementsArray.put(((Element) it.next()).toJson());
            }
            json.put("elements", elementsArray);
            return json;
        }
    }

    /**
     * The index wraps with %: with 3 workouts, i = 4 gives workout 1. An empty list throws
     * ArithmeticException, and a negative i gives a negative remainder and
     * IndexOutOfBoundsException.
     */
    public final Workout getWorkout(int i) {
        List<Workout> list = this.workouts;
        return list.get(i % list.size());
    }

    /**
     * Fills this template in place. Any exception is caught and printed, leaving fields read
     * before the failure set, workouts holding only the entries parsed so far, and syncCounter at
     * its old value.
     */
    public final void fromJson(JSONObject json) {
        try {
            this.name = json.optString("");
            this.removed = json.optBoolean("removed");
            this.title = json.optString("title");
            this.image = json.optString("image");
            // A removed template stops here, so pause, rest, workouts and syncCounter keep
            // whatever values the object had.
            if (this.removed) {
                return;
            }
            this.pauseSeconds = json.optInt("pause");
            this.restSeconds = json.optInt("rest");
            this.workouts = new ArrayList();
            JSONArray workoutsArray = json.optJSONArray("workouts");
            if (workoutsArray == null) {
                // The counter is read from one key, falling back to the "syncCounter" key and then
                // 0, as at the end of the normal path.
                this.syncCounter = json.optInt("", json.optInt("syncCounter"));
                return;
            }
            for (int i = 0; i < workoutsArray.length(); i++) {
                Workout workout = new Workout();
                JSONObject workoutJson = workoutsArray.getJSONObject(i);
                workout.expanded = workoutJson.optBoolean("expanded");
                JSONArray elementsArray = workoutJson.optJSONArray("elements");
                if (elementsArray != null) {
                    for (int i2 = 0; i2 < elementsArray.length(); i2++) {
                        JSONObject elementJson = elementsArray.getJSONObject(i2);
                        // An entry is a superset only when isSuperset is true; otherwise the
                        // object itself is read as an exercise element.
                        boolean isSuperset = elementJson.optBoolean("isSuperset");
                        ArrayList<Element> arrayList = workout.elements;
                        if (isSuperset) {
                            SuperSet superSet = new SuperSet();
                            superSet.reps = elementJson.optInt("reps");
                            JSONArray supersetArray = elementJson.optJSONArray("elements");
                            if (supersetArray != null) {
                                for (int i3 = 0; i3 < supersetArray.length(); i3++) {
                                    // optJSONObject gives null for a non-object entry, and
                                    // ExerciseElement.fromJson then throws, ending the load
                                    // through the catch below.
                                    superSet.elements.add(ExerciseElement.fromJson(supersetArray.optJSONObject(i3)));
                                }
                            }
                            arrayList.add(superSet);
                        } else {
                            arrayList.add(ExerciseElement.fromJson(elementJson));
                        }
                    }
                }
                this.workouts.add(workout);
            }
            this.syncCounter = json.optInt("", json.optInt("syncCounter"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int compareTo(WorkoutTemplate workoutTemplate) {
        // A null name throws NullPointerException; fromJson sets name through optString, which
        // yields a string even when the key is missing.
        return this.name.compareTo(workoutTemplate.name);
    }

    public final void setImage(String str) {
        // TextUtils.equals treats two nulls as equal, so the counter moves only on a real change.
        if (TextUtils.equals(this.image, str)) {
            return;
        }
        this.image = str;
        this.syncCounter++;
    }

    public final void setTitle(String str) {
        if (TextUtils.equals(this.title, str)) {
            return;
        }
        this.title = str;
        this.syncCounter++;
    }

    /**
     * full adds each workout's expanded flag and keeps empty supersets; the short form, also used
     * by toString, drops both. Exceptions are printed and the partly filled object is returned.
     */
    public final JSONObject toJson(boolean full) {
        JSONObject json = new JSONObject();
        try {
            json.put("", this.name);
            json.put("title", this.title);
            if (!TextUtils.isEmpty(this.image)) {
                json.put("image", this.image);
            }
            // A removed template is written as name, title, image and the removed flag only,
            // matching fromJson's early return.
            if (this.removed) {
                json.put("removed", true);
                return json;
            }
            // Zero pause and rest are omitted, and fromJson's optInt reads the absent keys back as
            // 0.
            if (this.pauseSeconds != 0) {
                json.put("pause", this.pauseSeconds);
            }
            if (this.restSeconds != 0) {
                json.put("rest", this.restSeconds);
            }
            JSONArray workoutsArray = new JSONArray();
            Iterator it = this.workouts.iterator();
            while (it.hasNext()) {
                JSONArray elementsArray = new JSONArray();
                Workout workout = (Workout) it.next();
                for (Object obj : workout.elements) {
                    // Empty supersets are only written in the full form.
                    if (((Element) obj).isSupersetElement() && ((Element) obj).size() == 0 && !full) {
                        continue;
                    }
                    elementsArray.put(((Element) obj).toJson());
                }
                JSONObject workoutJson = new JSONObject();
                workoutJson.put("elements", elementsArray);
                if (full) {
                    workoutJson.put("expanded", workout.expanded);
                }
                workoutsArray.put(workoutJson);

            }
            json.put("workouts", workoutsArray);
            if (this.syncCounter != 0) {
                json.put("", this.syncCounter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public final String toString() {
        return toJson(false).toString();
    }
}
