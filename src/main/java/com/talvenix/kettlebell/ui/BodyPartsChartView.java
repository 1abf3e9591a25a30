/*
 * Adds up a load for each body part over a list of workouts and draws one labelled bar per part.
 * setData flattens supersets into their sets. For each set it looks up the exercise by the set's
 * id and adds that exercise's factor for every part times the set's points to that part's total.
 * Sets whose exercise is not found add nothing. onDraw gives each part an equal row, with the name
 * in the left third and a track with its bar across the right two thirds.
 */
package com.talvenix.kettlebell.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talvenix.kettlebell.R;

import java.util.ArrayList;

import unnamed.BodyParts;
import unnamed.Exercise;
import unnamed.MuscleLoadProfiles;
import unnamed.ThemeColors;
import unnamed.WorkoutStatistics;

/**
 * Kilograms lifted per body part, one horizontal bar per part with its name. Bars are scaled to
 * the biggest part (scale to max) or to the sum of all parts.
 */
public class BodyPartsChartView extends View {
    /** Kilograms per body part, in BodyParts.PARTS order. */
    public float[] totals = new float[BodyParts.PARTS.length];

    /**
     * When false, each bar is drawn as a share of the sum of all parts. When true, the biggest
     * part fills its whole track.
     */
    private boolean scaleToMax;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BodyPartsChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(ThemeColors.resolve(R.attr.colorAccent));
        trackPaint.setColor(ThemeColors.resolve(R.attr.theme_color_300));
        trackPaint.setAlpha(80);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setData(ArrayList workouts) {
        // A new array is made so that repeated calls do not keep adding to the old totals.
        totals = new float[BodyParts.PARTS.length];
        for (Object workout : workouts) {
            for (WorkoutStatistics.StatisticsItem item : ((WorkoutStatistics) workout).items) {
                if (item.isSuperset()) {
                    for (WorkoutStatistics.StatisticsItem set : ((WorkoutStatistics.StatisticsSuperset) item).sets) {
                        add((WorkoutStatistics.StatisticsSet) set);
                    }
                } else {
                    add((WorkoutStatistics.StatisticsSet) item);
                }
            }
        }
        invalidate();
    }

    public void setScaleToMax(boolean b) {
        scaleToMax = b;
        invalidate();
    }

    private void add(WorkoutStatistics.StatisticsSet set) {
        Exercise exercise = MuscleLoadProfiles.getExercise(set.id);
        if (exercise == null) {
            return;
        }
        float points = set.getPoints();
        for (int i = 0; i < totals.length; i++) {
            // Example: a factor of 0.5 and a set worth 100 points add 50 to that part.
            totals[i] += exercise.factor(BodyParts.PARTS[i]) * points;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example with totals {30, 10}: scaling to the max gives 30, so the bars fill 1 and 1/3 of
        // the track; scaling to the sum gives 40, so they fill 3/4 and 1/4.
        float scale = 0;
        for (float total : totals) {
            scale = scaleToMax ? Math.max(scale, total) : scale + total;
        }

        int rows = totals.length;
        float rowHeight = (float) getHeight() / rows;
        float labelWidth = getWidth() / 3f;
        float barWidth = getWidth() - labelWidth;
        for (int i = 0; i < rows; i++) {
            // The bar takes the middle half of its row. Example: with a row height of 40, the bar
            // runs from 10 to 30 inside the row.
            float top = i * rowHeight + rowHeight / 4;
            float bottom = (i + 1) * rowHeight - rowHeight / 4;
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the text is centred on the row's middle.
            float textY = i * rowHeight + rowHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(BodyParts.title(BodyParts.PARTS[i]), 0, textY, textPaint);
            canvas.drawRect(labelWidth, top, labelWidth + barWidth, bottom, trackPaint);
            // When every total is zero (for example, no data) the scale is 0, so only the empty
            // tracks are drawn and no division by zero happens.
            if (scale > 0) {
                canvas.drawRect(labelWidth, top, labelWidth + barWidth * totals[i] / scale, bottom, barPaint);
            }
        }
    }
}
