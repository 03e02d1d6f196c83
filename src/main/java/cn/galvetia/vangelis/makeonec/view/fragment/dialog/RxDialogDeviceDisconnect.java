/*
 * A system-alert window dialog that tells the user a device has disconnected. It shows the
 * device's image, a message, a checkbox, a confirm button and a second button for the disconnect
 * location. The constructor inflates and sizes the layout, and its default confirm action only
 * dismisses. Each setter returns the dialog so callers can chain the image, text, checkbox state
 * and listeners before showing it.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import com.vondear.rxtools.view.dialog.RxDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class RxDialogDeviceDisconnect extends RxDialog {

    private CircleImageView mDeviceImage;
    private TextView mContent;
    private TextView mConfirm;
    private TextView mDisconnectPosition;
    private CheckBox mDndst;
    /**
     * Kept for GlideUtil when the image is loaded later in setDeviceImage.
     */
    private Context mContext;

    public RxDialogDeviceDisconnect(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_disconnect_close_layout, null);
        mDeviceImage = (CircleImageView) view.findViewById(R.id.mImgUser);
        mContent = (TextView) view.findViewById(R.id.mTxtContent);
        mDndst = view.findViewById(R.id.checkboxMisJudge);
        mConfirm = (TextView) view.findViewById(R.id.mBtnConfirm);
        mDisconnectPosition = (TextView) view.findViewById(R.id.mBtnCancel);
        setContentView(view);
        getLayoutParams().gravity = Gravity.CENTER;
        getLayoutParams().gravity = Gravity.CENTER_VERTICAL;
        // TYPE_SYSTEM_ALERT lets the window appear without an activity, which requires the app to
        // hold the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is a fixed dimension resource and the height wraps the content.
        getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dp_200);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        initListener();

    }

    /**
     * This default confirm action stays in effect until setConfirmClickListener replaces it.
     */
    private void initListener() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxDialogDeviceDisconnect.this.dismiss();
            }
        });
    }


    public RxDialogDeviceDisconnect setDeviceImage(String headUrl) {
        // If the URL fails to load or is still loading, the default lost-device head image is
        // shown.
        GlideUtil.loadImageToView(mContext, headUrl, R.mipmap.icon_default_head_three_lost, R.mipmap.icon_default_head_three_lost, mDeviceImage);
        return this;
    }


    public RxDialogDeviceDisconnect setDialogContent(String content) {
        mContent.setText(content);
        return this;
    }

    public RxDialogDeviceDisconnect setCheckboxStatus(boolean isSelect){
        // Logs the requested state under the BleConnectServiceLog tag before applying it.
        MyLogger.customPrintLog("BleConnectServiceLog","弹出框是否选中："+isSelect);
        mDndst.setChecked(isSelect);
        return this;
    }

    public RxDialogDeviceDisconnect setDisconnectPositionClickListener(final RxDialogDeviceDisconnect.DisconnectPositionClickListener listener) {
        mDisconnectPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback runs first and the dialog then dismisses itself, so the
                // callback sees the dialog still showing.
                listener.click(RxDialogDeviceDisconnect.this);
                RxDialogDeviceDisconnect.this.dismiss();
            }
        });
        return this;
    }

    public RxDialogDeviceDisconnect setConfirmClickListener(View.OnClickListener onClickListener) {
        // This replaces the default dismissing listener, so a caller's listener must dismiss the
        // dialog itself if that is wanted.
        mConfirm.setOnClickListener(onClickListener);
        return this;
    }

    public RxDialogDeviceDisconnect setCheckBoxClickListener(View.OnClickListener onClickListener) {
        // Click listeners fire after the CheckBox has toggled, so the listener reads the new
        // checked state.
        mDndst.setOnClickListener(onClickListener);
        return this;
    }

    public RxDialogDeviceDisconnect setDialogDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * The callback receives the dialog that was clicked, so one listener can serve several
     * instances.
     */
    public interface DisconnectPositionClickListener {
        void click(RxDialogDeviceDisconnect rxDialogDeviceDisconnect);
    }

}
