package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvenix.kettlebell.MainActivity;

/**
 * Opens a screen in the running main activity.
 */
public final class ScreenNavigator {
    public static void show(Class<? extends Fragment> cls, Bundle args) {
        MainActivity.instance.showScreen(cls, args);
    }
}
