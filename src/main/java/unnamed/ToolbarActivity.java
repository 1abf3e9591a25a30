/*
 * Base activity that routes back gestures to onBackPressed on API 36 and above and, once creation
 * finishes, applies a window-insets listener to the toolbar's parent view.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.talvenix.kettlebell.R;

public class ToolbarActivity extends AppCompatActivity {
    public static final int FLAG_NONE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 36) {
            // The callback is tied to this activity's lifecycle and starts enabled.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public final void handleOnBackPressed() {
                    // Disabled while delegating so onBackPressed() does not come back into this callback.
                    setEnabled(false);
                    ToolbarActivity.this.onBackPressed();
                    setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after subclasses' onCreate, so the content view is already set; a layout without
        // R.id.toolbar makes getParent throw NullPointerException.
        View toolbar = findViewById(R.id.toolbar);
        View viewGroup = (View) toolbar.getParent();

        ViewCompat.setOnApplyWindowInsetsListener(viewGroup, new KeyUtils());
    }
}
