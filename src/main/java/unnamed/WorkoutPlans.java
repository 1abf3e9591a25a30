/*
 * Builds the workout plan list from the bundled workouts XML and combines it with templates from
 * WorkoutStore. loadPlans parses the XML into WorkoutTemplate objects, and getMergedPlans swaps in
 * stored copies of built-in plans. getCustomPlans keeps stored plans whose name starts with '#',
 * and findPlan uses that prefix to choose where to search. The weight helpers turn a zero-based
 * weight index into a value in the user's unit.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.talvenix.kettlebell.Program;
import com.talvenix.kettlebell.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkoutPlans {

    public static ArrayList loadPlans() {
        try (XmlResourceParser xml = Program.context.getResources().getXml(R.xml.workouts)) {
            ArrayList plans = new ArrayList();
            Program.init();
            WorkoutTemplate currentPlan = null;
            WorkoutTemplate.Workout currentWorkout = null;
            // A continue still runs xml.next() in the loop update, so a skipped tag does not stall
            // the parser.
            for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                String name = xml.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("plan".equals(name)) {
                        WorkoutTemplate newPlan = new WorkoutTemplate();
                        currentPlan = newPlan;
                        newPlan.name = xml.getAttributeValue(null, "id");
                        Context context = Program.context;
                        String titleKey = "workout_" + newPlan.name;
                        // If no string named workout_ plus the id exists, getIdentifier returns 0
                        // and getString throws, and the catch below makes the whole load return
                        // null.
                        newPlan.setTitle(context.getString(context.getResources().getIdentifier(titleKey, "string", context.getPackageName())));
                        int pause = XmlUtils.getIntAttribute(xml, "pause", 60);
                        // syncCounter goes up only when the value read differs from the one the
                        // new template starts with; a missing pause gives 60 and a missing rest
                        // gives 120.
                        if (newPlan.pauseSeconds != pause) {
                            newPlan.pauseSeconds = pause;
                            newPlan.syncCounter++;
                        }
                        int rest = XmlUtils.getIntAttribute(xml, "rest", 120);
                        if (newPlan.restSeconds != rest) {
                            newPlan.restSeconds = rest;
                            newPlan.syncCounter++;
                        }
                        newPlan.setImage(xml.getAttributeValue(null, "image"));
                        if (TextUtils.isEmpty(newPlan.image)) newPlan.setImage(newPlan.name);
                    } else if ("workout".equals(name)) {
                        // A workout outside any plan is skipped, and so is an element outside any
                        // workout.
                        if (null == currentPlan) continue;
                        WorkoutTemplate.Workout newWorkout = currentPlan.new Workout();
                        currentPlan.workouts.add(newWorkout);
                        currentWorkout = newWorkout;
                        currentPlan.syncCounter++;
                    } else if ("element".equals(name)) {
                        if (null == currentWorkout) continue;
                        Exercise exercise = MuscleLoadProfiles.getExercise(xml.getAttributeValue(null, "exercise"));
                        List<Integer> reps = parseRepList(xml.getAttributeValue(null, "reps"));
                        // wp defaults to 5 and becomes the element's weight step.
                        int wp = XmlUtils.getIntAttribute(xml, "wp", 5);
                        WorkoutTemplate.ExerciseElement el = new WorkoutTemplate.ExerciseElement();
                        el.exercise = exercise;
                        el.reps = reps;
                        el.weight = wp;
                        currentWorkout.elements.add(el);
                        currentWorkout.template.syncCounter++;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Plans are added only at their end tag, so a plan left unclosed at the end of
                    // the file is dropped.
                    if ("plan".equals(name)) {
                        if (null == currentPlan) continue;
                        plans.add(currentPlan);
                        currentPlan = null;
                    } else if ("workout".equals(name)) {
                        currentWorkout = null;
                    }
                }
            }
            return plans;
        } catch (Exception e) {
            // Any failure, including a missing resource, is printed and gives null rather than a
            // partial list.
            e.printStackTrace();
        }
        return null;
    }

    public static List<Integer> parseRepList(String str) {
        // Null or empty input gives the shared immutable empty list. "5; 6 ;7" gives [5, 6, 7]; an
        // empty or unparsable piece becomes 0, so "5;;7" gives [5, 0, 7], while split drops
        // trailing separators, so "5;6;" gives [5, 6].
        if (TextUtils.isEmpty(str)) return Collections.EMPTY_LIST;
        String[] ints = str.trim().split(" *\\; *");
        ArrayList<Integer> list = new ArrayList<>();
        for (String num : ints) {
            int value = 0;
            if (!TextUtils.isEmpty(num)) {
                try {
                    value = Integer.parseInt(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            list.add(value);
        }
        return list;
    }

    public static ArrayList getMergedPlans() {
        ArrayList embeddedPlans = loadPlans();
        // A null from loadPlans becomes an empty list, so a failed parse leaves no built-in plans
        // instead of throwing.
        ArrayList mergedPlans = embeddedPlans == null ? new ArrayList() : new ArrayList(embeddedPlans);
        ArrayList localPlans = WorkoutStore.getTemplates(false);
        for (int i = 0; i < mergedPlans.size(); i++) {
            for (Object obj : localPlans) {
                WorkoutTemplate plan = (WorkoutTemplate) obj;
                // A stored template with the same name replaces the built-in one but takes the
                // built-in title. When several stored templates share a name, the last one in
                // WorkoutStore's order wins; stored templates with no built-in match are not
                // added.
                if (((WorkoutTemplate) mergedPlans.get(i)).name.equals(plan.name)) {
                    if (!TextUtils.equals(((WorkoutTemplate) mergedPlans.get(i)).title, plan.title)) {
                        plan.setTitle(((WorkoutTemplate) mergedPlans.get(i)).title);
                    }
                    mergedPlans.set(i, plan);
                }
            }
        }
        return mergedPlans;
    }

    public static ArrayList getCustomPlans(boolean loadImages) {
        ArrayList customPlans = new ArrayList();
        ArrayList localPlans = WorkoutStore.getTemplates(loadImages);
        for (Object obj : localPlans) {
            WorkoutTemplate plan = (WorkoutTemplate) obj;
            if (plan.name.startsWith("#")) {
                customPlans.add(plan);
            }
        }
        return customPlans;
    }

    public static WorkoutTemplate findPlan(String key) {
        ArrayList plans;
        // Keys starting with '#' are searched among the custom plans and all others among the
        // merged plans; a null key throws NullPointerException. Every call reloads and reparses
        // the plans.
        if (key.startsWith("#")) {
            plans = getCustomPlans(true);
        } else {
            plans = getMergedPlans();
        }
        for (Object obj : plans) {
            WorkoutTemplate tmp = (WorkoutTemplate) obj;
            if (tmp.name.equals(key)) return tmp;
        }
        return null;
    }

    public static float getWeightKg(int val) {
        if ("lb".equals(AppPreferences.getWeightUnits())) {
            // Index 0 is 5 lb or 2 kg and each step adds the same amount: index 3 is 20 lb,
            // returned as about 9.07 kg, or 8 kg.
            return ((val + 1) * 5) * 0.45359236F;
        }
        return (val + 1) * 2;
    }

    public static String formatWeightValue(int val) {
        if ("lb".equals(AppPreferences.getWeightUnits())) {
            // Uses the same steps as getWeightKg but in the user's unit, so index 3 gives "20" for
            // lb and "8" otherwise.
            return String.format(FormatUtils.locale, "%d", (val + 1) * 5);
        }
        return String.format(FormatUtils.locale, "%d", (val + 1) * 2);
    }

    public static String getWeightLabel(int val) {
        if ("lb".equals(AppPreferences.getWeightUnits()))
            return Program.context.getString(R.string.weight_in_lb, formatWeightValue(val));
        else return Program.context.getString(R.string.weight_in_kg, formatWeightValue(val));
    }
}
