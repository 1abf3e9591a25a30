package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.talvenix.kettlebell.R;

public class ToolbarActivity extends b3 {
    public static final int FLAG_NONE;

    static {
        FLAG_NONE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 36) {
            a().a(this, new m40(true) {
                @Override
                public final void d() {
                    // Disabled while delegating so onBackPressed() does not come back into this callback.
                    e(false);
                    ToolbarActivity.this.onBackPressed();
                    e(true);
                }
            });
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        View toolbar = findViewById(R.id.toolbar);
        View viewGroup = (View) toolbar.getParent();

        bp0.d.k(viewGroup, new KeyUtils());
    }
}
