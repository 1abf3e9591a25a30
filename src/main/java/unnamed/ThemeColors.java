package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.talvenix.kettlebell.Program;

/**
 * Resolves colour attributes of the application theme.
 */
public final class ThemeColors {
    public static int resolve(int attr) {
        TypedValue value = new TypedValue();
        // The application context carries no manifest theme, so the app's theme is applied here.
        Resources.Theme theme = Program.context == null ? null : new ContextThemeWrapper(Program.context, Program.context.getApplicationInfo().theme).getTheme();
        if (theme != null && theme.resolveAttribute(attr, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            if (value.resourceId != 0) {
                return Program.context.getResources().getColor(value.resourceId, theme);
            }
        }
        return 0xFF888888;
    }
}
