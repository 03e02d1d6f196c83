/*
 * Stand-in for wang AVLoadingIndicatorView (not served by any registry): a loading indicator of
 * three dots that grow and shrink in turn while the view is attached and visible, drawn on a
 * Canvas and driven by a ValueAnimator.
 */
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the three pulsing dots are drawn, in white, and attrs go only to View, unlike the
     * library's view, which reads its indicator kind and colour from layout attributes.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.WHITE);
        mAnimator.setDuration(750);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / DOTS;
        float maxRadius = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float fraction = mAnimator.isStarted() ? (Float) mAnimator.getAnimatedValue() : 0f;
        for (int i = 0; i < DOTS; i++) {
            // Each dot lags the one before it by a third of the cycle.
            float phase = (fraction + (float) (DOTS - i) / DOTS) % 1f;
            float scale = 0.4f + 0.6f * Math.abs(1f - 2f * phase);
            canvas.drawCircle(getPaddingLeft() + cell * (i + 0.5f), cy, maxRadius * scale, mPaint);
        }
    }
}
