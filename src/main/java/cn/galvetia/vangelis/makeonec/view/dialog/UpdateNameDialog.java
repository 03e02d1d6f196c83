/*
 * Edits a name in a centered dialog with a cancel control and a confirm control, and reports the
 * result as a code plus text. The constructors inflate the layout, so setName and setTitle can
 * prefill it right after construction. When a listener is set, cancel dismisses the dialog and
 * sends code 1 with an empty string. Confirm dismisses it and sends code 2 with the field's text
 * untrimmed, which may be empty. Without a listener, taps on either control are ignored and the
 * dialog stays open.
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
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 修改名称
 */
public class UpdateNameDialog extends Dialog implements View.OnClickListener {

    private EditText et_name;
    private TextView tv_qx;
    private TextView tv_qd;
    private TextView tv_title;
    private OnCommunityDialogListener mOnCommunityDialogListner;

    public void setName(String name) {
        // The constructors have already run initView, so this check only matters if the layout
        // lacks et_name.
        if (et_name != null) {
            et_name.setText(name);
        }
    }

    public void setTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public UpdateNameDialog(Context context) {
        super(context, R.style.my_dialog);
        initView(context);
    }

    public UpdateNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected UpdateNameDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.updata_uername_layout, null);
        setContentView(inflate);
        et_name = (EditText) inflate.findViewById(R.id.et_name);
        tv_qx = (TextView) inflate.findViewById(R.id.tv_qx);
        tv_qd = (TextView) inflate.findViewById(R.id.tv_qd);
        tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        tv_qx.setOnClickListener(this);
        tv_qd.setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is 80% of the screen width, wider than the 70% used by the other centered
        // dialogs here, so 1080 px gives 864 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (mOnCommunityDialogListner == null) {
            return;
        } else if (i == R.id.tv_qx) {
            dismiss();
            mOnCommunityDialogListner.onDialogItemClick(1, "");
        } else if (i == R.id.tv_qd) {
            dismiss();
            // The text is neither trimmed nor checked for empty, so the listener must validate it.
            mOnCommunityDialogListner.onDialogItemClick(2, et_name.getText().toString());
        }
    }

    public void setOnCommunityDialogListner(OnCommunityDialogListener onCommunityDialogListner) {
        mOnCommunityDialogListner = onCommunityDialogListner;
    }

    public interface OnCommunityDialogListener {
        void onDialogItemClick(int position, String name);
    }
}
