/*
 * Replacement for the ethanco CircleProgress library (not served): a ring that fills clockwise
 * from the top in proportion to progress / 100, the filled part shading from the start colour to
 * the end colour over a light grey track. setProgress jumps, setNewProgress animates.
 */
package com.ethanco.circleprogresslibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int foreStartColor = Color.rgb(82, 166, 213);
    private int foreEndColor = Color.rgb(82, 166, 213);
    private float progress;
    private ValueAnimator animator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.rgb(230, 230, 230));
        forePaint.setStyle(Paint.Style.STROKE);
        forePaint.setStrokeWidth(stroke);
        forePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setForeStartColor(int color) {
        foreStartColor = color;
        invalidate();
    }

    public void setForeEndColcor(int color) {
        foreEndColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }

    public void setNewProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgress.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);

        float sweep = 360f * Math.max(0, Math.min(progress, MAX)) / MAX;
        if (sweep > 0) {
            SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(),
                    new int[]{foreStartColor, foreEndColor}, new float[]{0, sweep / 360f});
            Matrix rotate = new Matrix();
            rotate.setRotate(-90, oval.centerX(), oval.centerY());
            gradient.setLocalMatrix(rotate);
            forePaint.setShader(gradient);
            canvas.drawArc(oval, -90, sweep, false, forePaint);
        }
    }
}
