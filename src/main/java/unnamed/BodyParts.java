package unnamed;

import com.talvenix.kettlebell.Program;
import com.talvenix.kettlebell.R;

/**
 * The six body parts the statistics split the lifted weight over, and their titles.
 */
public final class BodyParts {
    public static final String[] PARTS = {"biceps", "chest", "triceps", "back", "shoulders", "legs"};
    private static final int[] TITLES = {R.string.body_biceps, R.string.body_chest, R.string.body_triceps,
            R.string.body_back, R.string.body_shoulders, R.string.body_legs};

    /** The part's name itself when it is not one of PARTS. */
    public static String title(String part) {
        for (int i = 0; i < PARTS.length; i++) {
            if (PARTS[i].equals(part)) {
                return Program.context.getString(TITLES[i]);
            }
        }
        return part;
    }
}
