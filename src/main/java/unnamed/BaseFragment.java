package unnamed;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.talvenix.kettlebell.R;

/**
 * A screen of the app: sets the title and subtitle on the activity's toolbar and may stop a back
 * press.
 */
public class BaseFragment extends Fragment {
    public void setTitle(int resId) {
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            toolbar.setTitle(resId);
        }
    }

    public void setSubtitle(CharSequence s) {
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            toolbar.setSubtitle(s);
        }
    }

    /**
     * Returns true when the fragment has taken care of the back press itself (for example by
     * asking the user first), false to let the activity go back.
     */
    public boolean confirmExit() {
        return false;
    }

    private Toolbar findToolbar() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.findViewById(R.id.toolbar);
    }
}
