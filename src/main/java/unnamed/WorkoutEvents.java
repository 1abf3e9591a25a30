package unnamed;

import android.content.Intent;

import com.talvenix.kettlebell.Program;

/**
 * Tells the screens that show statistics that a workout has been saved.
 */
public final class WorkoutEvents {

    public static void onWorkoutFinished() {
        Program.sendBroadcast(new Intent("statistics.updated"));
    }
}
