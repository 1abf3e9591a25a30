package unnamed;

import android.util.TypedValue;

import com.talvenix.kettlebell.Program;

/**
 * Resolves colour attributes of the application theme.
 */
public final class ThemeColors {
    public static int resolve(int attr) {
        TypedValue value = new TypedValue();
        if (Program.context != null && Program.context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            if (value.resourceId != 0) {
                return Program.context.getResources().getColor(value.resourceId, Program.context.getTheme());
            }
        }
        return 0xFF888888;
    }
}
