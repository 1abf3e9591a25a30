package unnamed;

/**
 * Calories burnt by one set: its reps times the exercise's calories per rep, scaled by the user's
 * body weight factor.
 */
public final class LoadCalculator {

    public static float calculate(WorkoutStatistics.StatisticsSet set, float weightFactor) {
        Exercise exercise = MuscleLoadProfiles.getExercise(set.id);
        if (exercise == null) return 0f;
        int reps = 0;
        for (Integer r : set.reps) {
            reps += r;
        }
        return reps * exercise.kcal * weightFactor;
    }
}
