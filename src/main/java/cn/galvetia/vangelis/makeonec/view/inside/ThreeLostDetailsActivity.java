/*
 * Shows one stored device, picked by the "DID" intent extra, and lets the user control it: name,
 * head image, address, battery, call button, disconnect-alert and misjudge switches, alert
 * distance, firmware update and unbinding. onResume reloads the Device row from the database,
 * fills the views and sends commands through the Bluetooth control presenter. Results come back in
 * two ways: through the listener interfaces, whose presenters are wired up in init, and through
 * EventBus subscriptions, which are live only between onStart and onStop. mDeviceInformation and
 * mDeviceMac are shared by almost every method, as are Hawk keys that end in the MAC. One Handler
 * runs both one-second countdowns, for unbinding and for calling. getInfoByIntent must run before
 * anything else that reads the device.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;
import cn.galvetia.vangelis.makeonec.service.DeviceConnectStatusEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceMisJudgeEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceNotifyValueEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceOtaStatusEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.LocationInfoEvent;
import cn.galvetia.vangelis.makeonec.enity.ota.OtaCheckUpdateEnity;
import cn.galvetia.vangelis.makeonec.listener.ConfirmDialogCallBack;
import cn.galvetia.vangelis.makeonec.listener.EditDialogCallBack;
import cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener;
import cn.galvetia.vangelis.makeonec.model.device.IDeleteDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceUploadPostionView;
import cn.galvetia.vangelis.makeonec.model.device.IDoubleBindView;
import cn.galvetia.vangelis.makeonec.model.device.IModifyDeviceInfoView;
import cn.galvetia.vangelis.makeonec.model.other.IUploadImageView;
import cn.galvetia.vangelis.makeonec.model.other.OtherControlModel;
import cn.galvetia.vangelis.makeonec.model.other.otacheckupdate.IOtaCheckUpdateView;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.NetUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.view.HtmlWebActivity;
import cn.galvetia.vangelis.makeonec.view.fragment.DeviceListFragment;
import cn.galvetia.vangelis.makeonec.view.fragment.dialog.DeviceOtaFragmentDialog;

import com.orhanobut.hawk.Hawk;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements seven listener interfaces so each presenter built in init can report back to this one
 * activity; callbacks with empty bodies exist only because the interfaces declare them.
 */
public class ThreeLostDetailsActivity extends BaseActivity implements BluetoothControlStatusListener, IUploadImageView, IDeviceUploadPostionView, IDeleteDeviceView, IModifyDeviceInfoView, IOtaCheckUpdateView, IDoubleBindView {
    private static final String TAG = "ThreeLostDetailsActivityLog";

    @BindView(R.id.three_lost_details_back)
    RelativeLayout mThreeLostDetailsBack;
    @BindView(R.id.three_lost_details_more)
    RelativeLayout mThreeLostDetailsMore;
    @BindView(R.id.three_lost_details_head)
    CircleImageView mThreeLostDetailsHead;
    @BindView(R.id.three_lost_battery_image)
    ImageView mThreeLostBatteryImage;
    @BindView(R.id.three_lost_details_name)
    TextView mThreeLostDetailsName;
    @BindView(R.id.three_lost_details_call_btn)
    TextView mThreeLostDetailsCallBtn;
    @BindView(R.id.three_lost_details_position_status)
    ImageView mThreeLostDetailsPositionStatus;
    @BindView(R.id.three_lost_details_position)
    TextView mThreeLostDetailsPosition;
    @BindView(R.id.three_lost_details_rings)
    RelativeLayout mThreeLostDetailsRings;
    @BindView(R.id.three_lost_details_device_update)
    RelativeLayout mThreeLostDetailsDeviceUpdate;
    @BindView(R.id.three_lost_details_un_bind)
    RelativeLayout mThreeLostDetailsUnBind;
    /**
     * Its checked state is also set from code: it is restored from the database, driven by device
     * reports, and flipped back when a change is refused or fails.
     */
    @BindView(R.id.three_lost_details_disconnect_alert_swtich)
    ToggleButton mThreeLostDetailsDisconnectAlertSwitch;
    /**
     * Its state is persisted per device under the Hawk key "hawk_device_is_misjudge" plus the MAC;
     * setDeviceDNDStatusToView reads that key back on every resume.
     */
    @BindView(R.id.three_lost_details_dnd_switch)
    ToggleButton mThreeLostDetailsDndSwitch;
    @BindView(R.id.mLytLocation)
    LinearLayout mLytLocation;
    @BindView(R.id.three_lost_details_distance)
    RelativeLayout mThreeLostDetailsDistance;
    @BindView(R.id.three_lost_distance_hint)
    TextView mThreeLostDistanceHint;
    /**
     * Text is set to either "新版本！" or "已是最新版本" by updateViewByVersionCode and otacheckUpdateError,
     * after the version check that onResume starts.
     */
    @BindView(R.id.three_lost_details_ota_hint)
    TextView mThreeLostDetailsOtaHint;
    /**
     * Delay in milliseconds between countdown ticks, so each unit of deleteDeviceTimeout or
     * callDeviceTimeout lasts about one second.
     */
    private static final int DELETE_DEVICE_TIME_INTERVAL = 1000;
    private static final int DELETE_DEVICE_TIMEOUT = 15;
    private static final int CALL_DEVICE_TIMEOUT = 12;
    /**
     * One handler carries both countdowns and tells them apart by Message.what; onDestroy removes
     * all of its messages.
     */
    private Handler mDeleteDeviceHandler;
    private static final int DELETE_DEVICE_MSG = 1;
    private static final int DEVICE_WARNING_MSG = 2;
    /**
     * Ticks left in the unbind countdown. Every path that ends an unbind puts it back to 15: the
     * timeout, a failed "04" write and a successful deleteDevice.
     */
    private int deleteDeviceTimeout = 15;
    /**
     * Ticks left in the call countdown. The timeout, a manual cancel, deviceActiveCancelWarning
     * and a "04" notify all put it back to 12.
     */
    private int callDeviceTimeout = 12;
    //获取当前设备页面传递的消息
    private String mDeviceID;
    private int mDeviceType;
    /**
     * A non-empty value makes onResume show the permission dialog; both dialog buttons blank the
     * extra so the dialog does not come back on the next resume.
     */
    private String mInFlag;
    //当前设备信息
    private Device mDeviceInformation;

    /**
     * Static, so the value is shared by every instance of this activity in the process. True means
     * the next tap on the call button starts a call; false means it cancels one.
     */
    private static boolean isCallFlag = true;
    private static final String DEVICE_DATA_FLAG_VERSION = "V";
    private static final String OTHER_CONTROL_TAG = "other";
    private static final String CHANGE_HEAD_TAG = "head";
    private static final String CHANGE_DISTANCE_WARNING_TAG = "distance";

