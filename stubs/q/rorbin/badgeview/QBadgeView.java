/*
 * Stand-in for the q.rorbin BadgeView library (not served by any registry): a red round badge
 * with a white number, drawn over the target view (bindTarget puts the target and the badge in
 * a FrameLayout where the target was). 0 hides it, more than 99 shows "99+". Dragging the badge
 * farther than its own size and letting go removes it and reports STATE_SUCCEED; a shorter drag
 * puts it back and reports STATE_CANCELED.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint mBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private int mNumber;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;
    private OnDragStateChangedListener mListener;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDragX;
    private float mDragY;

    public QBadgeView(Context context) {
        super(context);
        mBackground.setColor(Color.rgb(0xe8, 0x4e, 0x40));
        mText.setColor(Color.WHITE);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        mOffsetX = mOffsetY = dp(1);
    }

    @Override
    public Badge bindTarget(View targetView) {
        mTarget = targetView;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) targetView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(targetView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mNumber = badgeNum;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mNumber;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mText.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            mBackground.setShadowLayer(dp(1), 0, dp(1), Color.argb(0x55, 0, 0, 0));
        } else {
            mBackground.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The animate flag is ignored here: hide always just sets the number to 0 so that onDraw draws
     * nothing, whereas the library's hide(true) first plays its burst animation and then hides.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    private String text() {
        // A negative number is drawn as its digits, so -1 shows "-1" in the circle, while the
        // library shows a plain dot with no text for any number below 0.
        return mNumber > 99 ? "99+" : String.valueOf(mNumber);
    }

    private float radius() {
        return Math.max(mText.getTextSize() * 0.8f, mText.measureText(text()) / 2 + dp(3));
    }

    private float centerX() {
        float r = radius();
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            return mOffsetX + r;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            return getWidth() / 2f;
        }
        return getWidth() - mOffsetX - r;
    }

    private float centerY() {
        float r = radius();
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            return getHeight() - mOffsetY - r;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            return getHeight() / 2f;
        }
        return mOffsetY + r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumber == 0) {
            return;
        }
        float r = radius();
        float x = centerX() + mDragX;
        float y = centerY() + mDragY;
        canvas.drawCircle(x, y, r, mBackground);
        Paint.FontMetrics metrics = mText.getFontMetrics();
        canvas.drawText(text(), x, y - (metrics.ascent + metrics.descent) / 2, mText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float r = radius();
                // Dragging starts here whether or not a listener was set, while in the library
                // setting a null drag listener turns dragging off.
                if (mNumber == 0 || Math.hypot(event.getX() - centerX(), event.getY() - centerY()) > r * 1.5f) {
                    return false;
                }
                mDragging = true;
                mDownX = event.getX();
                mDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                report(OnDragStateChangedListener.STATE_START);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mDragX = event.getX() - mDownX;
                    mDragY = event.getY() - mDownY;
                    invalidate();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                boolean gone = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(mDragX, mDragY) > radius() * 2;
                mDragX = mDragY = 0;
                if (gone) {
                    hide(false);
                    report(OnDragStateChangedListener.STATE_SUCCEED);
                } else {
                    invalidate();
                    report(OnDragStateChangedListener.STATE_CANCELED);
                }
                return true;
        }
        return false;
    }

    private void report(int state) {
        if (mListener != null) {
            mListener.onDragStateChanged(state, this, mTarget);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
