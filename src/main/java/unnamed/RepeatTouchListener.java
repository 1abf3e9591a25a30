/*
 * Repeats clicks on a main-thread Handler: a press fires once and schedules the repeater, which
 * fires again and reschedules itself while pressedView is set. Release or cancel clears
 * pressedView and the pending callback, which ends the loop.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once when pressed, then keeps clicking while the finger stays down: after 400 ms, then
 * every 100 ms.
 */
public final class RepeatTouchListener implements View.OnTouchListener {
    private final View.OnClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View pressedView;
    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                listener.onClick(pressedView);
                handler.postDelayed(this, 100);
            }
        }
    };

    public RepeatTouchListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Removing any pending repeat first keeps a second press from running two loops at
                // once.
                handler.removeCallbacks(repeater);
                pressedView = view;
                view.setPressed(true);
                listener.onClick(view);
                handler.postDelayed(repeater, 400);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeater);
                pressedView = null;
                view.setPressed(false);
                return true;
            default:
                // Moves are not consumed and do not stop the repeat, so it goes on while the
                // finger slides, even off the view.
                return false;
        }
    }
}
