/*
 * Asks for a yes or no about a user and a device shown by name, and reports the answer together
 * with a link id. The constructors already inflate the layout, so the caller fills both labels and
 * the id through setData after construction. The id is kept only to be passed back. Either button
 * dismisses the dialog first. Then, if a listener is set, it sends "1" for yes or "0" for no
 * together with the stored id.
 */
package cn.galvetia.vangelis.makeonec.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

public class LBSDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private OnCommunityDialogListener mOnCommunityDialogListner;
    TextView tv_user_name;
    TextView tv_device_name;
    /**
     * Defaults to an empty string, so an answer given before setData reaches the listener as ""
     * rather than null.
     */
    private String user_device_link_id = "";

    public LBSDialog(Context context) {
        super(context, R.style.my_dialog);
        mContext = context;
        initView(context);
    }

    public LBSDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView(context);
    }

    protected LBSDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.lbs_dialog, null);
        setContentView(inflate);

        tv_user_name = (TextView) inflate.findViewById(R.id.tv_user_name);
        tv_device_name = (TextView) inflate.findViewById(R.id.tv_device_name);
        TextView tv_yes = (TextView) inflate.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) inflate.findViewById(R.id.tv_no);
        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }


    public void setData(String user_name, String device_name, String user_device_link_id) {
        // The id is stored before the label checks, so it is kept even if a label view was not
        // found.
        this.user_device_link_id = user_device_link_id;
        if (tv_user_name != null) {
            tv_user_name.setText(user_name);
        }
        if (tv_device_name != null) {
            tv_device_name.setText(device_name);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_yes) {
            // The dialog is dismissed before the callback runs, so it closes even when no listener
            // is set.
            dismiss();
            if (mOnCommunityDialogListner != null) {
                mOnCommunityDialogListner.onDialogItemClick("1", user_device_link_id);
            }
        } else if (i == R.id.tv_no) {
            dismiss();
            if (mOnCommunityDialogListner != null) {
                mOnCommunityDialogListner.onDialogItemClick("0", user_device_link_id);
            }
        }


    }

    public void setOnCommunityDialogListner(OnCommunityDialogListener onCommunityDialogListner) {
        mOnCommunityDialogListner = onCommunityDialogListner;
    }

    public interface OnCommunityDialogListener {
        /**
         * status is "1" for yes and "0" for no. The id is whatever setData last stored, or "" if
         * setData was never called.
         */
        void onDialogItemClick(String status, String user_device_link_id);
    }
}
