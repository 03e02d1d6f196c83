/*
 * Replacement for the contrarywind WheelView library (not served): a vertical wheel of text rows
 * (five visible) that the user drags; on release it settles on the nearest row, which is drawn in
 * the centre colour between two lines. Cyclic wheels wrap around. The centred row is also the
 * view's content description, as accessibility services read it.
 */
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private WheelAdapter adapter;
    private boolean cyclic = true;
    /** Scroll position in rows: 0 shows the first item in the centre. */
    private float offset;
    private float lastY;
    private ValueAnimator settle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.rgb(42, 42, 42));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.rgb(168, 168, 168));
        linePaint.setColor(Color.rgb(210, 210, 210));
        setTextSize(18);
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    /** size is in sp. */
    public void setTextSize(float size) {
        // The size is read as sp, so it follows the user's font scale, and it is applied even when
        // zero or negative; the library's WheelView multiplies it by the display density only and
        // ignores sizes that are not positive.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        offset = 0;
        describeCenter();
        requestLayout();
        invalidate();
    }

    /** Sets the content description to the row nearest the centre (none when empty). */
    private void describeCenter() {
        int n = count();
        int index = Math.round(offset);
        if (cyclic && n > 0) {
            index = ((index % n) + n) % n;
        }
        setContentDescription(index >= 0 && index < n ? String.valueOf(adapter.getItem(index)) : null);
    }

    private float rowHeight() {
        return centerPaint.getTextSize() * 2;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        int n = count();
        if (n == 0) {
            return;
        }
        int first = (int) Math.floor(offset) - VISIBLE_ROWS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ROWS + 2; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % n) + n) % n;
            } else if (i < 0 || i >= n) {
                continue;
            }
            float y = centerY + (i - offset) * row;
            Paint paint = Math.abs(i - offset) < 0.5f ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f,
                    y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset -= (event.getY() - lastY) / rowHeight();
                lastY = event.getY();
                if (!cyclic) {
                    offset = Math.max(0, Math.min(offset, count() - 1));
                }
                invalidate();
                return true;
            // Release only settles on the nearest row with no momentum, unlike the library's
            // WheelView, which keeps a fast flick scrolling before it settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle = ValueAnimator.ofFloat(offset, Math.round(offset));
                settle.setDuration(150);
                settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offset = (float) animation.getAnimatedValue();
                        describeCenter();
                        invalidate();
                    }
                });
                settle.start();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
