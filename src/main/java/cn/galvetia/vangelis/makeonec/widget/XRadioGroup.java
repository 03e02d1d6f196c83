/*
 * Keeps at most one RadioButton checked among all RadioButtons anywhere under this layout, not
 * just its direct children. Each added child subtree is searched, and every RadioButton found gets
 * an id if it lacks one, plus the shared child listener. A tap that checks a button goes through
 * check, which unchecks the previous button by id, records the new id and notifies the group's
 * listener. State changes made inside check are masked by mProtectFromCheckedChange so they do not
 * re-enter the child listener.
 */
package cn.galvetia.vangelis.makeonec.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的 RadioGroup：RadioButton 可在任意层级的子布局里，组内只有一个被选中。
 */
public class XRadioGroup extends LinearLayout {
    private int mCheckedId = View.NO_ID;
    /**
     * Set only around the setChecked calls this group makes, so the child listener ignores the
     * changes they cause.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                check(buttonView.getId());
            } else if (buttonView.getId() == mCheckedId) {
                // A RadioButton can not be unchecked by a tap, only by code.
                setCheckedId(View.NO_ID);
            }
        }
    };

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Layout inflation adds a child after its own children, so the whole subtree is here.
        attachRadioButtons(child);
    }

    private void attachRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Lookups go by id through findViewById, so an id-less button gets a generated one;
            // duplicate ids resolve to whichever view is found first.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // Replaces any checked-change listener the button already had.
            button.setOnCheckedChangeListener(mChildListener);
            // A button inflated as checked becomes the group's checked one; if two are, the later
            // one added wins.
            if (button.isChecked()) {
                check(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the RadioButton with this id and unchecks the others.
     */
    private void check(@IdRes int id) {
        // Example: with A checked and B tapped, A is unchecked, mCheckedId becomes B and the
        // listener receives B. Checking the current id again returns without notifying.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, @IdRes int checkedId);
    }
}
