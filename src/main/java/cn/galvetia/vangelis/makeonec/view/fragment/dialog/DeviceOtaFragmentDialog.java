/*
 * Dialog that runs an over-the-air firmware update for one device. Callers first call
 * init(context, mac) to store the MAC and get the shared OtaUtil instance, then initMac() to pass
 * the MAC to it. Tapping the progress button starts the connection. While the dialog is started,
 * it listens on EventBus for progress events, which drive the button's progress, and for status
 * events, which lock the button, mark an error, or offer a retry. Dismissing the dialog puts the
 * button back to its idle text. Destroying the dialog calls finish() on the shared OtaUtil.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceOtaProgressEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceOtaStatusEvent;
import cn.galvetia.vangelis.makeonec.utils.OtaUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.dd.CircularProgressButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceOtaFragmentDialog extends DialogFragment {
    private Context mContext;
    private TextView mContent;
    private TextView mTitle;
    private String mMac;

    private CircularProgressButton mProgress;
    private OtaUtil mOtaUtil;


    public DeviceOtaFragmentDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_device_ota_layout, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
        布局
         */
        initView(view);
        initListener();

    }
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null, for example when the fragment is not shown as a dialog, so the
        // window is sized only when it exists.
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 90% of the screen. For example, with widthPixels = 1080 it is
            // (int)(1080 * 0.9) = 972, and the height wraps its content.
            int width = (int) (dm.widthPixels * 0.9);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Registered in onStart and unregistered in onStop, so OTA events are handled only while
        // the dialog is visible. Events sent while it is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        mContent = (TextView) view.findViewById(R.id.mTxtContent);
        mTitle = (TextView) view.findViewById(R.id.mTxtTitle);
        mProgress = view.findViewById(R.id.mBtnProgress);

        mProgress.setStrokeColor(Color.WHITE);
        mProgress.setBackgroundColor(Color.WHITE);


    }

    /**
     * 设置蓝牙服务信息
     */
    public void init(Context context, String mac) {
        mContext = context;
        mMac = mac;
        // OtaUtil is a shared singleton, so finish() in onDestroy affects every user of that
        // instance.
        mOtaUtil = OtaUtil.getInstance();
    }
    /**
     * 设置蓝牙OTA工具
     */
    public void initMac() {
        // Needs init() to have run first, otherwise mOtaUtil is still null.
        mOtaUtil.init(mMac);
    }

    private void initListener() {
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's text shows the preparing state until status events take over.
                // connectToDevice reports its outcome only through those events.
                mProgress.setText(mContext.getString(R.string.ota_prepare));
                mOtaUtil.connectToDevice(mContext);
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resets progress, clickability and text so the button starts fresh when the dialog is
        // shown again.
        mProgress.setProgress(0);
        mProgress.setClickable(true);
        mProgress.setText(mContext.getString(R.string.ota_update_btn));
    }

    /**
     * ota进度事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceOtaProgressEvent(DeviceOtaProgressEvent event) {
        int progress = event.getProgress();
        // The event's value goes straight to the button, so it follows CircularProgressButton's
        // scale, where 100 means done and -1 means error.
        mProgress.setProgress(progress);
    }

    /**
     * 状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceOtaStatusEvent(DeviceOtaStatusEvent event) {
        String status = event.getStatus();
        // Only the five status strings below have effect. Any other status is ignored.
        switch (status) {
            /*
            连接成功，执行升级操作
             */
            case "onCanOtaDown":
            // Both upgrade directions take the same path. The packet size is set before data
            // flows, and the button is locked so a second tap cannot restart the upgrade.
            case "onCanOtaUp": {
                mOtaUtil.setPacketSize();
                mProgress.setClickable(false);
                break;
            }
            case "onCannotOta": {
                mProgress.setProgress(-1);
                // A version conflict is final: the button stays locked in its error state until
                // the dialog is dismissed.
                mProgress.setClickable(false);
                ToastUtil.getInstance().showToast(105, mContext.getString(R.string.ota_version_conflict));
                break;
            }
            case "SendDataSuccess": {
                mProgress.setProgress(100);
                break;
            }
            case "SendDataFaild": {
                mProgress.setProgress(-1);
                mProgress.setClickable(false);
                break;
            }
            case "MTU_FAILED": {
                ToastUtil.getInstance().showToast(105, mContext.getString(R.string.ota_other_error));
                // The button stays clickable here, so the user can tap it again to reconnect.
                mProgress.setText(mContext.getString(R.string.ota_retry));
                break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mOtaUtil.finish();
    }
}
