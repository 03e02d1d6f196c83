/*
 * Builds small centered progress dialogs from one of two layouts and updates their labels
 * afterwards. initDialog and initGrayDialog each create a fresh instance, set its content view and
 * center its window. setMessage and setInfo must be called on the returned instance after an init
 * method, because they look up their labels in that content.
 */
package cn.galvetia.vangelis.makeonec.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

public class ProgressDialog extends Dialog {
    private static ProgressDialog mDialog;

    public ProgressDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Each init call creates a new instance, and setMessage and setInfo look up their
     * views in the instance they are called on.
     */
    public static ProgressDialog initDialog(Context context){
        ProgressDialog mDialog = new ProgressDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null, false);
        // Puts 30 px of padding on every side of the window's decor view, around the inflated
        // content.
        mDialog.getWindow().getDecorView().setPadding(30,30,30,30);
        mDialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        return mDialog;
    }
    /**
     * The same as initDialog but with the upload_progress layout and no extra decor padding, and
     * it ignores outside touches.
     */
    public static ProgressDialog initGrayDialog(Context context){
        ProgressDialog mDialog = new ProgressDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.upload_progress, null, false);
        mDialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }
    /**
     * Returns this so the call can be chained after an init method. If the layout has no load_tv,
     * nothing changes.
     */
    public ProgressDialog setMessage(String str){
        TextView tv = (TextView)findViewById(R.id.load_tv);
        if (tv != null) {
            tv.setText(str);
        }
        return this;
    }
    /**
     * Makes tv_info visible and sets its text on every call, and does nothing if the layout lacks
     * that view.
     */
    public void setInfo(String info){
        TextView tv = (TextView)findViewById(R.id.tv_info);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(info);
        }
    }
}
