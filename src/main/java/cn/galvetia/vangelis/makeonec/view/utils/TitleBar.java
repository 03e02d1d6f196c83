/*
 * Lets a plain click listener handle the back element of the title view it extends.
 */
package cn.galvetia.vangelis.makeonec.view.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.galvetia.vangelis.makeonec.widget.TitleView;

/**
 * The title bar of the web page: a TitleView whose back element takes a plain click listener.
 */
public class TitleBar extends TitleView {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the listener in the title view's left-element listener, which replaces that view's
     * default of finishing the activity; the listener must be non-null, because the wrapper calls
     * it directly on every click.
     */
    public void setBackOnClick(final View.OnClickListener listener) {
        setOnLeftIconClickListner(new OnLeftElementClickListner() {
            @Override
            public void onLeftElementClick(View element) {
                listener.onClick(element);
            }
        });
    }
}
