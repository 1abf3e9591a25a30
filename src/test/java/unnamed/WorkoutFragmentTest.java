/*
 * Drives the workout screen under Robolectric and checks its visible texts, spoken prompts, rest
 * timer lengths, images and what WorkoutStore and ParseStore hold afterwards. Each test opens
 * MainActivity on the workout fragment for a plan id, then taps the rep counter and the rest
 * timer, presses plus or minus, presses back or recreates the activity. The tests alternate two
 * taps: after a counter tap the rest timer is visible, and a timer tap comes before the next
 * counter tap. Every helper advances the paused main looper after acting, so posted UI work has
 * run before the assertions. Static state in AnimatedImageView, VoiceHelper, LocalBroadcastManager
 * and ParseStore outlives an activity, so it is cleared before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseStore;
import com.parse.ParseUser;
import com.talvenix.kettlebell.MainActivity;
import com.talvenix.kettlebell.R;
import com.talvenix.kettlebell.StartScreen;
import com.talvenix.sportsprofile.ui.AnimatedImageView;

import unnamed.WorkoutStatistics.StatisticsItem;
import unnamed.WorkoutStatistics.StatisticsSet;
import unnamed.WorkoutStatistics.StatisticsSuperset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 4: the workout screen runs a plan from the first set to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutFragmentTest {
    /**
     * Kept so the rotation test can call recreate on the same activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() {
        // These fields are static, so a frame handler or views registered by an earlier test would
        // still be there without this reset.
        AnimatedImageView.frameHandler = null;
        AnimatedImageView.activeViews.clear();
        // Clearing the voice helper's engine and ready flag makes the next activity create a new
        // TextToSpeech, whose init callback spoken() then drives.
        ReflectionHelpers.setStaticField(VoiceHelper.class, "tts", null);
        ReflectionHelpers.setStaticField(VoiceHelper.class, "ready", false);
        // Dropping the shared broadcast manager discards receivers that earlier tests registered,
        // so the update count in the plus/minus test starts from a fresh manager.
        LocalBroadcastManager.instance = null;
        ParseStore.reset();
    }

    @After
    public void logOut() {
        // Users and objects saved during a test are wiped so the next test's upload count starts
        // empty.
        ParseStore.reset();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward.
        wait(Duration.ZERO);
    }

    private MainActivity start(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        // The intent names the fragment class and passes the plan id under "id"; setup takes the
        // activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class,
                StartScreen.intentFor("unnamed.WorkoutFragment", args)).setup();
        idle();
        return controller.get();
    }

    private static void wait(Duration d) {
        // Moves the looper clock forward by d and runs whatever falls due, which lets rest timers
        // and animation frames fire.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static WorkoutFragment fragment() {
        // Goes through the static MainActivity.instance, so after a restart or recreate it finds
        // the fragment of the newest activity.
        return (WorkoutFragment) MainActivity.instance.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static String text(int id) {
        return ((TextView) MainActivity.instance.findViewById(id)).getText().toString();
    }

    private static void tapCounter() {
        fragment().counter.performClick();
        idle();
    }

    private static void tapTimer() {
        fragment().restTimer.performClick();
        idle();
    }

    private static long timerSeconds() {
        assertEquals(View.VISIBLE, fragment().restTimer.getVisibility());
        // endTime and startTime are in milliseconds, so a 60 000 ms span reads as 60 seconds; the
        // visibility check first makes sure a timer is running.
        return (fragment().restTimer.endTime - fragment().restTimer.startTime) / 1000;
    }

    private static String spoken() {
        // Advances 700 ms, then reports a successful init to the latest TextToSpeech instance and
        // returns the last text it was asked to speak.
        wait(Duration.ofMillis(700));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    private static void press(int id) {
        // Down and up carry the same uptime, so this is a short tap; the minus test holds the
        // button down for two seconds instead.
        touch(id, MotionEvent.ACTION_DOWN);
        touch(id, MotionEvent.ACTION_UP);
    }

    private static void touch(int id, int action) {
        long t = SystemClock.uptimeMillis();
        // The event is at coordinates 0,0 with no meta state, with the current uptime as both down
        // time and event time.
        MainActivity.instance.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
    }

    private static WorkoutTemplate.ExerciseElement element(String id, int reps, int wp) {
        // Builds one exercise entry with a single rep count and the given weight step.
        WorkoutTemplate.ExerciseElement e = new WorkoutTemplate.ExerciseElement();
        e.exercise = MuscleLoadProfiles.getExercise(id);
        e.reps.add(reps);
        e.weight = wp;
        return e;
    }

    private static void storeSupersetPlan() {
        // Stores a plan named "#ss" whose one workout is a two-round superset of swing and push-up
        // followed by a lunge, so start("#ss") can find it.
        WorkoutTemplate t = new WorkoutTemplate();
        t.name = "#ss";
        t.title = "Mine";
        WorkoutTemplate.Workout w = t.new Workout();
        WorkoutTemplate.SuperSet s = new WorkoutTemplate.SuperSet();
        s.reps = 2;
        s.elements.add(element("swing", 10, 5));
        s.elements.add(element("pushup", 8, -1));
        w.elements.add(s);
        w.elements.add(element("lunge", 6, 3));
        t.workouts.add(w);
        WorkoutStore.saveTemplates(new ArrayList<>(Collections.singletonList(t)));
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static List<Integer> reps(StatisticsItem item) {
        // Casts to a single-exercise statistics item; a superset entry would throw
        // ClassCastException.
        return ((StatisticsSet) item).reps;
    }

    @Test
    public void runsAWholePlanToTheResultScreen() throws Exception {
        PreferenceStore.put("weight", 77f);
        // Waits for the login to finish, so a user is logged in when the finished workout is
        // uploaded.
        ParseUser.logInInBackground("ann", "pw").waitForCompletion();
        MainActivity activity = start("beginner");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Workout / Beginner", toolbar.getTitle() + " / " + toolbar.getSubtitle());
        assertEquals("Swing", text(R.id.currentExercise));
        assertEquals("Set 1 of 2", text(R.id.sets));
        assertEquals("12 kg", ReflectionHelpers.getField(fragment().counter, "topText"));
        RecyclerView list = activity.findViewById(R.id.exercises);
        assertEquals(3, list.getChildCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.frame).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.frame).isShown());
        // The first counter tap ends set 1 and shows the 60-second rest between sets; after the
        // next set, the 120-second rest comes before the next exercise.
        tapCounter();
        assertEquals("Rest", text(R.id.currentExercise));
        assertEquals(60, timerSeconds());
        tapTimer();
        tapCounter();
        assertEquals(120, timerSeconds());
        // Three more timer and counter rounds move through the remaining sets, until the screen
        // asks for the kettlebells of the last exercise.
        for (int i = 0; i < 3; i++) {
            tapTimer();
            tapCounter();
        }
        assertEquals("Prepare the kettlebells.\nEach kettlebell 8 kg", text(R.id.reps));
        tapTimer();
        tapCounter();
        tapTimer();
        assertEquals("End of training", text(R.id.nextExercise));
        tapCounter();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WorkoutResultFragment);
        assertEquals(1, WorkoutStore.getCompletions("beginner"));
        List<WorkoutStatistics> saved = WorkoutStore.loadWorkouts(false);
        assertEquals(1, saved.size());
        WorkoutStatistics stats = saved.get(0);
        assertEquals(1, stats.planIndex);
        assertTrue(stats.duration < 60);
        assertEquals(368, stats.totalPoints);
        assertEquals(25.6f * 1.1f, stats.totalLoad, 0.01f);
        // Item 1 is the push-up entry, recorded with the reps of each of its three sets.
        assertEquals(Arrays.asList(10, 8, 6), reps(stats.items.get(1)));
        String result = text(R.id.result);
        assertTrue(result, result.startsWith("Beginner\n0:0") && result.contains("368 kg") && result.contains("28 kcal"));
        // The upload runs on a background thread, so this polls up to 50 times, 20 ms apart, about
        // one second in all.
        for (int i = 0; i < 50 && ParseStore.getObjects(ParseUser.getCurrentUser()).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, ParseStore.getObjects(ParseUser.getCurrentUser()).size());
    }

    @Test
    public void promptsFollowTheCompletionCountSideAndWeightChanges() {
        // One completion already recorded makes the screen choose the second workout of the plan,
        // which opens with snatch.
        WorkoutStore.setCompletions(1, "beginner");
        start("beginner");
        assertEquals(2, fragment().statistics.planIndex);
        assertEquals("Snatch. Set number 1. Do 8 reps. On the right hand. Each kettlebell 10 kg", spoken());
        tapCounter();
        assertEquals("Rest. Next exercise: Snatch. Set number 2", spoken());
        tapTimer();
        // Successive sets of this exercise switch from the right hand to the left, and only the
        // first set names the kettlebell weight.
        assertEquals("Snatch. Set number 2. Do 8 reps. On the left hand", spoken());
        // Two more counter and timer rounds plus a final counter tap finish the snatch sets, so
        // the rest prompt announces the next exercise.
        for (int i = 0; i < 2; i++) {
            tapCounter();
            tapTimer();
        }
        tapCounter();
        assertEquals("Rest. Next exercise: Swing. Prepare the kettlebells.\nEach kettlebell 12 kg", spoken());
        tapTimer();
        assertEquals("Swing. Set number 1. Do 12 reps. Each kettlebell 12 kg", spoken());
    }

    @Test
    public void supersetRunsItsRoundsAndRecordsEachSet() {
        storeSupersetPlan();
        MainActivity activity = start("#ss");
        // A superset shows "Superset" where the set number would be, and names the second exercise
        // of the round as the next one.
        assertEquals("Superset", text(R.id.sets));
        assertEquals("Push-up", text(R.id.nextExercise));
        RecyclerView nested = ((ViewGroup) ((RecyclerView) activity.findViewById(R.id.exercises)).getChildAt(0)).findViewById(R.id.list);
        assertEquals(2, nested.getChildCount());
        assertTrue(nested.getChildAt(0).findViewById(R.id.frame).isShown());
        // Within a round, a counter tap moves to the next exercise with no rest; the end of round
        // 1 brings a 60-second rest, and the end of the superset brings a 120-second rest before
        // the lunge.
        tapCounter();
        assertEquals("Push-up", text(R.id.currentExercise));
        assertEquals("Swing", text(R.id.nextExercise));
        tapCounter();
        assertEquals(60, timerSeconds());
        tapTimer();
        tapCounter();
        assertEquals("Lunge", text(R.id.nextExercise));
        tapCounter();
        assertEquals(120, timerSeconds());
        tapTimer();
        tapCounter();
        WorkoutStatistics stats = WorkoutStore.loadWorkouts(false).get(0);
        StatisticsSuperset superset = (StatisticsSuperset) stats.items.get(0);
        assertEquals(2, superset.repetition);
        // Two rounds of two exercises give four recorded sets, with push-up last.
        assertEquals(4, superset.sets.size());
        assertEquals("pushup", ((StatisticsSet) superset.sets.get(3)).id);
        assertEquals(Collections.singletonList(6), reps(stats.items.get(1)));
        assertEquals(288, stats.totalPoints);
    }

    @Test
    public void plusAndMinusChangeRepsAndAutosaveStoresThePlan() {
        start("beginner");
        // With autosave off, changing reps leaves nothing among the stored templates.
        press(R.id.plus);
        assertEquals(11, fragment().counter.getValue());
        assertTrue(WorkoutStore.getTemplates(true).isEmpty());
        AppPreferences.setBoolean("autosave", true);
        final int[] updates = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter("com.talvenix.kettlebell.plan.updated"));
        // Once autosave is on, a single plus press stores the plan and sends one update broadcast.
        press(R.id.plus);
        idle();
        assertEquals(1, updates[0]);
        assertEquals(12, WorkoutStore.getTemplates(true).get(0).workouts.get(0).getRepsAt(0, 0));
        // Holding minus for two seconds keeps lowering the count down to 0, and the stored plan
        // then holds 0 reps for that set.
        touch(R.id.minus, MotionEvent.ACTION_DOWN);
        wait(Duration.ofSeconds(2));
        touch(R.id.minus, MotionEvent.ACTION_UP);
        assertEquals(0, fragment().counter.getValue());
        ArrayList<WorkoutTemplate> stored = WorkoutStore.getTemplates(true);
        assertEquals(0, stored.get(stored.size() - 1).workouts.get(0).getRepsAt(0, 0));
    }

    @Test
    public void backMidWorkoutAsksToSaveDiscardOrCancel() {
        MainActivity activity = start("beginner");
        // With no set done yet, back closes the screen without asking.
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());

        activity = start("beginner");
        tapCounter();
        activity.onBackPressed();
        // After a set, back opens a dialog: the negative button keeps the workout going, neutral
        // leaves without saving and positive leaves and saves the sets done so far.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertTrue(WorkoutStore.loadWorkouts(false).isEmpty());

        activity = start("beginner");
        tapCounter();
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        List<WorkoutStatistics> saved = WorkoutStore.loadWorkouts(false);
        assertEquals(1, saved.size());
        assertEquals(Collections.singletonList(10), reps(saved.get(0).items.get(0)));
    }

    @Test
    public void rotationKeepsPositionRoundEquipmentAndStatistics() {
        storeSupersetPlan();
        start("#ss");
        // Two counter taps finish round 1 of the superset, so the recreated fragment must bring
        // back set, round and equipment along with the two recorded sets.
        tapCounter();
        tapCounter();
        controller.recreate();
        idle();
        WorkoutFragment restored = fragment();
        assertEquals("0 1 {\"eq\":1,\"wp\":5}", restored.currentSet + " " + restored.currentRepetition + " " + restored.currentEquipment);
        assertEquals(2, ((StatisticsSuperset) restored.statistics.items.get(0)).sets.size());
        assertEquals("Swing", text(R.id.currentExercise));
        // Two more taps finish round 2 and move on to the next element, showing that the restored
        // round counter still works.
        tapCounter();
        tapCounter();
        assertEquals(1, fragment().currentElement);
    }

    @Test
    public void exerciseImagesCycleOrAnimateAndUnknownOnesAreGray() {
        start("beginner");
        AnimatedImageView icon = fragment().icon;
        // The swing has two frames, and a one-second step alternates between them.
        assertTrue(shows(icon, R.drawable.swing_1));
        wait(Duration.ofSeconds(1));
        assertTrue(shows(icon, R.drawable.swing_2));
        wait(Duration.ofSeconds(1));
        assertTrue(shows(icon, R.drawable.swing_1));
        tapCounter();
        tapTimer();
        tapCounter();
        tapTimer();
        // Push-up has a single image, so there are no frame names and the view leaves the animated
        // set.
        assertNull(icon.imageNames);
        assertTrue(shows(icon, R.drawable.pushup));
        assertFalse(AnimatedImageView.activeViews.contains(icon));
        // An image name with no matching drawable shows a gray color, and an empty list also
        // leaves the view out of the animated set.
        icon.setImageSource(null, Collections.singletonList("nosuch"));
        assertEquals(MainActivity.instance.getColor(android.R.color.darker_gray), ((ColorDrawable) icon.getDrawable()).getColor());
        icon.setImageSource(null, Collections.emptyList());
        assertFalse(AnimatedImageView.activeViews.contains(icon));
    }

    private static boolean shows(AnimatedImageView icon, int resId) {
        // The drawables are separate instances, so the bitmaps are compared pixel by pixel.
        Bitmap expected = ((BitmapDrawable) icon.getResources().getDrawable(resId, null)).getBitmap();
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(expected);
    }
}
