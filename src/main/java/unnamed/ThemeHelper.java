/*
 * Adds window flags to an activity with keep-screen-on always set, and maps a drawable name to its
 * resource id.
 */
package unnamed;

import android.text.TextUtils;
import android.view.WindowManager;

import com.talvenix.kettlebell.Program;

/**
 * Window flags for the workout screen and drawable lookup by name.
 */
public final class ThemeHelper {
    public static void applyWindowFlags(ToolbarActivity a, int flags) {
        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | flags);
    }

    public static int resolveImage(String name) {
        int id = 0;
        if (!TextUtils.isEmpty(name)) {
            id = Program.context.getResources().getIdentifier(name, "drawable", Program.context.getPackageName());
        }
        // getIdentifier returns 0 for an unknown name, so both that and an empty name yield the
        // platform grey.
        return id == 0 ? android.R.color.darker_gray : id;
    }
}
