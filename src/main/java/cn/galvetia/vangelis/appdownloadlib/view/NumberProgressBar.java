/*
 * Custom View that draws a progress row: a thicker reached segment, the percentage text, then a
 * thinner unreached segment, all centred on the view's vertical middle. setProgress stores the
 * value and invalidates. onDraw recomputes the whole layout from the current width each time, and
 * onMeasure sizes the height to fit the text or the taller bar.
 */
package cn.galvetia.vangelis.appdownloadlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带数字的进度条：已完成部分、"xx%" 文字、未完成部分排成一行，进度 0 到 100。
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private static final int REACHED_COLOR = Color.rgb(0xFF, 0xB3, 0x00);
    private static final int UNREACHED_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);

    private int progress;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float reachedBarHeight;
    private final float unreachedBarHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bar heights and the text gap are fixed in dp and turned into pixels once, here.
        reachedBarHeight = dp2px(2.5f);
        unreachedBarHeight = dp2px(1f);
        textOffset = dp2px(3f);
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * @param progress 0 - 100
     */
    public void setProgress(int progress) {
        // Out-of-range values are ignored, so the old progress stays and nothing is redrawn.
        if (progress < 0 || progress > MAX) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        int wanted = Math.max(textHeight, (int) Math.max(reachedBarHeight, unreachedBarHeight))
                + getPaddingTop() + getPaddingBottom();
        // Width is whatever the parent offers; resolveSize gives the wanted height unless the spec
        // is exact or caps it lower.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float barWidth = right - left;

        // Example: a bar width of 200 px, progress 25 and a 6 px gap give 50, then 56 after the
        // gap, so the reached segment ends at 50, the exact progress point.
        float textStart = left + barWidth * progress / MAX;
        if (progress > 0) {
            textStart += textOffset;
        }
        // Keeps the text inside the bar. Near 100% the text is pushed back to end at the right
        // edge, and the reached segment shrinks with it.
        if (textStart + textWidth > right) {
            textStart = right - textWidth;
        }
        float reachedEnd = textStart - textOffset;
        // At 0% no reached segment is drawn and the text starts at the left padding.
        if (progress > 0 && reachedEnd > left) {
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd,
                    centerY + reachedBarHeight / 2, reachedPaint);
        }
        // Ascent is negative, so this baseline puts the text's vertical middle on centerY.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textY, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // Skipped when the text already reaches the right edge.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right,
                    centerY + unreachedBarHeight / 2, unreachedPaint);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
