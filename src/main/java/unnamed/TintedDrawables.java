package unnamed;

import android.graphics.drawable.Drawable;

import com.talvenix.kettlebell.Program;

/**
 * Drawables tinted with one colour, with bounds set so they can be used as compound drawables.
 */
public final class TintedDrawables {
    public static Drawable get(int resId, int color) {
        Drawable drawable = Program.context.getResources().getDrawable(resId, Program.context.getTheme()).mutate();
        drawable.setTint(color);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
