package unnamed;

import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Builds preference keys and spoken phrases; as a window insets listener it pads a view by the
 * system bars.
 */
public final class KeyUtils implements OnApplyWindowInsetsListener {

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    /** a, sep and b in a row; the separator is left out when either side is empty. */
    public static String join(String a, String sep, String b) {
        if (TextUtils.isEmpty(a)) return b;
        if (TextUtils.isEmpty(b)) return a;
        return a + sep + b;
    }

    public static String indexed(int i, String prefix) {
        return prefix + i;
    }

    public static String makeKey(String prefix, String name) {
        return prefix + name;
    }
}
