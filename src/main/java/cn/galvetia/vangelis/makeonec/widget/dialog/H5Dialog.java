package cn.galvetia.vangelis.makeonec.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 网页 js 调用的提示框：标题、内容和一个关闭按钮。
 */
public class H5Dialog extends Dialog {
    private Context mContext;
    private TextView tv_title, tv_message, tv_cancel;

    /**
     * Builds the dialog but does not show it; setTextView shows it.
     */
    public H5Dialog(Context context) {
        super(context, R.style.my_dialog);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.widget_h5_dialog);
        tv_title = (TextView) findViewById(R.id.w_tv_h5_title);
        tv_message = (TextView) findViewById(R.id.w_tv_h5_message);
        tv_cancel = (TextView) findViewById(R.id.w_tv_h5_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the texts and shows the dialog.
     *
     * @param cancel  text of the button that closes it
     * @param message content
     * @param title   title
     */
    public void setTextView(String cancel, String message, String title) {
        tv_cancel.setText(cancel);
        tv_message.setText(message);
        tv_title.setText(title);
        show();
    }
}
