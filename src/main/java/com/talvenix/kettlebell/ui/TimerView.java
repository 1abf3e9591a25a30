/*
 * Counts down from start(seconds). start records the wall-clock start and end times, cancels any
 * pending tick, lists itself in tasks and posts run one second later. Each run repaints the view.
 * It stops if it is no longer listed or if startTime has been zeroed. Once the end time is reached
 * it records the duration, clears the times, unlists itself and notifies the listener; otherwise
 * it posts itself again. onDraw works out the remaining time from the clock rather than from the
 * count of ticks, and external code stops the timer by zeroing startTime or removing it from
 * tasks.
 */
package com.talvenix.kettlebell.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talvenix.kettlebell.R;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ThemeColors;

/**
 * A countdown shown as the remaining mm:ss inside a ring whose arc shrinks as the time runs out.
 * It ticks once a second on the main thread and tells its listener when the time is up.
 */
public class TimerView extends View implements Runnable {
    public interface OnTimerCompleteListener {
        void onTimerFinished(TimerView timerView);
    }

    /**
     * These are wall-clock milliseconds; a startTime of 0 means the timer is not running.
     */
    public long startTime;
    public long endTime;
    /**
     * This is set only on completion, to the whole duration in seconds (start(90) gives 90); it is
     * not updated while counting.
     */
    public int elapsedSeconds;
    /**
     * Using the main looper means that run, and the invalidate calls inside it, happen on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The runnables of this timer that are posted on the handler; a tick that is not listed stops. */
    public final ArrayList<Runnable> tasks = new ArrayList<>();

    private OnTimerCompleteListener listener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(ThemeColors.resolve(R.attr.theme_color_300));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(ThemeColors.resolve(R.attr.colorAccent));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics()));
        textPaint.setColor(ThemeColors.resolve(R.attr.colorAccent));
    }

    public void setOnCompleteListener(OnTimerCompleteListener l) {
        listener = l;
    }

    public void start(int seconds) {
        // Dropping the pending tick and the listed tasks before re-arming means a restart leaves a
        // single chain of ticks, not two.
        handler.removeCallbacks(this);
        tasks.clear();
        elapsedSeconds = 0;
        startTime = System.currentTimeMillis();
        // The long literal makes the multiplication long, so a large number of seconds cannot
        // overflow int.
        endTime = startTime + seconds * 1000L;
        tasks.add(this);
        handler.postDelayed(this, 1000);
        invalidate();
    }

    @Override
    public void run() {
        // Repainting comes first, so even a final or stopped tick redraws the view.
        invalidate();
        if (!tasks.contains(this)) {
            return;
        }
        // Stopped from outside: no more ticks and no completion.
        if (startTime == 0L) {
            tasks.remove(this);
            return;
        }
        long now = System.currentTimeMillis();
        if (now >= endTime) {
            // The full duration is recorded even if this tick arrived late.
            elapsedSeconds = (int) ((endTime - startTime) / 1000);
            // The times are cleared before the listener runs, so the listener sees a stopped
            // timer, and a start() call from it is not undone afterwards.
            startTime = 0L;
            endTime = 0L;
            tasks.remove(this);
            if (listener != null) {
                listener.onTimerFinished(this);
            }
            return;
        }
        // The end is checked only once per tick, so completion is noticed up to about a second
        // after endTime.
        handler.postDelayed(this, 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        // A stopped timer shows zero remaining.
        long remaining = startTime == 0L ? 0 : Math.max(0, endTime - now);
        // After a stop both times are 0, so total is 0 and only the plain ring is drawn.
        long total = endTime - startTime;

        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // The oval is inset by half the stroke so the whole stroke stays inside the centred
        // square.
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(bounds, ringPaint);
        if (total > 0) {
            // -90 starts the arc at the top. Example: with 30 s of 60 remaining the sweep is 180
            // degrees.
            canvas.drawArc(bounds, -90, 360f * remaining / total, false, arcPaint);
        }

        // Rounded up, so the text shows 0:00 only when the time is up.
        long seconds = (remaining + 999) / 1000;
        // Example: a remaining time of 61001 ms rounds up to 62 s and displays as "01:02".
        String text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
