/*
 * Shows a fixed error layout in a centered dialog whose only action is a close control that
 * dismisses it. Everything, including the window size, is set up in the constructors, so the
 * dialog is ready to show as soon as it is built. No result is reported back to the caller.
 */
package cn.galvetia.vangelis.makeonec.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 添加亲友
 */
public class AddFamilyErrorDialog extends Dialog implements View.OnClickListener {


    private Context mContext;

    public AddFamilyErrorDialog(Context context) {
        super(context, R.style.my_dialog);
        mContext = context;
        initView(context);
    }

    public AddFamilyErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView(context);
    }

    protected AddFamilyErrorDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.add_family_error_layout, null);
        setContentView(inflate);
        LinearLayout ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is 70% of the screen width, so 720 px becomes 504 px. The int cast drops any
        // fraction.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the close control has this listener attached, so any other id is ignored.
        if (i == R.id.ll_close) {
            this.dismiss();
        }
    }
}
