/*
 * Launches MainActivity under Robolectric with the beginner plan id and checks the workout
 * screen's first exercise name and rep prompt.
 */
package com.talvenix.kettlebell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity opens the workout of a bundled plan. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnTheWorkoutOfABundledPlan() {
        Bundle args = new Bundle();
        args.putString("id", "beginner");
        // StartScreen.intentFor puts the fragment class name and the bundle into the intent as
        // extras.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                StartScreen.intentFor("unnamed.WorkoutFragment", args)).setup().get();
        // Runs posted main-looper work so the fragment has filled its views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Swing", ((TextView) activity.findViewById(R.id.currentExercise)).getText().toString());
        assertEquals("Do 10 reps", ((TextView) activity.findViewById(R.id.reps)).getText().toString());
    }
}
