/*
 * Tests how WorkoutPlans builds its plans. Bundled plans are parsed from an XML resource. Stored
 * templates from WorkoutStore change bundled plans of the same name, and stored names starting
 * with "#" become custom plans. Weight steps are converted to kilograms or pounds according to the
 * unit preference. A template keeps its fields and elements through a save and load, and
 * RemoveItemClickListener marks a plan removed and drops its row. Two helpers build a minimal
 * one-workout template and cast an element back, and useWorkoutsXml points the app context at XML
 * text written in the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import androidx.recyclerview.widget.RecyclerView;

import com.talvenix.kettlebell.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 3: bundled and stored workout plans, weight steps, template storage and removal. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPlansTest {
    private static WorkoutTemplate template(String name, String title, int pause) {
        // The template has one workout holding a swing with two sets of 10 and 8 reps at weight
        // step 3, plus the given name, title and pause.
        WorkoutTemplate t = new WorkoutTemplate();
        t.name = name;
        t.title = title;
        t.pauseSeconds = pause;
        WorkoutTemplate.Workout w = t.new Workout();
        WorkoutTemplate.ExerciseElement e = new WorkoutTemplate.ExerciseElement();
        e.exercise = MuscleLoadProfiles.getExercise("swing");
        e.reps = new ArrayList<>(Arrays.asList(10, 8));
        e.weight = 3;
        w.elements.add(e);
        t.workouts.add(w);
        return t;
    }

    private static WorkoutTemplate.ExerciseElement element(WorkoutTemplate plan, int workout, int index) {
        // Casts to a plain exercise entry, so it throws ClassCastException if the element at that
        // index is a superset.
        return (WorkoutTemplate.ExerciseElement) plan.workouts.get(workout).elements.get(index);
    }

    @Test
    public void bundledPlansLoadFromXml() {
        ArrayList plans = WorkoutPlans.loadPlans();
        // The bundled resource holds two plans, beginner then strength, each with its own pause,
        // rest and image.
        assertEquals(2, plans.size());
        WorkoutTemplate beginner = (WorkoutTemplate) plans.get(0);
        WorkoutTemplate strength = (WorkoutTemplate) plans.get(1);
        assertEquals("beginner", beginner.name);
        assertEquals("Beginner", beginner.title);
        assertEquals(60, beginner.pauseSeconds);
        assertEquals(120, beginner.restSeconds);
        assertEquals(2, beginner.workouts.size());
        assertEquals("Strength", strength.title);
        assertEquals(90, strength.pauseSeconds);
        assertEquals(150, strength.restSeconds);
        assertEquals("beginner", beginner.image);
        assertEquals("strength", strength.image);
        assertEquals("snatch", element(beginner, 1, 0).exercise.id);
        assertEquals(Arrays.asList(10, 10), element(beginner, 0, 0).reps);
        assertEquals(5, element(beginner, 0, 0).weight);
        assertEquals("pushup", element(beginner, 0, 1).exercise.id);
        assertEquals(Arrays.asList(10, 8, 6), element(beginner, 0, 1).reps);
        assertEquals(5, element(beginner, 0, 1).weight);
        assertEquals(3, element(beginner, 0, 2).weight);
        // Reps are split on semicolons with spaces trimmed; an empty or non-numeric entry becomes
        // 0, so "10;;x" gives 10, 0, 0, while an empty string gives an empty list.
        assertEquals(Arrays.asList(10, 8, 6), WorkoutPlans.parseRepList("10 ; 8;6"));
        assertEquals(Arrays.asList(10, 0, 0), WorkoutPlans.parseRepList("10;;x"));
        assertEquals(Collections.emptyList(), WorkoutPlans.parseRepList(""));
    }

    /** The app's context, with the plans resource read from XML text; a stuck parse fails. */
    private static void useWorkoutsXml(String text) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        // Counts every call on the proxy; past 1000 calls it throws, so a parse loop that never
        // advances ends as a failure instead of hanging.
        int[] calls = {0};
        XmlResourceParser xml = (XmlResourceParser) Proxy.newProxyInstance(WorkoutPlansTest.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class}, (proxy, m, a) -> {
                    if (++calls[0] > 1000) throw new IllegalStateException("the parser is not advanced");
                    // close is answered with null without reaching the string parser, and every
                    // other call goes to the string parser.
                    return "close".equals(m.getName()) ? null : m.invoke(parser, a);
                });
        Context app = Program.context;
        // Resources built on the real assets and configuration, except that any XML lookup returns
        // the proxy parser.
        Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return xml;
            }
        };
        // Replaces the app context, so every later read of the plans resource in this test gets
        // the test's XML text.
        Program.context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    @Test
    public void strayTagsAreSkippedAndAFailedLoadMergesNothing() throws Exception {
        // A workout and an element outside any plan are skipped, so only the beginner plan loads,
        // with its single 5-rep swing.
        useWorkoutsXml("<plans><workout/><element exercise=\"swing\"/><plan id=\"beginner\"><workout>"
                + "<element exercise=\"swing\" reps=\"5\"/></workout></plan></plans>");
        ArrayList plans = WorkoutPlans.loadPlans();
        assertEquals(1, plans.size());
        assertEquals(Arrays.asList(5), element((WorkoutTemplate) plans.get(0), 0, 0).reps);
        // When the resource holds only an unknown plan id, no plans load, and the stored beginner
        // template is not merged or found either.
        useWorkoutsXml("<plans><plan id=\"nosuch\"/></plans>");
        WorkoutStore.saveTemplates(new ArrayList<>(Arrays.asList(template("beginner", "Old", 45))));
        assertTrue(WorkoutPlans.getMergedPlans().isEmpty());
        assertNull(WorkoutPlans.findPlan("beginner"));
    }

    @Test
    public void storedTemplatesReplaceBundledOnesAndCustomPlansAreFound() {
        WorkoutTemplate custom = template("#mine", "Mine", 30);
        // Three stored templates: one named like a bundled plan, one custom plan with "#", and one
        // with neither.
        WorkoutStore.saveTemplates(new ArrayList<>(Arrays.asList(template("beginner", "Old", 45),
                custom, template("other", "Other", 50))));
        ArrayList merged = WorkoutPlans.getMergedPlans();
        // The stored beginner template gives its 45-second pause, but the merged plan keeps the
        // bundled title; strength stays unchanged, and the stored "other" is not added.
        assertEquals(2, merged.size());
        WorkoutTemplate first = (WorkoutTemplate) merged.get(0);
        assertEquals(45, first.pauseSeconds);
        assertEquals("Beginner", first.title);
        assertEquals("strength", ((WorkoutTemplate) merged.get(1)).name);
        // Only the "#" template counts as a custom plan.
        ArrayList customPlans = WorkoutPlans.getCustomPlans(false);
        assertEquals(1, customPlans.size());
        assertEquals("#mine", ((WorkoutTemplate) customPlans.get(0)).name);
        assertEquals(45, WorkoutPlans.findPlan("beginner").pauseSeconds);
        assertEquals(90, WorkoutPlans.findPlan("strength").pauseSeconds);
        assertEquals("Mine", WorkoutPlans.findPlan("#mine").title);
        // A name that is neither bundled nor custom is not found, even when a template with that
        // name is stored.
        assertNull(WorkoutPlans.findPlan("other"));
        assertNull(WorkoutPlans.findPlan("#none"));
    }

    @Test
    public void weightStepsInKgAndLb() {
        // In kilograms, step 1 is 4 kg and step 5 shows as 12.
        assertEquals(4f, WorkoutPlans.getWeightKg(1), 0.001f);
        assertEquals("12", WorkoutPlans.formatWeightValue(5));
        assertEquals("12 kg", WorkoutPlans.getWeightLabel(5));
        AppPreferences.setString("weightUnits", "lb");
        // After switching to pounds, step 1 is 10 lb, about 4.536 kg, and step 5 shows as 30 lb.
        assertEquals(4.536f, WorkoutPlans.getWeightKg(1), 0.001f);
        assertEquals("10", WorkoutPlans.formatWeightValue(1));
        assertEquals("30 lb", WorkoutPlans.getWeightLabel(5));
    }

    @Test
    public void templateSurvivesSaveAndLoad() {
        // The saved plan holds a swing, a push-up with no weight set, and a two-round superset,
        // next to a second template that is marked removed.
        WorkoutTemplate t = template("#t", "Title", 45);
        t.image = "strength";
        t.restSeconds = 90;
        WorkoutTemplate.Workout w = t.workouts.get(0);
        WorkoutTemplate.ExerciseElement pushup = new WorkoutTemplate.ExerciseElement();
        pushup.exercise = MuscleLoadProfiles.getExercise("pushup");
        pushup.reps.add(12);
        w.elements.add(pushup);
        WorkoutTemplate.SuperSet superSet = new WorkoutTemplate.SuperSet();
        superSet.reps = 2;
        superSet.elements.add(template("x", "x", 0).workouts.get(0).elements.get(0));
        w.elements.add(superSet);
        WorkoutTemplate removed = template("#gone", "Gone", 0);
        removed.removed = true;
        WorkoutStore.saveTemplates(new ArrayList<>(Arrays.asList(t, removed)));

        List<WorkoutTemplate> loaded = WorkoutStore.getTemplates(true);
        WorkoutTemplate back = loaded.get(0);
        assertEquals("#t", back.name);
        assertEquals("Title", back.title);
        assertEquals("strength", back.image);
        assertEquals(45, back.pauseSeconds);
        assertEquals(90, back.restSeconds);
        assertFalse(back.removed);
        WorkoutTemplate.Workout bw = back.workouts.get(0);
        assertEquals(3, bw.elements.size());
        assertEquals("swing", bw.getExercise(0, 0).id);
        assertEquals(8, bw.getRepsAt(0, 1));
        assertEquals(3, bw.getWeight(0, 0));
        // The push-up, with no weight of its own, reads back weight step 4.
        assertEquals(4, bw.getWeight(1, 0));
        assertTrue(bw.isSuperset(2));
        assertEquals(2, bw.getSetReps(2));
        assertEquals("swing", bw.getExercise(2, 0).id);
        assertEquals(10, bw.getRepsAt(2, 0));
        assertEquals(3, bw.getWeight(2, 0));
        // An entry under the plan's name in the app_settings preference changes the weight that
        // same lookup returns, here to 6.
        AppPreferences.setString("app_settings", "{\"#t\":{\"\":6}}");
        assertEquals(6, bw.getWeight(1, 0));
        // The removed template reloads with its name and removed flag but without workouts.
        assertTrue(loaded.get(1).removed);
        assertEquals("#gone", loaded.get(1).name);
        assertTrue(loaded.get(1).workouts.isEmpty());
    }

    @Test
    public void removingATemplateMarksEveryCopyAndDropsTheRow() {
        // Two templates share the name "#a" and a third, "#b", sits between them.
        WorkoutStore.saveTemplates(new ArrayList<>(Arrays.asList(template("#a", "A", 0),
                template("#b", "B", 0), template("#a", "A2", 0))));
        ArrayList items = new ArrayList(Arrays.asList("#a", "#b"));
        WorkoutFragment.ExerciseAdapter adapter = new WorkoutFragment.ExerciseAdapter();
        final int[] removedAt = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removedAt[0] = start;
            }
        });
        ListAdapterHolder holder = new ListAdapterHolder(items, adapter);
        // Removing "#a" from row 0 marks every stored copy named "#a" removed, leaves "#b" alone,
        // and tells the adapter observers that row 0 was removed.
        new RemoveItemClickListener(holder, WorkoutPlans.findPlan("#a"), 0).onClick(null, 0);
        assertEquals(Collections.singletonList("#b"), items);
        assertEquals(0, removedAt[0]);
        List<WorkoutTemplate> stored = WorkoutStore.getTemplates(true);
        assertEquals(3, stored.size());
        assertTrue(stored.get(0).removed);
        assertFalse(stored.get(1).removed);
        assertTrue(stored.get(2).removed);
        assertEquals("#a", stored.get(2).name);
        assertEquals("B", WorkoutPlans.findPlan("#b").title);
    }
}
