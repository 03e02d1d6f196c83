/*
 * Inflates a left icon, a center title and a right text element into itself and sets them up from
 * XML attributes. A click on either side goes first to a listener set through the setters. Without
 * one, the left side walks the context chain to the hosting activity and finishes it, and the
 * right side looks up onTitleRightClick(View) on that activity by reflection and calls it. A
 * failure inside that method is rethrown as IllegalStateException.
 */
package cn.galvetia.vangelis.makeonec.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 标题栏：左边图标（默认返回箭头）、中间标题、右边文字或图标。
 * Attributes (res/values/widgets.xml): w_titleText, w_titleTextColor, w_leftIcon (@null hides the left
 * element), w_rightText, w_rightTextColor, w_rightIcon.
 * Without a left listener the left element finishes the activity holding the view. Without a right
 * listener the right element calls the activity's public onTitleRightClick(View), when it has one.
 */
public class TitleView extends RelativeLayout {
    /**
     * Looked up with getMethod, so the method must be public but may be inherited.
     */
    private static final String RIGHT_CLICK_METHOD = "onTitleRightClick";

    private ImageView mLeftIcon;
    private TextView mTitleText;
    /**
     * A text view that can show text, an icon at its start, or both.
     */
    private TextView mRightElement;

    /**
     * Null means the default click behavior applies; setting a listener replaces that default
     * rather than adding to it.
     */
    private OnLeftElementClickListner mLeftListener;
    private OnRightElementClickListner mRightListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout to this view, so the ids below resolve among its children.
        LayoutInflater.from(context).inflate(R.layout.widget_title_view, this, true);
        // Keeps the bar at least this dimension tall even when its children are shorter.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.w_title_height));
        mLeftIcon = findViewById(R.id.w_iv_title_left);
        mTitleText = findViewById(R.id.w_tv_title_text);
        mRightElement = findViewById(R.id.w_tv_title_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView, defStyleAttr, 0);
        // A missing title attribute gives null, which shows as empty text.
        mTitleText.setText(a.getString(R.styleable.TitleView_w_titleText));
        if (a.hasValue(R.styleable.TitleView_w_titleTextColor)) {
            mTitleText.setTextColor(a.getColor(R.styleable.TitleView_w_titleTextColor, 0));
        }
        // Applies only when the attribute is given: an absent attribute keeps the layout's own
        // icon, while a null drawable hides the element.
        if (a.hasValue(R.styleable.TitleView_w_leftIcon)) {
            Drawable left = a.getDrawable(R.styleable.TitleView_w_leftIcon);
            mLeftIcon.setImageDrawable(left);
            mLeftIcon.setVisibility(left == null ? View.GONE : View.VISIBLE);
        }
        // Read before recycle(), since the typed array cannot be used afterward.
        String rightText = a.getString(R.styleable.TitleView_w_rightText);
        Drawable rightIcon = a.getDrawable(R.styleable.TitleView_w_rightIcon);
        if (a.hasValue(R.styleable.TitleView_w_rightTextColor)) {
            mRightElement.setTextColor(a.getColor(R.styleable.TitleView_w_rightTextColor, 0));
        }
        a.recycle();

        mRightElement.setText(rightText);
        mRightElement.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);
        // Hidden only when there is neither text nor icon; either one alone shows it.
        mRightElement.setVisibility(TextUtils.isEmpty(rightText) && rightIcon == null ? View.GONE : View.VISIBLE);

        // The listeners read the fields at click time, so listeners set later through the setters
        // still take effect.
        mLeftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftListener != null) {
                    mLeftListener.onLeftElementClick(v);
                    return;
                }
                // With no activity in the context chain, the click does nothing.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        mRightElement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) {
                    mRightListener.onRightElementClick(v);
                    return;
                }
                callActivityRightClick(v);
            }
        });
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Shows the right element with this text.
     */
    public void setRightText(String text) {
        mRightElement.setText(text);
        mRightElement.setVisibility(View.VISIBLE);
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setRightVisible(int visibility) {
        mRightElement.setVisibility(visibility);
    }

    /**
     * Passing null restores the default of finishing the activity.
     */
    public void setOnLeftIconClickListner(OnLeftElementClickListner listener) {
        mLeftListener = listener;
    }

    /**
     * Passing null restores the reflective call on the activity.
     */
    public void setOnRightIconClickListner(OnRightElementClickListner listener) {
        mRightListener = listener;
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed context around the activity, until an
        // Activity appears; returns null once the chain reaches a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Like android:onClick: the activity's public onTitleRightClick(View), if it declares one.
     */
    private void callActivityRightClick(View v) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Method method;
        try {
            // getMethod finds only public methods, including inherited ones; a method with any
            // other signature counts as absent.
            method = activity.getClass().getMethod(RIGHT_CLICK_METHOD, View.class);
        } catch (NoSuchMethodException e) {
            // An activity without the method ignores the click.
            return;
        }
        try {
            method.invoke(activity, v);
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so that a failed call is not silently lost inside the click
            // handler.
            throw new IllegalStateException("Could not execute " + RIGHT_CLICK_METHOD, e);
        } catch (InvocationTargetException e) {
            // getCause() passes on the method's own failure rather than the reflection wrapper
            // around it.
            throw new IllegalStateException("Could not execute " + RIGHT_CLICK_METHOD, e.getCause());
        }
    }

    public interface OnLeftElementClickListner {
        void onLeftElementClick(View element);
    }

    public interface OnRightElementClickListner {
        void onRightElementClick(View element);
    }
}
