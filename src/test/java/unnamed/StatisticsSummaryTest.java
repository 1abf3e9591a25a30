/*
 * Tests the statistics summary shown inside MainActivity, fed from workouts serialized into the
 * "pref_statistics" preference through DurationFormatter, the same format the rest of the app
 * reads. Helpers append built WorkoutStatistics records to that list, open the fragment through
 * StartScreen.intentFor, and read its text views, muscle rows and chart totals. The purchase flag
 * is cleared before and after each test and the local broadcast singleton is reset, so lock state
 * and receivers start fresh.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvenix.billing.BillingStandIn;
import com.talvenix.kettlebell.MainActivity;
import com.talvenix.kettlebell.Program;
import com.talvenix.kettlebell.R;
import com.talvenix.kettlebell.StartScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The statistics summary on MainActivity over workouts saved as WorkoutFragment saves them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsSummaryTest {
    /**
     * One day in milliseconds, used to place workouts relative to now.
     */
    private static final long DAY = 86400000L;
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() {
        LocalBroadcastManager.instance = null;
        BillingStandIn.setPurchasedForTest(false);
    }

    @After
    public void unlockOff() {
        BillingStandIn.setPurchasedForTest(false);
    }

    /**
     * The third argument is stored in totalPoints and the fourth in totalLoad; the screen shows
     * them as the weight and calorie figures.
     */
    private static WorkoutStatistics workout(long ago, long seconds, int kg, float kcal, WorkoutStatistics.StatisticsItem... items) {
        WorkoutStatistics w = new WorkoutStatistics();
        w.startTime = System.currentTimeMillis() - ago;
        w.duration = seconds;
        w.totalPoints = kg;
        w.totalLoad = kcal;
        for (WorkoutStatistics.StatisticsItem item : items) w.items.add(item);
        return w;
    }

    private static WorkoutStatistics.StatisticsSet set(String id, float kg, int reps) {
        // Builds a set for the exercise looked up by id, then sets its weight and adds one reps
        // entry.
        WorkoutStatistics.StatisticsSet s = WorkoutStatistics.createSet(MuscleLoadProfiles.getExercise(id), 0);
        s.weightKg = kg;
        s.reps.add(reps);
        return s;
    }

    /**
     * Reads the stored list, appends and writes it back, so repeated calls add up instead of
     * overwriting.
     */
    private static void save(WorkoutStatistics... workouts) {
        List<WorkoutStatistics> list = DurationFormatter.parseList(AppPreferences.getString("pref_statistics"));
        for (WorkoutStatistics w : workouts) list.add(w);
        AppPreferences.setString("pref_statistics", DurationFormatter.formatList(list));
    }

    private StatisticsSummaryFragment open() {
        controller = Robolectric.buildActivity(MainActivity.class,
                StartScreen.intentFor(StatisticsSummaryFragment.class.getName(), new Bundle())).setup();
        idle();
        return (StatisticsSummaryFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(StatisticsSummaryFragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    private static void tap(StatisticsSummaryFragment f, int id) {
        f.requireView().findViewById(id).performClick();
        idle();
    }

    private static String rows(StatisticsSummaryFragment f) {
        RecyclerView list = f.requireView().findViewById(R.id.weightLifted);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.weight)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void showsThePeriodsTotalsAndShares() {
        save(workout(3 * DAY, 1800, 1500, 200.7f, set("swing", 16, 100)),
                workout(10 * DAY, 2400, 2600, 150.6f, set("lunge", 16, 100)));
        StatisticsSummaryFragment f = open();
        // Only the 3-day-old workout falls in one week: 1800 s shows as 30:00, 1500 kg as "1 ton",
        // and 200.7 kcal as 200, whole units without rounding up.
        assertEquals("1 week|30:00|1 ton|200", text(f, R.id.weeks1) + "|" + text(f, R.id.duration) + "|" + text(f, R.id.weight) + "|" + text(f, R.id.calories));
        // Swing's 1600 kg (16 × 100) is shared over the muscles in tonnes to one decimal: 0.1 +
        // 0.1 + 0.1 + 0.5 + 0.2 + 0.6 = 1.6.
        assertEquals("Biceps 0.1;Chest 0.1;Triceps 0.1;Back 0.5;Shoulders 0.2;Legs 0.6;", rows(f));
        tap(f, R.id.weeks2);
        // Two weeks add the 10-day workout: 1800 + 2400 = 4200 s = 1:10:00, 4100 kg as "4 tons",
        // and 200.7 + 150.6 = 351.3 as 351.
        assertEquals("1:10:00|4 tons|351", text(f, R.id.duration) + "|" + text(f, R.id.weight) + "|" + text(f, R.id.calories));
        // Legs then hold 1800 kg across both workouts.
        assertEquals(1800f, f.bodyPartsChart.totals[5], 0.01f);
        // The selected period is drawn orange and the others grey.
        assertEquals(0xFFE65100, ((TextView) f.requireView().findViewById(R.id.weeks2)).getCurrentTextColor());
        assertEquals(0xFF9E9E9E, ((TextView) f.requireView().findViewById(R.id.weeks1)).getCurrentTextColor());
        tap(f, R.id.weeks1);
        assertEquals("30:00|1 ton|200", text(f, R.id.duration) + "|" + text(f, R.id.weight) + "|" + text(f, R.id.calories));
        tap(f, R.id.share);
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the current period's figures, one per line, and ends with the
        // share link string.
        assertTrue(shared, shared.contains("30:00\n1 ton\n200") && shared.endsWith("\n" + f.getString(R.string.share_link)));
    }

    @Test
    public void periodsCountWorkoutsFromTheirStartOn() {
        long[] ago = {7 * DAY - 60000, 7 * DAY + 60000, 14 * DAY - 60000, 14 * DAY + 60000, 28 * DAY - 60000, 28 * DAY + 60000};
        // Durations of 1 << i seconds (1, 2, 4, 8, 16, 32) make each sum show which workouts were
        // counted.
        for (int i = 0; i < ago.length; i++) save(workout(ago[i], 1 << i, 0, 0));
        StatisticsSummaryFragment f = open();
        assertEquals("0:01", text(f, R.id.duration));
        tap(f, R.id.weeks2);
        // One week counts only the workout a minute inside it (1 s); two weeks add 2 + 4 for 7 s;
        // four weeks give 1 + 2 + 4 + 8 + 16 = 31 s, leaving out the one a minute past 28 days.
        assertEquals("0:07", text(f, R.id.duration));
        tap(f, R.id.weeks4);
        assertEquals("0:31", text(f, R.id.duration));
    }

    @Test
    public void splitsEachExercisesKilogramsOverItsMuscles() {
        WorkoutStatistics.StatisticsSuperset superset = new WorkoutStatistics.StatisticsSuperset();
        superset.sets.add(set("press", 32, 50));
        superset.sets.add(set("lunge", 16, 100));
        save(workout(DAY, 60, 4800, 0, set("swing", 16, 100), superset));
        StatisticsSummaryFragment f = open();
        // Swing 16 × 100, press 32 × 50 and lunge 16 × 100 are 1600 kg each; superset sets count
        // like plain sets, and the muscle totals add back up to 4800.
        assertEquals("Biceps 0.2;Chest 0.3;Triceps 0.6;Back 0.8;Shoulders 1.1;Legs 1.8;", rows(f));
        assertArrayEquals(new float[]{200, 300, 600, 800, 1100, 1800}, f.bodyPartsChart.totals, 0.01f);
    }

    @Test
    public void lockCoversTheSummaryUntilAPurchaseIsSet() {
        StatisticsSummaryFragment f = open();
        // Without a purchase both the lock and the blur cover the summary.
        assertEquals(View.VISIBLE, f.lockView.getVisibility());
        assertEquals(View.VISIBLE, f.blurView.getVisibility());
        tap(f, R.id.lock);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the offer reports that billing is unavailable instead of completing a
        // purchase.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Billing is not available"));
        tap(f, R.id.blur);
        // Tapping the blur opens a new offer dialog rather than reusing the first.
        assertNotSame(offer, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(f, R.id.weeks4);
        assertEquals(View.VISIBLE, f.lockView.getVisibility());
        BillingStandIn.setPurchasedForTest(true);
        // Once the purchase flag is set, the next period tap hides both covers.
        tap(f, R.id.weeks4);
        assertEquals(View.INVISIBLE, f.lockView.getVisibility());
        assertEquals(View.INVISIBLE, f.blurView.getVisibility());
    }

    @Test
    public void reloadsOnResumeAndBroadcastsUntilDetached() {
        StatisticsSummaryFragment f = open();
        save(workout(DAY, 60, 0, 0));
        controller.pause().resume();
        // Resuming reloads the saved list.
        assertEquals("1:00", text(f, R.id.duration));
        save(workout(DAY, 60, 0, 0));
        WorkoutEvents.onWorkoutFinished();
        // The finished-workout event takes effect only after the main looper runs.
        assertEquals("1:00", text(f, R.id.duration));
        idle();
        assertEquals("2:00", text(f, R.id.duration));
        save(workout(DAY, 60, 0, 0));
        Program.sendBroadcast(new Intent("com.talvenix.kettlebell.plan.updated"));
        idle();
        // A plan-updated broadcast does not trigger a reload, so the third workout stays
        // uncounted.
        assertEquals("2:00", text(f, R.id.duration));
        BillingStandIn.setPurchasedForTest(true);
        Program.sendBroadcast(new Intent("app.activated"));
        idle();
        // The activation broadcast both reloads and removes the lock.
        assertEquals("3:00", text(f, R.id.duration));
        assertEquals(View.INVISIBLE, f.lockView.getVisibility());
        controller.pause().stop().destroy();
        // Destroying the activity unregisters the fragment's receivers, leaving both maps empty.
        assertTrue(LocalBroadcastManager.instance.receivers.isEmpty());
        assertTrue(LocalBroadcastManager.instance.actionFilters.isEmpty());
    }
}
