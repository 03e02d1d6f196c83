/*
 * ViewPager whose swipe paging can be turned off from XML. When the flag is false, it neither
 * intercepts touches, so child views still get them, nor pages on them.
 */
package cn.galvetia.vangelis.makeonec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.galvetia.vangelis.makeonec.R;

public class NoScrollViewPager extends ViewPager {

    private boolean isScroll = true;

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoScrollViewPager);
        // Reads the first attribute of the NoScrollViewPager styleable; if it is absent, the value
        // is true and normal swiping is kept.
        isScroll = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }

       return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onTouchEvent(ev);
        }

        // Consumes the event without passing it on, so drags do not move pages.
        return true;
    }
}
