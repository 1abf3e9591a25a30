/*
 * Draws a number centred in the view, with an optional smaller line of text just above it.
 * setValue stores the number together with its formatted text and repaints. onDraw places the
 * value around the vertical centre and puts the top line directly over the value's glyphs.
 */
package com.talvenix.kettlebell.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talvenix.kettlebell.R;

import unnamed.NumberText;
import unnamed.ThemeColors;

/**
 * The repetition counter: a big number with a small line of text above it (the weight).
 */
public class CounterView extends View {
    /**
     * Both value fields are public. Assigning them directly bypasses setValue, so the text is not
     * reformatted and the view does not repaint until something invalidates it.
     */
    public int value;
    public String valueText = "";

    private String topText = "";
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 72, getResources().getDisplayMetrics()));
        valuePaint.setColor(ThemeColors.resolve(R.attr.colorAccent));
        topPaint.setTextAlign(Paint.Align.CENTER);
        topPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        topPaint.setColor(ThemeColors.resolve(R.attr.theme_color_300));
    }

    public void setValue(int v) {
        value = v;
        valueText = NumberText.format(v);
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setTopText(String s) {
        // A null argument becomes "" so that onDraw can call isEmpty on it.
        topText = s == null ? "" : s;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float valueY = getHeight() / 2f - (valuePaint.descent() + valuePaint.ascent()) / 2;
        // valueText can be set to null from outside; the value is then skipped and only the top
        // line is drawn.
        if (valueText != null) {
            canvas.drawText(valueText, x, valueY, valuePaint);
        }
        if (!topText.isEmpty()) {
            // valueY plus the negative ascent is the top of the value's glyphs. Subtracting the
            // top paint's descent rests the top line there. Example: with valueY 200, ascent -70
            // and descent 5, the top baseline is at 125.
            float topY = valueY + valuePaint.ascent() - topPaint.descent();
            canvas.drawText(topText, x, topY, topPaint);
        }
    }
}
