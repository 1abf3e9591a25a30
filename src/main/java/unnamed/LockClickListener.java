/*
 * Click listener that calls LockDialogs.show for any view it is attached to.
 */
package unnamed;

import android.view.View;

public final class LockClickListener implements View.OnClickListener{
    @Override
    public final void onClick(View view) {
        LockDialogs.show();
    }
}
