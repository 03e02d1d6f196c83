/*
 * Text view that draws its own rounded-rectangle background from XML attributes, with a fill
 * color, a corner radius and an optional stroke; setBackgroungColor later changes only the fill.
 */
package cn.galvetia.vangelis.makeonec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 圆角textview
 */
public class RoundTextView extends AppCompatTextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Indices follow the RoundTextView styleable: 0 is the fill (default white), 1 the stroke
        // color (default black), 2 the stroke width in pixels (default 0) and 3 the corner radius
        // (default 0); a view with none of them set gets a white square background.
        TypedArray attributes = context.getTheme().
                obtainStyledAttributes(attrs, R.styleable.RoundTextView, defStyle, 0);
        if (attributes != null) {
            int stroke_width = attributes.getDimensionPixelSize(2, 0);
            int stroke_color = attributes.getColor(1, Color.BLACK);
            float corner_radius = attributes.getDimension(3, 0f);
            int solid_color = attributes.getColor(0, Color.WHITE);
            attributes.recycle();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(solid_color);
            gradientDrawable.setCornerRadius(corner_radius);
            // A zero width means no border is drawn at all.
            if (stroke_width > 0) {
                gradientDrawable.setStroke(stroke_width, stroke_color);
            }
            setBackground(gradientDrawable);
        }
    }
    /**
     * Works only while the background is still the GradientDrawable set in the constructor; after
     * setBackground with another drawable type, the cast throws.
     */
    public void setBackgroungColor(@ColorInt int solid_color){
        ((GradientDrawable)getBackground()).setColor(solid_color);
    }
}
