/*
 * Builds and shows the app's dialogs on top of two third-party dialog libraries: an input dialog,
 * a confirm/cancel dialog, an OK-only dialog, a loading dialog and a bottom item list. Each method
 * configures its dialog, wires the button clicks to the caller's callback, and dismisses the
 * dialog itself after the callback runs. All methods except the loading one also show the dialog,
 * skipping show() when it is already showing; the loading dialog is returned unshown so the caller
 * controls when it appears and disappears.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.listener.ConfirmDialogCallBack;
import cn.galvetia.vangelis.makeonec.listener.ConnectDialogCancelListener;
import cn.galvetia.vangelis.makeonec.listener.EditDialogCallBack;

import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.vondear.rxtools.view.dialog.RxDialogEditSureCancel;
import com.vondear.rxtools.view.dialog.RxDialogLoading;
import com.vondear.rxtools.view.dialog.RxDialogSure;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;
import com.vondear.rxtools.view.progressing.style.Wave;

public class MyDialogUtil {

    /**
     * Upper limit, in characters, on text accepted by the input dialog, counted after spaces are
     * stripped.
     */
    public static final int MAX_INPUT_TEXT_LENGTH = 6;

    /**
     * 弹出提示框+输入框+确定取消
     *
     * @param mContext
     * @param title
     * @param editText
     * @param listener
     */
    public static void showEditSureCancelDialog(final Context mContext, String title, String editText, final EditDialogCallBack listener) {
        // The dialog is final so the click listeners below can close it.
        final RxDialogEditSureCancel rxDialogEditSureCancel = new RxDialogEditSureCancel(mContext);
        rxDialogEditSureCancel.setTitle(title);
        rxDialogEditSureCancel.getEditText().setHint(editText);
        rxDialogEditSureCancel.getEditText().setTextSize(15);
        rxDialogEditSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every space is removed before checking and before the callback, so " a b " is
                // delivered as "ab" and a spaces-only entry counts as empty.
                String result = rxDialogEditSureCancel.getEditText().getText().toString().replace(" ", "");
                if (result.length() == 0 || TextUtils.isEmpty(result)) {
                    // Empty input keeps the dialog open and only shows a toast, so the user can
                    // retry.
                    ToastUtil.getInstance().showToast(105,
                            mContext.getString(R.string.add_friend_illegal_input));
                } else if (result.replace(mContext.getString(R.string.empty_string), "")
                        .length() > MAX_INPUT_TEXT_LENGTH) {
                    ToastUtil.getInstance().showToast(105,
                            mContext.getString(R.string.modify_nickname_excess));
                } else {
                    // The callback receives the space-stripped text, and the dialog closes only
                    // after valid input.
                    listener.onClick(result);
                    rxDialogEditSureCancel.dismiss();
                }
            }
        });
        rxDialogEditSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogEditSureCancel.dismiss();
            }
        });
        if (!rxDialogEditSureCancel.isShowing()) {
            rxDialogEditSureCancel.show();
        }
    }

    /**
     * 确定取消对话框
     *
     * @param context
     * @param title   内容标题
     * @param content 内容
     * @param sure    确定字样
     * @param cancel  取消字样
     * @param callBack
     */
    public static void showSureCancelDialog(Context context, String title,
                                             String content,
                                             String sure,
                                             String cancel,
                                             ConfirmDialogCallBack callBack) {
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(context);
        // Copied to a final local so the anonymous click listeners can use it; it must be non-null
        // because both buttons call it without a check.
        final ConfirmDialogCallBack confirmCallback = callBack;
        rxDialogSureCancel.setTitle(title);
        rxDialogSureCancel.getTitleView().setTextSize(20);
        rxDialogSureCancel.getContentView().setTextSize(15);
        rxDialogSureCancel.setContent(content);
        // Puts the dialog in a system-alert window layer instead of the calling screen's ordinary
        // dialog layer.
        rxDialogSureCancel.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        rxDialogSureCancel.getCancelView().setTextColor(ContextCompat.getColor(context, R.color.red));
        // An empty or null label leaves the library's default button text in place; the same rule
        // holds for cancel below.
        if (!TextUtils.isEmpty(sure)) {
            rxDialogSureCancel.setSure(sure);
        }
        if (!TextUtils.isEmpty(cancel)) {
            rxDialogSureCancel.setCancel(cancel);
        }
        rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog open.
                confirmCallback.confirm();
                rxDialogSureCancel.dismiss();
            }
        });
        rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCallback.cancel();
                rxDialogSureCancel.dismiss();
            }
        });
        if (!rxDialogSureCancel.isShowing()) {
            rxDialogSureCancel.show();
        }
    }

    /**
     * Returned without being shown; the caller decides when to show and dismiss it.
     */
    public static RxDialogLoading createProgressDialog(Context context, boolean isCanceled,
                                              ConnectDialogCancelListener cancelListener) {
        final ConnectDialogCancelListener listener = cancelListener;
        RxDialogLoading pDialog = new RxDialogLoading(context);
        pDialog.setLoadingText("请求网络中...");
        Wave wave = new Wave();
        wave.setColor(context.getResources().getColor(R.color.theme_colors));
        pDialog.getLoadingView().setIndeterminateDrawable(wave);
        // When cancelable is false, back presses cannot cancel the dialog, so the cancel listener
        // below will not fire from them.
        pDialog.setCancelable(isCanceled);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A null listener is allowed; cancelling then only closes the dialog.
                if(listener != null){
                    listener.cancelClick();
                }
            }
        });
        return pDialog;
    }

    /**
     * 只显示确定弹框
     * @param context
     * @param title
     * @param content
     * @param callBack
     */
    public static void showRxSureDialog(Context context, String title, String content,
                                        ConfirmDialogCallBack callBack) {
        final ConfirmDialogCallBack confirmCallback = callBack;
        final RxDialogSure rxDialogSure = new RxDialogSure(context);
        rxDialogSure.setTitle(title);
        rxDialogSure.setContent(content);
        rxDialogSure.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the confirm/cancel dialog, a null callback is allowed here and the button
                // then just closes the dialog.
                if(confirmCallback != null){
                    confirmCallback.confirm();
                }
                rxDialogSure.dismiss();
            }
        });
        if (!rxDialogSure.isShowing()) {
            rxDialogSure.show();
        }
    }

    /**
     * 弹出底部列表窗口
     *
     * @param context
     * @param items     数组
     * @param cancel    取消字样
     * @param listener 监听
     */
    public static void showBottomPopupWindow(FragmentActivity context, String[] items, String cancel,
                                      AdapterView.OnItemClickListener listener) {
        // Requires a FragmentActivity for the CircleDialog builder; item taps go straight to the
        // caller's listener, and the cancel button gets no listener of its own.
        new CircleDialog.Builder(context)
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setItems(items, listener)
                .setNegative(cancel, null)
                .show();
    }
}