    private ToastUtil mToastUtil = ToastUtil.getInstance();
    private RxDialogLoading mDeleteDeviceDialog;

    private BluetoothControlPresenter mBluetoothControl;
    private DBControlPresenter mDBControlUtil;
    private OtherControlPresenter mOtherControl;
    private DeviceControlPresenter mDeviceControlUtil;
    /**
     * Rebuilt on every onResume for the current mDeviceMac, so it always targets the device now
     * shown.
     */
    private DeviceOtaFragmentDialog mOtaDialog;
    //设备MAC
    private String mDeviceMac;
    //双向防丢提醒开关状态
    private boolean isDeviceDND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_lost_details_layout);
        // Binding must come before init and initListener, because initListener attaches listeners
        // to the bound switches.
        ButterKnife.bind(this);

        // init creates the presenters that the handler, the listeners and onResume all use, so it
        // runs first.
        init();
        initDeleteDeviceHandler();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run first in onResume, since every later call reads mDeviceMac or
        // mDeviceInformation; the device is reloaded from the database on each resume.
        getInfoByIntent();//根据设备ID获取设备的信息
        startLocation();//地图定位
        showPermissionDialog();//权限弹窗
        setDeviceInformationToView();
        updateViewByDeviceConnectStatus();//设置设备的连接状态
        initDeviceOtaDialog();
        // The answer arrives in otacheckUpdateSuccess or otacheckUpdateError, which set the OTA
        // hint and whether the update row is clickable.
        mOtherControl.otaCheckUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits the @Subscribe methods to the time
        // the activity is visible; events posted while it is stopped do not reach this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeviceInformation=null;
        // Clears any pending countdown ticks so the handler does not touch views or write to the
        // device after the activity is gone.
        mDeleteDeviceHandler.removeCallbacksAndMessages(null);
        mBluetoothControl.unBindBluetoothCotrolService();
    }

    private void init() {
        mDBControlUtil = new DBControlPresenter();
        // This activity is passed as the status listener, so the connection, write and notify
        // callbacks below come from this presenter.
        mBluetoothControl = new BluetoothControlPresenter(ThreeLostDetailsActivity.this, this);
        mOtherControl = new OtherControlPresenter(ThreeLostDetailsActivity.this);
        mOtherControl.setUploadImageListener(this);
        mOtherControl.setOtaCheckUpdateView(this);

        mDeviceControlUtil = new DeviceControlPresenter(ThreeLostDetailsActivity.this);
        mDeviceControlUtil.setUploadPostionListener(this);
        mDeviceControlUtil.setDeleteDeviceListener(this);
        mDeviceControlUtil.setModifyDeviceInfoListener(this);
        mDeviceControlUtil.setDoubleBindListener(this);
        // Progress dialog shown while an unbind waits for the device; showDeleteDialog and
        // dismissDeleteDialog control it.
        mDeleteDeviceDialog = MyDialogUtil.createProgressDialog(ThreeLostDetailsActivity.this, true, null);
        // Runs before onResume, which calls DaoUtils.getDeviceManagerInstance to load the device.
        DaoUtils.init(ThreeLostDetailsActivity.this);
    }

    private void initDeviceOtaDialog() {
        mOtaDialog = new DeviceOtaFragmentDialog();
        // Needs mDeviceMac, which is why it is called from onResume after getInfoByIntent and not
        // from onCreate.
        mOtaDialog.init(ThreeLostDetailsActivity.this, mDeviceMac);
        mOtaDialog.initMac();
    }

    @SuppressLint("HandlerLeak")
    private void initDeleteDeviceHandler() {
        // Created on the main thread with no explicit Looper, so it is bound to the main looper
        // and handleMessage may update views directly.
        mDeleteDeviceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both cases follow one pattern: count down by one, stop at zero, otherwise post
                // the same message again one second later. From 15, the first tick comes 1 s after
                // the start and leaves 14, so the fifteenth tick reaches 0 about 15 s after the
                // start.
                switch (msg.what) {
                    case DELETE_DEVICE_MSG:
                        //进行倒计时操作
                        deleteDeviceTimeout--;
                        // Unbind timeout: nothing ended the unbind in time, so the progress dialog
                        // is closed, an error toast is shown and the counter is reset for the next
                        // attempt.
                        if (deleteDeviceTimeout == 0) {
                            dismissDeleteDialog();
                            mToastUtil.showToast(102, getString(R.string.device_detail_status_error));
                            mDeleteDeviceHandler.removeMessages(DELETE_DEVICE_MSG);
                            deleteDeviceTimeout = 15;
                        } else if (deleteDeviceTimeout > 0) {
                            // Message.obtain(this, ...) targets this same handler, so the
                            // countdown keeps posting to itself until it is stopped.
                            sendMessageDelayed(Message.obtain(this, DELETE_DEVICE_MSG), DELETE_DEVICE_TIME_INTERVAL);
                        }
                        break;
                    case DEVICE_WARNING_MSG:
                        //进行倒计时操作
                        callDeviceTimeout--;
                        // After about 12 s the call stops on its own: the same "00" write as a
                        // manual cancel is sent and the button goes back to "call".
                        if (callDeviceTimeout == 0) {
                            isCallFlag = true;
                            mBluetoothControl.writeValueToDevice(mDeviceMac, "00");
                            mThreeLostDetailsCallBtn.setText(R.string.call);
                            mDeleteDeviceHandler.removeMessages(DEVICE_WARNING_MSG);
                            callDeviceTimeout = 12;
                        } else if (callDeviceTimeout > 0) {
                            sendMessageDelayed(Message.obtain(this, DEVICE_WARNING_MSG), DELETE_DEVICE_TIME_INTERVAL);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListener() {
        // A click listener, not a checked-change listener, so only user taps send requests; the
        // setChecked calls made elsewhere do not fire it.
        mThreeLostDetailsDisconnectAlertSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisconnectAlertSwitch(mThreeLostDetailsDisconnectAlertSwitch.isChecked());
            }
        });

        mThreeLostDetailsDndSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the ToggleButton has already toggled, so isChecked is
                // the state the user just chose.
                boolean isOpen = mThreeLostDetailsDndSwitch.isChecked();
                if (!isOpen) {
                    // Turning misjudge mode off clears the per-device flag, then restores the ring
                    // setting stored in the database.
                    Hawk.put("hawk_device_is_misjudge" + mDeviceInformation.getMac(), false);
                    //根据当前的防丢铃的状态恢复之前的防丢铃状态
                    String doubleBindStatus = DaoUtils.getDeviceManagerInstance().getDeviceDisconnectRingStatus(mDeviceInformation.getDId());
                    // Writes "05" when the stored status is "on" and "06" when it is "off"; any
                    // other value sends nothing.
                    switch (doubleBindStatus) {
                        case "on":
                            mBluetoothControl.writeValueToDevice(mDeviceInformation.getMac(), "05");
                            break;
                        case "off":
                            mBluetoothControl.writeValueToDevice(mDeviceInformation.getMac(), "06");
                            break;
                        default:
                            break;
                    }

                    // Each direction has its own "not show again" key, so hiding the close dialog
                    // does not hide the open dialog.
                    boolean isCloseShow = (boolean) Hawk.get("hawk_device_close_misjudge_dialog_not_show_again", false);
                    if (!isCloseShow) {
                        showOpenOrCloseDNDDialog(false);
                    }

                } else {
                    Hawk.put("hawk_device_is_misjudge" + mDeviceInformation.getMac(), true);
                    // Turning misjudge mode on writes "06", the same command sent for a stored
                    // "off" ring status.
                    mBluetoothControl.writeValueToDevice(mDeviceMac, "06");

                    boolean isOpenShow = (boolean) Hawk.get("hawk_device_open_misjudge_dialog_not_show_again", false);
                    if (!isOpenShow) {
                        showOpenOrCloseDNDDialog(true);
                    }
                }
            }
        });
    }

    /**
     * 显示打开或关闭防误判模式的提示dialog
     *
     * @param isOpen
     */
    private void showOpenOrCloseDNDDialog(boolean isOpen) {
        // isOpen selects which pair of title and content strings the dialog uses.
        String title = "";
        String content = "";
        if (isOpen) {
            title = getString(R.string.misjudge_open_title);
            content = getString(R.string.misjudge_open_content);
        } else {
            title = getString(R.string.misjudge_close_title);
            content = getString(R.string.misjudge_close_content);
        }
        // The third argument is the confirm button, as in showUnBindDeviceDialog, so confirm()
        // runs on the "not show again" button and stores that choice; the other button only closes
        // the dialog.
        MyDialogUtil.showSureCancelDialog(ThreeLostDetailsActivity.this, title,
                content, getString(R.string.not_show_again), getString(R.string.misjudge_affirm),
                new ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        if (isOpen) {
                            Hawk.put("hawk_device_open_misjudge_dialog_not_show_again", true);
                        } else {
                            Hawk.put("hawk_device_close_misjudge_dialog_not_show_again", true);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    private void dismissDeviceOtaDialog() {
        // getDialog is null until the fragment dialog has been shown, so the null check makes this
        // a no-op before the first show.
        if (mOtaDialog.getDialog() != null && mOtaDialog.getDialog().isShowing()) {
            mOtaDialog.dismiss();
        }
    }

    /**
     * 设置双向防丢提醒功能
     *
     * @param isOpen
     */
    private void setDisconnectAlertSwitch(boolean isOpen) {
        // A change is sent only when the device is connected and misjudge mode is off for this
        // MAC; otherwise the user gets a toast and the tap is undone.
        if (mBluetoothControl.isConnected(mDeviceMac) && !Hawk.get("hawk_device_is_misjudge" + mDeviceMac, false)) {
            if (isOpen) {
                isDeviceDND = true;
                // The server answer arrives in doubleBindSuccess, which saves and applies the
                // state, or in doubleBindError, which flips the switch back.
                mDeviceControlUtil.switchDoubleBindStatus(mDeviceID, "on");
                mToastUtil.showToast(102, getString(R.string.bothway_on));
            } else {
                isDeviceDND = false;
                mDeviceControlUtil.switchDoubleBindStatus(mDeviceID, "off");
                ToastUtil.getInstance().showToast(102, getString(R.string.bothway_off));
            }
        } else {
            mToastUtil.showToast(102, getString(R.string.bothway_disabled));
            if (isOpen) {
                // The button has already flipped on the tap, so setting the opposite of isOpen
                // puts it back where it was.
                mThreeLostDetailsDisconnectAlertSwitch.setChecked(false);
            } else {
                mThreeLostDetailsDisconnectAlertSwitch.setChecked(true);
            }
        }
    }

    private void getInfoByIntent() {
        // Long.valueOf throws NumberFormatException if "DID" is missing or not numeric, so callers
        // must pass a numeric device ID.
        mDeviceID = getIntent().getStringExtra("DID");
        mDeviceType = getIntent().getIntExtra("Type", 4);
        mInFlag = getIntent().getStringExtra("Flag");
        // getMac is called on the query result right away, so a row with this ID must exist in the
        // database.
        mDeviceInformation = DaoUtils.getDeviceManagerInstance().queryById(Long.valueOf(mDeviceID), Device.class);
        mDeviceMac = mDeviceInformation.getMac();
    }

    /**
     * The head image and the "more" button open the same edit menu.
     */
    @OnClick({R.id.three_lost_details_back, R.id.three_lost_details_more, R.id.three_lost_details_head,
            R.id.three_lost_details_call_btn, R.id.mLytLocation, R.id.three_lost_details_rings, R.id.three_lost_details_device_update, R.id.three_lost_details_distance,
            R.id.three_lost_details_un_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.three_lost_details_back:
                finish();
                break;
            case R.id.three_lost_details_more:
                showMoreOperatePopup();
                break;
            case R.id.three_lost_details_head:
                showMoreOperatePopup();
                break;
            case R.id.three_lost_details_call_btn:
                callDeviceOrCancelCallDevice();
                break;
            case R.id.mLytLocation:
                // The connection state is taken once, when the row is tapped, and passed along as
                // "IsConnect".
                Intent devicePositionPage = new Intent(ThreeLostDetailsActivity.this, DeviceDisturbPositionActivity.class);
                devicePositionPage.putExtra("Mac", mDeviceMac);
                devicePositionPage.putExtra("IsConnect", mBluetoothControl.isConnected(mDeviceMac));
                startActivity(devicePositionPage);
                break;
            case R.id.three_lost_details_rings:
                Intent intent = new Intent(ThreeLostDetailsActivity.this, DetailsRemindActivity.class);
                intent.putExtra("DID", mDeviceID);
                startActivity(intent);
                break;
            case R.id.three_lost_details_device_update:
                //设备升级
                if (mBluetoothControl.isConnected(mDeviceMac)) {
                    // OTA is offered only while connected; the dialog was built in onResume for
                    // this MAC.
                    mOtaDialog.show(getFragmentManager(), "OTA");
                } else {
                    ToastUtil.getInstance().showToast(105, "设备未连接，无法升级");
                }
                break;
            case R.id.three_lost_details_distance:
                if (mBluetoothControl.isConnected(mDeviceMac)) {
                    //显示提醒距离的设置
                    showDistanceWarningPopup();
                } else {
                    ToastUtil.getInstance().showToast(102, "设备未连接，无法设置");
                }
                break;
            case R.id.three_lost_details_un_bind:
                //删除设备
                showUnBindDeviceDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示删除设备的Dialog
     */
    private void showUnBindDeviceDialog() {
        // Confirm hands off to deleteDeviceByConnectStatus, which chooses the unbind path from the
        // network and connection state.
        MyDialogUtil.showSureCancelDialog(ThreeLostDetailsActivity.this, "提示", "是否解除绑定？", "确认", "取消",
                new ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        deleteDeviceByConnectStatus();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * 根据flag判断呼叫设备或者取消设备
     */
    private void callDeviceOrCancelCallDevice() {
        // Starting a call writes "02", flips the flag, changes the button text and starts the
        // 12-tick countdown. Cancelling writes "00" and stops the countdown. Every stop path
        // resets callDeviceTimeout to 12, so each countdown starts full.
        if (isCallFlag) {
            //呼叫设备
            mBluetoothControl.writeValueToDevice(mDeviceMac, "02");
            isCallFlag = false;
            mThreeLostDetailsCallBtn.setText(R.string.cancel_call);

            //呼叫超时倒计时
            mDeleteDeviceHandler.sendMessageDelayed(Message.obtain(mDeleteDeviceHandler, DEVICE_WARNING_MSG), DELETE_DEVICE_TIME_INTERVAL);
        } else {
            //取消呼叫设备
            mBluetoothControl.writeValueToDevice(mDeviceMac, "00");
            isCallFlag = true;
            mThreeLostDetailsCallBtn.setText(R.string.call);
            // Removing the pending tick stops the countdown before its automatic "00" write.
            mDeleteDeviceHandler.removeMessages(DEVICE_WARNING_MSG);
            callDeviceTimeout = 12;
        }
    }

    /**
     * 开启定位service
     */
    private void startLocation() {
        // The action string tells LocationService what to do; this request starts foreground
        // location with "Location_times_out" false.
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("ForeLocation");
        intent.putExtra("Location_times_out", false);
        startService(intent);
    }

    /**
     * 关闭定位service
     */
    private void stopLocation() {
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("StopLocation");
        intent.putExtra("Location_times_out", false);
        startService(intent);
    }

    /**
     * 当有flag传入，弹出dialog提示权限开启
     */
    private void showPermissionDialog() {
        //提醒权限被禁止 弹窗显示
        if (!TextUtils.isEmpty(mInFlag)) {
            // Shown only when the "Flag" extra is non-empty; null or "" means no dialog.
            MyDialogUtil.showSureCancelDialog(ThreeLostDetailsActivity.this, getString(R.string.device_detail_dialog_title),
                    getString(R.string.device_detail_dialog_content), getString(R.string.device_detail_dialog_btn), getString(R.string.cancel),
                    new ConfirmDialogCallBack() {
                        @Override
                        public void confirm() {
                            gotoPermissionHintPage();
                            // Blanking the extra matters because onResume rereads the intent each
                            // time; without it the dialog would come back after returning from the
                            // permission page.
                            getIntent().putExtra("Flag", "");
                        }

                        @Override
                        public void cancel() {
                            getIntent().putExtra("Flag", "");
                        }
                    });
        }
    }

    /**
     * 跳转到权限提醒页面
     */
    private void gotoPermissionHintPage() {
        Intent intent = new Intent(ThreeLostDetailsActivity.this, HtmlWebActivity.class);
        intent.putExtra("HTML_TYPE", 6);
        startActivity(intent);
    }

    /**
     * 显示设备信息
     */
    private void setDeviceInformationToView() {
        // Each helper below reads mDeviceInformation or mDeviceMac, so this must run after
        // getInfoByIntent or after those fields are refreshed.
        mThreeLostDetailsName.setText(mDeviceInformation.getOtherName());

        setDeviceAddressToView();

        setDeviceHeadToView();//设置设备头像

        setDeviceWarningAlertStatusToView();//设置断开提醒开关状态

        setDeviceDNDStatusToView();//设置设备误判状态

        setDeviceDistanceWarning();//设置提醒距离设置
    }

    /**
     * 显示设备丢失提醒距离
     */
    private void setDeviceDistanceWarning() {
        // Defaults to 8000 when nothing is stored. The values 0, 8000 and 15000 are the ones
        // handleChangeDistanceWarning stores, shown as 近, 中 and 远 and sent as "d=0", "d=1" and
        // "d=2". The setting is written to the device again on every view refresh.
        int distance = Hawk.get("hawk_device_distance_warning" + mDeviceMac, 8000);
        switch (distance) {
            case 0:
                mThreeLostDistanceHint.setText("近");
                mBluetoothControl.writeValueToDevice(mDeviceMac, "d=0");
                break;
            case 8000:
                mThreeLostDistanceHint.setText("中");
                mBluetoothControl.writeValueToDevice(mDeviceMac, "d=1");
                break;
            case 15000:
                mThreeLostDistanceHint.setText("远");
                mBluetoothControl.writeValueToDevice(mDeviceMac, "d=2");
                break;
            default:
                mThreeLostDistanceHint.setText("中");
                mBluetoothControl.writeValueToDevice(mDeviceMac, "d=0");
                break;
        }
    }

    /**
     * 设置设备位置信息
     */
    private void setDeviceAddressToView() {
        // The null check guards against getLocationInfo having replaced the field with whatever
        // getDeviceByMac returned.
        if (mDeviceInformation != null) {
            String address = mDeviceInformation.getAddress();
            // No saved address shows a placeholder text and the location icon; a saved address is
            // shown as is and the icon is left alone.
            if (TextUtils.isEmpty(address)) {
                mThreeLostDetailsPosition.setText(getString(R.string.device_detail_position_now));
                mThreeLostDetailsPositionStatus.setImageResource(R.mipmap.ic_location);
            } else {
                mThreeLostDetailsPosition.setText(address);
            }
        }
    }

    /**
     * 设置设备头像
     */
    private void setDeviceHeadToView() {
        MyLogger.customPrintLog(TAG, "setDeviceHeadToView Head:" + mDeviceInformation.getHead());
        // The same drawable serves as both the placeholder and the error image, so a missing or
        // failed head URL shows the default head.
        GlideUtil.loadImageToView(ThreeLostDetailsActivity.this, mDeviceInformation.getHead(), R.mipmap.icon_default_head_three_lost,
                R.mipmap.icon_default_head_three_lost, mThreeLostDetailsHead);
    }

    /**
     * 根据当前设备的连接状态改变UI
     */
    private void updateViewByDeviceConnectStatus() {
        // Connected: restore the call button, send "03" and "aa", show the battery icon from the
        // stored level. Disconnected: show the off state and start a connect. A later success
        // comes back through deviceStatusConnected, which runs this method again.
        if (mBluetoothControl.isConnected(mDeviceMac)) {
            updateCallButtonView();

            mBluetoothControl.writeValueToDevice(mDeviceMac, "03");
            //获取设备电量
            mBluetoothControl.writeValueToDevice(mDeviceMac, "aa");

            mThreeLostDetailsPositionStatus.setImageResource(R.mipmap.ic_location);
            mThreeLostBatteryImage.setVisibility(View.VISIBLE);
            setDeviceBatteryImage();
        } else {
            setDeviceDisConnectToView();
            // Overwrites the placeholder text set by setDeviceAddressToView when no address is
            // stored and the device is offline.
            if (TextUtils.isEmpty(mDeviceInformation.getAddress())) {
                mThreeLostDetailsPosition.setText("未记录到位置");
            }
            mBluetoothControl.connectDevice(mDeviceMac);
        }
    }

    /**
     * 根据设备电量设置图标
     */
    private void setDeviceBatteryImage() {
        // Defaults to 100, so a device with no stored level shows full. Bands: 90 and up is full,
        // 80–89 high, 50–79 mid, 10–49 low, and anything lower, negatives included, no power. For
        // example 85 shows high and 9 shows no power.
        int deviceBattery = Hawk.get("hawk_device_inner_battery" + mDeviceMac, 100);
        if (deviceBattery >= 90) {
            mThreeLostBatteryImage.setImageResource(R.mipmap.three_lost_battery_full);
        } else if (deviceBattery >= 80 && deviceBattery < 90) {
            mThreeLostBatteryImage.setImageResource(R.mipmap.three_lost_battery_high);
        } else if (deviceBattery >= 50 && deviceBattery < 80) {
            mThreeLostBatteryImage.setImageResource(R.mipmap.three_lost_battery_mid);
        } else if (deviceBattery >= 10 && deviceBattery < 50) {
            mThreeLostBatteryImage.setImageResource(R.mipmap.three_lost_battery_low);
        } else {
            mThreeLostBatteryImage.setImageResource(R.mipmap.three_lost_battery_no_power);
        }
    }

    /**
     * 设置呼叫和取消呼叫按钮的状态
     */
    private void updateCallButtonView() {
        mThreeLostDetailsCallBtn.setEnabled(true);
        // The button text follows the persisted per-MAC call flag, not isCallFlag.
        // writeValueResponse sets that flag whenever a "02" or "00" write reports back, whether or
        // not it succeeded.
        boolean isDeviceCallFlag = (boolean) Hawk.get("hawk_device_is_now_call_flag" + mDeviceMac, false);
        if (!isDeviceCallFlag) {
            mThreeLostDetailsCallBtn.setText(getResources().getString(R.string.call));
        } else {
            mThreeLostDetailsCallBtn.setText(getResources().getString(R.string.cancel_call));
        }
    }

    /**
     * 显示更多的编辑菜单
     */
    private void showMoreOperatePopup() {
        // The tapped item is matched by its text against the same string resources; anything other
        // than the first two items opens the unbind dialog.
        final String[] items = new String[]{getString(R.string.device_detail_modify_picture), getString(R.string.device_detail_modify_othername), getString(R.string.device_detail_delete)};
        MyDialogUtil.showBottomPopupWindow(ThreeLostDetailsActivity.this, items, getString(R.string.dialog_cancel), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (items[position].equals(getString(R.string.device_detail_modify_picture))) {
                    showChangeDeviceHeadPopup();//修改图片
                } else if (items[position].equals(getString(R.string.device_detail_modify_othername))) {
                    showModifyDeviceNameDialog();//修改名字
                } else {
                    showUnBindDeviceDialog();//删除设备
                }
            }
        });
    }

    /**
     * 显示修改设备图片的弹窗选项
     */
    private void showChangeDeviceHeadPopup() {
        final String[] items = new String[]{getString(R.string.avatar_popup_photo), getString(R.string.avatar_popup_grally)};
        MyDialogUtil.showBottomPopupWindow(ThreeLostDetailsActivity.this, items, getString(R.string.dialog_cancel), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (items[position].equals(getString(R.string.avatar_popup_photo))) {
                    //拍照
                    mOtherControl.choseHeadImageFromCameraCapture();
                } else {
                    mOtherControl.choseHeadImageFromGallery();
                }
            }
        });
    }

    @Override
    public void onServiceConnected() {
        // Runs the connection-dependent refresh again once the control service is bound, on top of
        // the call made in onResume.
        updateViewByDeviceConnectStatus();
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void connectDeviceSuccess() {
        // After a successful connect, the device status is read and "03" is written, as in the
        // connected branch of updateViewByDeviceConnectStatus.
        mBluetoothControl.readDeviceStatus(mDeviceMac);
        mBluetoothControl.writeValueToDevice(mDeviceMac, "03");
    }

    @Override
    public void connectDeviceError() {
        setDeviceDisConnectToView();
    }

    @Override
    public void deviceConnecting() {

    }

    @Override
    public void deviceDisconnecting() {

    }

    @Override
    public void deviceConnected() {

    }

    @Override
    public void writeValueToDeviceSuccess(String value) {
        // Success and failure both go to writeValueResponse, which acts on the written command.
        writeValueResponse(true, value);
    }

    @Override
    public void writeValueToDeviceFail(String value) {
        writeValueResponse(false, value);
    }

    @Override
    public void readValueFromDeviceSuccess(String value) {

    }

    @Override
    public void readValueFromDeviceFail(int errorCode) {

    }

    @Override
    public void deviceStatusConnected(String mac) {
        // Status changes for other MACs are ignored here.
        if (mDeviceMac.equals(mac)) {
            updateViewByDeviceConnectStatus();
        }
    }

    @Override
    public void deviceStatusDisConnected(String mac) {

    }

    @Override
    public void deviceMacError() {

    }

    @Override
    public void deviceBindStatus(boolean isBind) {
        // Sets the connected view whatever isBind holds.
        setDeviceConnectToView();
    }

    @Override
    public void deviceWarningStatus(boolean isWarning) {
        // The device's reported alert state drives the switch and is saved to the database;
        // setChecked here does not trigger the click listener, so no request is sent.
        if (isWarning) {
            mThreeLostDetailsDisconnectAlertSwitch.setChecked(true);
            mDeviceInformation.setDoubleBindStatus("on");
        } else {
            mThreeLostDetailsDisconnectAlertSwitch.setChecked(false);
            mDeviceInformation.setDoubleBindStatus("off");
        }
        MyLogger.customPrintLog("BaseDaoLog", "deviceWarningStatus");
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInformation);
    }

    @Override
    public void deviceActiveCancelWarning() {
        // Posted with runOnUiThread so the view and handler changes run on the main thread,
        // whichever thread delivers this callback. The reset matches a manual cancel, without the
        // "00" write.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCallFlag = true;
                mThreeLostDetailsCallBtn.setText(R.string.call);
                mDeleteDeviceHandler.removeMessages(DEVICE_WARNING_MSG);
                callDeviceTimeout = 12;
            }
        });
    }

    @Override
    public void uploadImageSuccess(String imageUrl) {
        MyLogger.customPrintLog(TAG, "uploadImageSuccess");
        // Views are refreshed first, then the new image URL is sent with an empty name;
        // modifyDeviceInfoSuccess later stores the head the server returns.
        setDeviceInformationToView();
        mDeviceControlUtil.modifyDeviceInfo(String.valueOf(mDeviceInformation.getDId()), "", imageUrl, mDeviceInformation.getType());
    }

    @Override
    public void uploadImageError(String error) {
        MyLogger.customPrintLog(TAG, "uploadImageError error:" + error);
    }

    @Override
    public void getBitmap(Bitmap bitmap, String uri) {

    }

    @Override
    public void saveBitmapSuccess(String url) {
        // Uploads by the same file name that onActivityResult uses for request 161; the result
        // comes back in uploadImageSuccess or uploadImageError.
        mOtherControl.uploadImage("temp_head_image.jpg");
    }

    /**
     * 显示设置丢失警告的弹窗选项
     */
    private void showDistanceWarningPopup() {
        // The items come from R.array.distance_warning, and the tapped position is mapped to a
        // distance in handleChangeDistanceWarning.
        final String[] items = getResources().getStringArray(R.array.distance_warning);
        MyDialogUtil.showBottomPopupWindow(ThreeLostDetailsActivity.this, items, getString(R.string.dialog_cancel), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleChangeDistanceWarning(position);//根据position设置提醒的距离
            }
        });
    }

    /**
     * 根据position设置提醒的距离
     *
     * @param position
     */
    private void handleChangeDistanceWarning(int position) {
        // Positions 0, 1 and 2 store 0, 8000 and 15000, the values setDeviceDistanceWarning
        // recognises, and write the matching command at once; any other position changes nothing.
        switch (position) {
            case 0:
                Hawk.put("hawk_device_distance_warning" + mDeviceMac, 0);
                mBluetoothControl.writeValueToDevice(mDeviceMac, "d=0");
                mThreeLostDistanceHint.setText("近");
                break;
            case 1:
                Hawk.put("hawk_device_distance_warning" + mDeviceMac, 8000);
                mBluetoothControl.writeValueToDevice(mDeviceMac, "d=1");
                mThreeLostDistanceHint.setText("中");
                break;
            case 2:
                Hawk.put("hawk_device_distance_warning" + mDeviceMac, 15000);
                mBluetoothControl.writeValueToDevice(mDeviceMac, "d=2");
                mThreeLostDistanceHint.setText("远");
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from any request only shows a toast.
        if (resultCode == RESULT_CANCELED) {
            ToastUtil.getInstance().showToast(102, getString(R.string.avatar_popup_cancel_handle));
        } else {
            switch (requestCode) {
                // Request 160 crops the Uri that came back; 161 crops the fixed
                // "temp_head_image.jpg" on external storage, and only when an SD card is present;
                // 162 passes the crop result to setImageToHeadView when data is non-null.
                case 160:
                    mOtherControl.cropRawPhoto(data.getData());
                    break;
                case 161:
                    if (OtherControlModel.hasSdcard()) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg");
                        mOtherControl.cropRawPhoto(Uri.fromFile(tempFile));
                    }
                    break;
                case 162:
                    if (data != null) {
                        mOtherControl.setImageToHeadView(data);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void uploadPositionSuccess() {
        MyLogger.customPrintLog("LocationTestLog", "【设备详情界面】 上传位置成功");
    }

    @Override
    public void uploadPositionFail(String error) {
        MyLogger.customPrintLog("LocationTestLog", "【设备详情界面】 上传位置失败");
    }

    @Override
    public void deleteDeviceSuccess() {
        //断开设备连接，删除设备
        deleteDevice();
    }

    @Override
    public void deleteDeviceError(int code, String error) {
        ToastUtil.getInstance().showToast(105, "删除设备失败！失败编号：" + code);
    }

    @Override
    public void modifyDeviceInfoSuccess(DeviceDetailsEnity enity) {
        // The server's reply carries both head and name, so whichever field the request left empty
        // is taken from the reply, saved and shown.
        mToastUtil.showToast(104, getString(R.string.device_detail_modify_success));

        mDeviceInformation.setHead(enity.getHead_img());
        mDeviceInformation.setOtherName(enity.getAnother_name());
        MyLogger.customPrintLog(TAG, "modifyDeviceInfoSuccess enity:" + enity.toString());
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInformation);
        setDeviceInformationToView();
    }

    @Override
    public void modifyDeviceInfoFail(String error) {
        MyLogger.customPrintLog(TAG, "modifyDeviceInfoFail error:" + error);
    }

    @Override
    public void otacheckUpdateSuccess(OtaCheckUpdateEnity enity) {
        // An empty local version, meaning none was ever stored, makes updateViewByVersionCode
        // report "latest".
        String localDeviceVersionCode = Hawk.get("hawk_device_inner_version_code" + mDeviceMac, "");

        updateViewByVersionCode(enity.getVersion(), localDeviceVersionCode);
    }

    @Override
    public void otacheckUpdateError(String error) {
        // A failed check is shown the same as being up to date, and the update row stops
        // responding to clicks.
        mThreeLostDetailsDeviceUpdate.setClickable(false);
        mThreeLostDetailsOtaHint.setText("已是最新版本");
    }

    @Override
    public void writeFileSuccess() {

    }

    @Override
    public void writeFileError(String error) {

    }

    @Override
    public void doubleBindSuccess() {
        updateDeviceDNDStatusToDB();//更新设备双向防丢状态到数据库
    }

    @Override
    public void doubleBindError(String error) {
        // The request failed, so the switch is set to the opposite of the state that was asked
        // for.
        mThreeLostDetailsDisconnectAlertSwitch.setChecked(!isDeviceDND);
        mToastUtil.showToast(105, error);
    }

    /**
     * 更新设备双向防丢状态到数据库
     */
    private void updateDeviceDNDStatusToDB() {
        MyLogger.customPrintLog("BaseDaoLog", "updateDeviceDNDStatusToDB");
        // Both branches save the state on the Device row and in the disconnect-ring status. When
        // connected they write "05" for on and "06" for off, the same mapping the misjudge-off
        // path reads back.
        if (isDeviceDND) {
            mDeviceInformation.setDoubleBindStatus("on");
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInformation);
            DaoUtils.getDeviceManagerInstance().updateDeviceDisconnectRingStatus(Long.valueOf(mDeviceID), true);
            if (mBluetoothControl.isConnected(mDeviceMac)) {
                mBluetoothControl.writeValueToDevice(mDeviceMac, "05");
            }
        } else {
            mDeviceInformation.setDoubleBindStatus("off");
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInformation);
            DaoUtils.getDeviceManagerInstance().updateDeviceDisconnectRingStatus(Long.valueOf(mDeviceID), false);
            if (mBluetoothControl.isConnected(mDeviceMac)) {
                mBluetoothControl.writeValueToDevice(mDeviceMac, "06");
            }
        }
    }

    private void updateViewByVersionCode(String netVersion, String localVersion) {
        // Either version empty means no comparison is made and the device is treated as up to
        // date.
        if (TextUtils.isEmpty(netVersion) || TextUtils.isEmpty(localVersion)) {
            mThreeLostDetailsDeviceUpdate.setClickable(false);
            mThreeLostDetailsOtaHint.setText("已是最新版本");
            return;
        }
        // Both versions are parsed with Integer.valueOf, so they must be plain decimal integers.
        // For example, a net version of "12" against a local "10" gives 12 > 10, so the hint reads
        // "新版本！" and the row becomes clickable.
        int formatNetVersionCode = Integer.valueOf(netVersion);
        int localVersionCode = Integer.valueOf(localVersion);
        if (formatNetVersionCode > localVersionCode) {
            //将升级显示
            mThreeLostDetailsOtaHint.setText("新版本！");
            mThreeLostDetailsDeviceUpdate.setClickable(true);
        } else {
            mThreeLostDetailsDeviceUpdate.setClickable(false);
            mThreeLostDetailsOtaHint.setText("已是最新版本");
        }
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // Disconnects first, then deletes the database row, clears this MAC's Hawk keys, resets
        // the list index, stops the unbind countdown and finishes the activity.
        mBluetoothControl.disconnectDevice(mDeviceMac);//断开设备连接
        DaoUtils.getDeviceManagerInstance().deleteObject(mDeviceInformation);//删除设备

        //清除与本设备相关的Hawk数据
        Hawk.delete("hawk_save_disconnect_ring_index" + mDeviceMac);
        Hawk.delete("hawk_save_find_ring_index" + mDeviceMac);
        Hawk.delete("hawk_device_distance_warning" + mDeviceMac);
        Hawk.put("hawk_device_is_misjudge" + mDeviceMac, false);
        // The two "not show again" keys have no MAC suffix, so resetting them affects the misjudge
        // dialogs for every device.
        Hawk.put("hawk_device_close_misjudge_dialog_not_show_again", false);
        Hawk.put("hawk_device_open_misjudge_dialog_not_show_again", false);

        //重置列表的当前索引
        DeviceListFragment.mCurrentIndex = 0;

        dismissDeleteDialog();
        mDeleteDeviceHandler.removeMessages(DELETE_DEVICE_MSG);
        deleteDeviceTimeout = 15;
        ToastUtil.getInstance().showToast(104, getString(R.string.device_detail_delete_success));//删除成功
        finish();
    }

    /**
     * 根据网络状况和连接状态确定删除设备的行为
     */
    private void deleteDeviceByConnectStatus() {
        //先检查网络是否可用
        if (NetUtil.isNetworkAvalible(ThreeLostDetailsActivity.this)) {
            // The network is checked first; offline, nothing is attempted beyond a toast.
            if (mBluetoothControl.isConnected(mDeviceMac)) {
                //设备已连接 显示删除进度dialog并开始超时倒计时
                showDeleteDialog();
                // The 15 s countdown starts before the writes. It ends early if the "04" write
                // fails, or if the device notifies "05", which triggers the server delete and then
                // deleteDevice.
                mDeleteDeviceHandler.sendMessageDelayed(Message.obtain(mDeleteDeviceHandler, DELETE_DEVICE_MSG), DELETE_DEVICE_TIME_INTERVAL);

                // "d=1" is written before "04" on this path.
                mBluetoothControl.writeValueToDevice(mDeviceMac, "d=1");
                mBluetoothControl.writeValueToDevice(mDeviceMac, "04");
            } else {
                //设备未连接 弹窗提示断开绑定
                showForceDeleteDeviceDialog();
            }
        } else {
            //网络不可用 提示网络出错
            mToastUtil.showToast(105, getString(R.string.device_detail_network_error));
        }
    }

    /**
     * 强制删除设备
     */
    private void showForceDeleteDeviceDialog() {
        MyDialogUtil.showSureCancelDialog(ThreeLostDetailsActivity.this, getString(R.string.dialog_warning),
                getString(R.string.dialog_fragment_delete_content), getString(R.string.dialog_fragment_delete_delete),
                getString(R.string.dialog_cancel), new ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        mDeviceControlUtil.deleteDevice(String.valueOf(mDeviceInformation.getDId()));
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * 显示修改设备名的Dialog
     */
    private void showModifyDeviceNameDialog() {
        MyDialogUtil.showEditSureCancelDialog(ThreeLostDetailsActivity.this, getString(R.string.device_detail_dialog_modify_title), mDeviceInformation.getOtherName(), new EditDialogCallBack() {
            @Override
            public void onClick(String editText) {
                // Names already in the database are refused first. An unchanged name then counts
                // as success without a server request.
                if (isHaveSameNameDeviceInDB(editText)) {
                    mToastUtil.showToast(105, getString(R.string.bind_device_same_name));
                } else {
                    if (mDeviceInformation.getOtherName().equals(editText)) {
                        mToastUtil.showToast(104, getString(R.string.device_detail_modify_success));
                    } else {
                        mDeviceControlUtil.modifyDeviceInfo(String.valueOf(mDeviceInformation.getDId()), editText, "", mDeviceInformation.getType());
                    }
                }
            }
        });
    }

    /**
     * 判断设备名称是否重复
     *
     * @return
     */
    private boolean isHaveSameNameDeviceInDB(String deviceName) {
        return DaoUtils.getDeviceManagerInstance().isHaveSameDeviceName(deviceName);
    }

    /**
     * 关闭删除弹窗
     */
    private void dismissDeleteDialog() {
        // Both guards make show and dismiss safe to call repeatedly from the countdown, write and
        // delete paths.
        if (mDeleteDeviceDialog != null && mDeleteDeviceDialog.isShowing()) {
            mDeleteDeviceDialog.dismiss();
        }
    }

    /**
     * 显示删除弹窗
     */
    private void showDeleteDialog() {
        if (mDeleteDeviceDialog != null && !mDeleteDeviceDialog.isShowing()) {
            mDeleteDeviceDialog.show();
        }
    }

    /**
     * 根据写入的指令处理写入结果
     *
     * @param value
     */
    private void writeValueResponse(boolean isSuccess, String value) {
        // Only a failed "04" is acted on: it cancels the unbind countdown and dialog. "02" and
        // "00" set the persisted call flag whatever isSuccess is, and other commands are only
        // logged.
        switch (value) {
            case "04":
                //APP触发的解绑
                if (!isSuccess) {
                    mToastUtil.showToast(105, getString(R.string.device_detail_status_error));
                    dismissDeleteDialog();
                    mDeleteDeviceHandler.removeMessages(DELETE_DEVICE_MSG);
                    deleteDeviceTimeout = 15;
                }
                break;
            case "02":
                //正在呼叫中
                Hawk.put("hawk_device_is_now_call_flag" + mDeviceMac, true);
                break;
            case "00":
                //呼叫已停止
                Hawk.put("hawk_device_is_now_call_flag" + mDeviceMac, false);
                break;
            default:
                MyLogger.i("未知写入信息");
                break;
        }
    }

    /**
     * 设置设备为连接状态
     */
    private void setDeviceConnectToView() {
        // Wrapped in runOnUiThread because it is reached from listener callbacks as well as
        // main-thread events.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mThreeLostDetailsCallBtn.setEnabled(true);
                mThreeLostDetailsCallBtn.setText(R.string.call);
                mThreeLostDetailsPositionStatus.setImageResource(R.mipmap.ic_location);
            }
        });
    }

    /**
     * 设置设备为断开状态
     */
    private void setDeviceDisConnectToView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mThreeLostDetailsCallBtn.setEnabled(false);
                mThreeLostDetailsCallBtn.setText(R.string.cannot_call);
                mThreeLostDetailsPositionStatus.setImageResource(R.mipmap.ic_btn_location_off);
                mThreeLostBatteryImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置设备断开提醒开关状态
     */
    private void setDeviceWarningAlertStatusToView() {
        // An empty status turns the switch off; values other than "on" and "off" leave it as it
        // was.
        String doubleBindStatus = mDeviceInformation.getDoubleBindStatus();
        if (TextUtils.isEmpty(doubleBindStatus)) {
            mThreeLostDetailsDisconnectAlertSwitch.setChecked(false);
            return;
        }
        if (doubleBindStatus.equals("off")) {
            mThreeLostDetailsDisconnectAlertSwitch.setChecked(false);
        } else if (doubleBindStatus.equals("on")) {
            mThreeLostDetailsDisconnectAlertSwitch.setChecked(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceMisJudgeEvent(DeviceMisJudgeEvent event) {
        // Only the view is changed; the Hawk misjudge flag read by setDeviceDNDStatusToView is not
        // written here.
        mThreeLostDetailsDndSwitch.setChecked(true);
    }

    /**
     * 设置防误判模式开关状态
     */
    private void setDeviceDNDStatusToView() {
        boolean dndStatus = (boolean) Hawk.get("hawk_device_is_misjudge" + mDeviceInformation.getMac(), false);
        if (dndStatus) {
            mThreeLostDetailsDndSwitch.setChecked(true);
        } else {
            mThreeLostDetailsDndSwitch.setChecked(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceOtaStatusEvent(DeviceOtaStatusEvent event) {
        // "Reboot" closes the dialog and checks the version again so the hint updates.
        // "SendDataError" closes it and shows an error dialog. "SendDataFaild" calls dismiss
        // directly, without the showing check, and shows a toast.
        String status = event.getStatus();
        switch (status) {
            case "Reboot":
                dismissDeviceOtaDialog();
                mOtherControl.otaCheckUpdate();
                break;
            case "SendDataError":
                dismissDeviceOtaDialog();
                MyDialogUtil.showRxSureDialog(ThreeLostDetailsActivity.this, "升级错误", "传输过程中发生错误，请重试", null);
                break;
            case "SendDataFaild":
                mOtaDialog.dismiss();
                mToastUtil.showToast(105, "发送数据失败，请重试");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceConnectStatusEvent(DeviceConnectStatusEvent event) {
        String status = event.getStatus();

        // The lookup uses the event's MAC, so status events for other stored devices still update
        // their database rows; only this device's views change.
        Device device = DaoUtils.getDeviceManagerInstance().getDeviceByMac(event.getMac());
        boolean isThisDevice = TextUtils.equals(mDeviceMac, event.getMac());
        if (null != device) {
            switch (status) {
                case "true":
                    device.setStatus("true");
                    if (isThisDevice) {
                        setDeviceConnectToView();
                    }
                    break;
                case "false":
                    device.setStatus("false");
                    if (isThisDevice) {
                        setDeviceDisConnectToView();
                        dismissDeviceOtaDialog();
                    }
                    break;
                default:
                    break;
            }
            MyLogger.customPrintLog("BaseDaoLog", "deviceConnectStatusEvent");
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(device);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceNotifyValue(DeviceNotifyValueEvent event) {
        String value = event.getValue();

        // "04" clears the call state the same way deviceActiveCancelWarning does; "05" asks the
        // server to delete this device, which completes an unbind started by a "04" write.
        switch (value) {
            case "04":
                isCallFlag = true;
                mThreeLostDetailsCallBtn.setText(R.string.call);
                mDeleteDeviceHandler.removeMessages(DEVICE_WARNING_MSG);
                callDeviceTimeout = 12;
                break;
            case "05":
                //请求服务器删除设备
                mDeviceControlUtil.deleteDevice(mDeviceID);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a background thread, so the database read happens off the main thread and the view
     * update is posted back with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getLocationInfo(LocationInfoEvent event) {
        MyLogger.customPrintLog("LocationServiceLog", "【设备详情界面】收到定位消息 更新界面显示");
        //更新当前设备信息
        mDeviceInformation = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mDeviceMac);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //更新显示信息
                setDeviceAddressToView();
            }
        });
    }
}
