/*
 * Keeps a single loading dialog for the whole app, shown and dismissed either by direct calls or
 * by SHOW_DIALOG and DISMISS_DIALOG messages sent to this Handler. The dialog reference is static,
 * so every instance shares it: the first instance bound to an Activity creates it, and later
 * instances reuse it until a dismiss clears the reference. Because the cancel listener is attached
 * only at creation, cancelling always reports to the listener of the instance that created the
 * dialog. Instances built with a non-Activity context neither show nor dismiss it.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.listener.ProgressStatusListener;

import com.vondear.rxtools.view.dialog.RxDialogLoading;
import com.vondear.rxtools.view.progressing.style.Wave;

/**
 * Extends Handler with the default constructor, so it binds to the Looper of the creating thread,
 * which must have one.
 */
public class MyProgressDialogUtil extends Handler {

    private Context mContext;

    private ProgressStatusListener mListener;

    /**
     * Static and shared by all instances; null means no dialog exists yet or the last one was
     * dismissed.
     */
    public static RxDialogLoading mDialog;

    public static final int SHOW_DIALOG = 1;
    public static final int DISMISS_DIALOG = 2;

    public MyProgressDialogUtil(Context context, ProgressStatusListener listener) {
        this.mListener = listener;
        this.mContext = context;
    }

    //创建对话框
    private void createProgressDialog() {
        // Only a screen can show a dialog; a request started from a service (the push handler)
        // runs without one.
        if (!(mContext instanceof Activity)) {
            return;
        }
        // An existing dialog is reused as is, keeping the context and cancel listener it was
        // created with.
        if (mDialog == null) {
            mDialog = new RxDialogLoading(mContext);
            mDialog.setLoadingText("请求网络中...");
            Wave wave = new Wave();
            wave.setColor(mContext.getResources().getColor(R.color.theme_colors));
            mDialog.getLoadingView().setIndeterminateDrawable(wave);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mListener.onCancelProgress();
                }
            });
        }
        if (!mDialog.isShowing() && mContext != null) {
            mDialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            // Only an instance bound to a screen dismisses the shared dialog; a destroyed screen has
            // already taken the dialog's window away, so it is only cleared.
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isDestroyed()) mDialog.dismiss();
                // Clearing the reference forces the next show to build a fresh dialog with the
                // current screen's context.
                mDialog = null;
            }
        }
    }

    public void show() {
        createProgressDialog();
    }

    /**
     * 按消息类型显示或关闭对话框
     */
    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case SHOW_DIALOG:
                createProgressDialog();
                break;
            case DISMISS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
