package com.talvenix.kettlebell.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A veil over another view: the covered content shows through faintly. No real blur is made.
 */
public class BlurringView extends View {
    private static final int VEIL_COLOR = 0xE6FFFFFF;
    private View blurredView;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View v) {
        blurredView = v;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to cover until a view is set.
        if (blurredView != null) {
            canvas.drawColor(VEIL_COLOR);
        }
    }
}
