/*
 * Collects a phone number in a centered dialog and hands it to a listener. The constructors
 * inflate the layout and size the window right away, so setPhone can prefill the field just after
 * construction. A submit tap must pass three checks in order: a listener must be set, the tap must
 * come more than TIME_INTERVAL ms after the last accepted tap, and the trimmed text must be
 * non-empty. Only then does the listener receive code 1 and the trimmed number. The dialog does
 * not dismiss itself on submit.
 */
package cn.galvetia.vangelis.makeonec.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 添加亲友
 */
public class AddFamilyDialog extends Dialog implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between accepted submit taps. The comparison is strict, so a tap
     * exactly 1500 ms after the last one is still dropped.
     */
    public static final long TIME_INTERVAL = 1500;
    /**
     * Time of the last accepted submit tap. It starts at 0, so the first tap always passes the gap
     * check.
     */
    private long mLastClickTime = 0;
    private EditText et_phone;
    private LinearLayout ll_submit;

    private Context mContext;
    private OnCommunityDialogListener mOnCommunityDialogListner;

    public AddFamilyDialog(Context context) {
        super(context, R.style.my_dialog);
        mContext = context;
        initView(context);
    }

    public AddFamilyDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView(context);
    }

    protected AddFamilyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView(context);
    }


    public void setPhone(String phone) {
        if (et_phone != null) {
            et_phone.setText(phone);

        }
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.add_family_layout, null);
        setContentView(inflate);
        et_phone = (EditText) inflate.findViewById(R.id.et_phone);
        ll_submit = (LinearLayout) inflate.findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The window is 70% of the screen width, so a 1080 px screen gives 756 px. The height
        // follows the content.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (mOnCommunityDialogListner == null) {
            return;
        } else if (i == R.id.ll_submit) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mLastClickTime) > TIME_INTERVAL) {
                // The timestamp is stored before the empty check, so an empty submit also starts a
                // new 1500 ms window. With taps at 10000 and 11000 ms only the first is handled,
                // and a tap at 11600 ms is accepted again.
                mLastClickTime = currentTime;
                if (et_phone.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "用户账号不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // Code 1 is the only code sent. The text is trimmed the same way as in the
                    // empty check.
                    mOnCommunityDialogListner.onDialogItemClick(1, et_phone.getText().toString().trim());
                }
            }
        }
    }

    public void setOnCommunityDialogListner(OnCommunityDialogListener onCommunityDialogListner) {
        mOnCommunityDialogListner = onCommunityDialogListner;
    }

    public interface OnCommunityDialogListener {
        void onDialogItemClick(int position, String phone);
    }
}
