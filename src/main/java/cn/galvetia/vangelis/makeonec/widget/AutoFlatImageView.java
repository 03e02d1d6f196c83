package cn.galvetia.vangelis.makeonec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 按宽度自适应高度的 ImageView：高 = 宽 * ratio。
 * Without a ratio (attribute w_ratio or setRatio) the height follows the aspect of the image, or of
 * the background when there is no image; with neither it measures like a plain ImageView.
 */
public class AutoFlatImageView extends AppCompatImageView {
    private float ratio;

    public AutoFlatImageView(Context context) {
        this(context, null);
    }

    public AutoFlatImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFlatImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFlatImageView, defStyleAttr, 0);
        ratio = a.getFloat(R.styleable.AutoFlatImageView_w_ratio, 0f);
        a.recycle();
    }

    /**
     * @param ratio height / width
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = ratio;
        if (r <= 0) {
            Drawable d = getDrawable() != null ? getDrawable() : getBackground();
            if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                r = (float) d.getIntrinsicHeight() / d.getIntrinsicWidth();
            }
        }
        if (r <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * r + 0.5f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
