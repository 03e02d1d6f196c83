/*
 * Shows the settings page of one double-mode device (types 2 and 3) and keeps its switches, its
 * database record, Hawk flags and Bluetooth writes in step. onCreateView binds the views, builds
 * the presenters and listeners, and reads the "DID" and "Type" arguments. onResume loads the
 * Device record, syncs the switches and icons from it, and starts a firmware version check whose
 * result comes back through otacheckUpdateSuccess or otacheckUpdateError. A change to the
 * disconnect-ring switch sends a request through DeviceControlPresenter; its doubleBindSuccess or
 * doubleBindError callback then saves or reverts the change using isDoubleBind. EventBus
 * subscribers, active only between onStart and onStop, apply device status, OTA progress and
 * connection changes to the page.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.service.DeviceConnectStatusEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceMisJudgeEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceOtaStatusEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceOtaVersionCodeEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceStatusGetEvent;
import cn.galvetia.vangelis.makeonec.enity.ota.OtaCheckUpdateEnity;
import cn.galvetia.vangelis.makeonec.listener.ConfirmDialogCallBack;
import cn.galvetia.vangelis.makeonec.model.device.IDoubleBindView;
import cn.galvetia.vangelis.makeonec.model.other.otacheckupdate.IOtaCheckUpdateView;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.view.fragment.dialog.DeviceOtaFragmentDialog;
import cn.galvetia.vangelis.makeonec.view.inside.DetailsRemindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeDetailsActivity;

import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceDoubleModeDetailSettingsFragment extends Fragment implements IDoubleBindView ,IOtaCheckUpdateView {

    /**
     * Log tag used when checkVersion prints the remote and local version codes.
     */
    private static final String TAG = "DeviceDoubleModeDetailSettingsFragmentLog";
    @BindView(R.id.device_settings_back)
    RelativeLayout mDeviceSettingsBack;
    @BindView(R.id.device_settings_remind_ring)
    RelativeLayout mDeviceSettingsRemindRing;
    @BindView(R.id.device_settings_disconnect_ring)
    SwitchButton mDeviceSettingsDisconnectRing;
    @BindView(R.id.device_settings_dnd)
    SwitchButton mDeviceSettingsDnd;
    @BindView(R.id.device_settings_update)
    RelativeLayout mDeviceSettingsUpdate;
    @BindView(R.id.device_settings_version_hint)
    TextView mDeviceSettingsVersionHint;
    @BindView(R.id.double_mode_moon_img)
    ImageView mDoubleModeMoonImg;
    @BindView(R.id.double_mode_phone_img)
    ImageView mDoubleModePhoneImg;
    @BindView(R.id.double_mode_disconnect_img)
    ImageView mDoubleModeDisconnectImg;
    @BindView(R.id.double_mode_update_img)
    ImageView mDoubleModeUpdateImg;
    int mColor = Color.parseColor("#fd9200");

    /**
     * Database id of the device, kept as the string passed in "DID"; it is parsed to a long for
     * each query and forwarded unchanged to the presenter and the remind page.
     */
    private String mDeviceID;
    private BluetoothControlPresenter mBleControlUtil;
    private DeviceControlPresenter mDeviceControlUtil;
    private Device mDeviceInfo;
    /**
     * Last disconnect-ring state requested from the presenter. The bind callbacks carry no state,
     * so they read this to know whether "on" or "off" was asked for.
     */
    private boolean isDoubleBind;
    private DBControlPresenter mDBControlUtil;
    /**
     * Created once, in the first onResume; its null check also gates the one-time database load of
     * mDeviceInfo.
     */
    private DeviceOtaFragmentDialog mOtaDialog;
    private boolean isMisjudge;
    private OtherControlPresenter mOtherControlUtil;
    /**
     * Device type from the "Type" argument: 2 selects the child icons and settings page, 3 the
     * love ones; any other value keeps the layout's icons and makes the back row do nothing.
     */
    private int mDeviceType;


    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_double_mode_device_settings_layout, null);
        // Binding must come before init, because init attaches listeners to the bound switch
        // fields.
        ButterKnife.bind(this, view);
        init(view);
        mDeviceID = getArguments().getString("DID");
        mDeviceType = getArguments().getInt("Type");

        return view;
    }

    /**
     * Loads the Device row by parsing mDeviceID as a long and prepares the OTA dialog with its
     * MAC, but only while mOtaDialog is still null. Later resumes therefore keep the same
     * mDeviceInfo instance, and every status change in this class is written through that
     * instance.
     */
    private void updateDeviceInfo(Context context) {
        mDBControlUtil = new DBControlPresenter();
        if (!TextUtils.isEmpty(mDeviceID)) {
            if (mOtaDialog == null) {
                mOtaDialog = new DeviceOtaFragmentDialog();
                mDeviceInfo = DaoUtils.getDeviceManagerInstance().queryById(Long.parseLong(mDeviceID), Device.class);
                mOtaDialog.init(getActivity(), mDeviceInfo.getMac());
                mOtaDialog.initMac();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before updateDoubleBindStatus, which reads mDeviceInfo on the first resume.
        updateDeviceInfo(getActivity());
        updateDoubleBindStatus();
        // The checking hint stays until the OTA check answers through otacheckUpdateSuccess or
        // otacheckUpdateError.
        mDeviceSettingsVersionHint.setText("正在检测中...");

        switchDoubleModeView();
        //ota check update
        mOtherControlUtil.otaCheckUpdate();
    }

    /**
     * Swaps the four row icons to the set matching mDeviceType; types other than 2 and 3 leave
     * them unchanged.
     */
    private void switchDoubleModeView() {
        switch (mDeviceType) {
            case 2:
                //child
                mDoubleModePhoneImg.setImageResource(R.mipmap.icon_kid_phone);
                mDoubleModeDisconnectImg.setImageResource(R.mipmap.icon_kid_disconnect);
                mDoubleModeMoonImg.setImageResource(R.mipmap.icon_kid_moon);
                mDoubleModeUpdateImg.setImageResource(R.mipmap.icon_kid_update);
                break;
            case 3:
                //love
                mDoubleModePhoneImg.setImageResource(R.mipmap.icon_love_phone);
                mDoubleModeDisconnectImg.setImageResource(R.mipmap.icon_love_disconnect);
                mDoubleModeMoonImg.setImageResource(R.mipmap.icon_love_moon);
                mDoubleModeUpdateImg.setImageResource(R.mipmap.icon_love_update);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received from onStart until onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceStatusEvent(DeviceStatusGetEvent event) {
        boolean isWarning = event.isWarning();
        if (isWarning) {
            //first set device mode.
            mDeviceSettingsDisconnectRing.setChecked(true);
            mDeviceInfo.setDoubleBindStatus("on");
            //send db modfy.
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInfo);
        } else {
            mDeviceSettingsDisconnectRing.setChecked(false);
            mDeviceInfo.setDoubleBindStatus("off");
            //send db modfy.
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInfo);

        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceOtaStatusEvent(DeviceOtaStatusEvent event) {
        String status = event.getStatus();
        switch (status) {
            case "SendDataError":
                mOtaDialog.dismiss();
                MyDialogUtil.showRxSureDialog(getActivity(), "升级错误", "传输过程中发生错误，请重试", null);
                break;
            case "SendDataFaild":
                mOtaDialog.dismiss();
                ToastUtil.getInstance().showToast(105, "发送数据失败，请重试");
                break;
            case "Reboot":
                mOtaDialog.dismiss();
                mOtherControlUtil.otaCheckUpdate();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceMisJudgeEvent(DeviceMisJudgeEvent event) {
        mDeviceSettingsDnd.setChecked(true);
        mDeviceSettingsDisconnectRing.setEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceConnectStatusEvent(DeviceConnectStatusEvent event) {
        String status = event.getStatus();
        DaoUtils.getDeviceManagerInstance().getDeviceByMac(event.getMac());
        switch (status) {
            case "false":
                if (mOtaDialog.getDialog() != null && mOtaDialog.getDialog().isShowing()) {
                    mOtaDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Syncs the switches with stored state. A null or empty status and "off" both uncheck the ring
     * switch, "on" checks it, and any other value leaves it as it is.
     */
    private void updateDoubleBindStatus() {
        String doubleBindStatus = mDeviceInfo.getDoubleBindStatus();
        if (TextUtils.isEmpty(doubleBindStatus)) {
            mDeviceSettingsDisconnectRing.setChecked(false);
        } else if (doubleBindStatus.equals("off")) {
            mDeviceSettingsDisconnectRing.setChecked(false);
        } else if (doubleBindStatus.equals("on")) {
            mDeviceSettingsDisconnectRing.setChecked(true);
        }

        // The update row stays unclickable until checkVersion finds a newer remote version.
        mDeviceSettingsUpdate.setClickable(false);
        // The do-not-disturb flag is stored per device under a key ending in the MAC, defaulting
        // to false; while it is set, the ring switch is disabled so its state cannot be changed.
        Boolean isdisturbTime = Hawk.get("hawk_device_is_misjudge" + mDeviceInfo.getMac(), false);
        if (isdisturbTime) {
            mDeviceSettingsDnd.setChecked(true);
            mDeviceSettingsDisconnectRing.setEnabled(false);
        } else {
            mDeviceSettingsDnd.setChecked(false);
            mDeviceSettingsDisconnectRing.setEnabled(true);
        }
    }


    private void init(View view) {
        // Each presenter is given this fragment as its view, which routes the OTA check and bind
        // results back into the callbacks below.
        mOtherControlUtil = new OtherControlPresenter(getActivity());
        mOtherControlUtil.setOtaCheckUpdateView(this);
        mDeviceControlUtil = new DeviceControlPresenter(getActivity());
        mDeviceControlUtil.setDoubleBindListener(this);
        DaoUtils.init(getActivity());
        mBleControlUtil = new BluetoothControlPresenter(getActivity(), null);

        mDeviceSettingsDisconnectRing.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // A request is sent only when the device is connected and do-not-disturb is off;
                // otherwise the switch moves on screen but nothing is sent or saved. isDoubleBind
                // records the requested state for doubleBindSuccess or doubleBindError.
                if (isChecked) {
                    if (mBleControlUtil.isConnected(mDeviceInfo.getMac()) && !Hawk.get("hawk_device_is_misjudge" + mDeviceInfo.getMac(), false)) {
                        mDeviceControlUtil.switchDoubleBindStatus(mDeviceID, "on");
                        isDoubleBind = true;
                    }
                } else {
                    if (mBleControlUtil.isConnected(mDeviceInfo.getMac()) && !Hawk.get("hawk_device_is_misjudge" + mDeviceInfo.getMac(), false)) {
                        mDeviceControlUtil.switchDoubleBindStatus(mDeviceID, "off");
                        isDoubleBind = false;
                    }
                }
            }
        });
        mDeviceSettingsDnd.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning do-not-disturb on disables the ring switch, stores the per-MAC flag,
                // writes "06" (the same value doubleBindSuccess sends for "off") and shows the
                // explanation dialog unless it was suppressed.
                if (isChecked) {
                    mDeviceSettingsDisconnectRing.setEnabled(false);
                    Hawk.put("hawk_device_is_misjudge" + mDeviceInfo.getMac(), true);
                    mBleControlUtil.writeValueToDevice(mDeviceInfo.getMac(), "06");
                    if (!Hawk.get("hawk_device_open_misjudge_dialog_not_show_again", false)) {
                        showOpenMisjudgeDialog();
                    }
                } else {
                    mDeviceSettingsDisconnectRing.setEnabled(true);
                    Hawk.put("hawk_device_is_misjudge" + mDeviceInfo.getMac(), false);
                    // Turning it off writes the ring status saved in the database back to the
                    // device: "on" writes "05", "off" writes "06", and any other value writes
                    // nothing.
                    String doubleBindStatus = DaoUtils.getDeviceManagerInstance().getDeviceDisconnectRingStatus(mDeviceInfo.getDId());
                    //恢复库中保存的手机断开提醒状态到设备
                    switch (doubleBindStatus) {
                        case "off":
                            mBleControlUtil.writeValueToDevice(mDeviceInfo.getMac(), "06");
                            break;
                        case "on":
                            mBleControlUtil.writeValueToDevice(mDeviceInfo.getMac(), "05");
                            break;

                    }
                    if (!Hawk.get("hawk_device_close_misjudge_dialog_not_show_again", false)) {
                        showCloseMisjudgeDialog();
                    }
                }
            }
        });
    }

    /**
     * Confirming stores the "not show again" flag that the do-not-disturb listener checks;
     * cancelling stores nothing, so the dialog appears again next time.
     */
    private void showOpenMisjudgeDialog() {
        MyDialogUtil.showSureCancelDialog(getActivity(), getString(R.string.misjudge_open_title), getString(R.string.misjudge_open_content), getString(R.string.not_show_again), getString(R.string.misjudge_affirm), new ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                Hawk.put("hawk_device_open_misjudge_dialog_not_show_again", true);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Same pattern as showOpenMisjudgeDialog, with its own suppression flag for the turn-off case.
     */
    private void showCloseMisjudgeDialog() {
        MyDialogUtil.showSureCancelDialog(getActivity(), getString(R.string.misjudge_close_title), getString(R.string.misjudge_close_content), getString(R.string.not_show_again), getString(R.string.misjudge_affirm), new ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                Hawk.put("hawk_device_close_misjudge_dialog_not_show_again", true);
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void doubleBindSuccess() {
        if (isDoubleBind) {
            mDeviceInfo.setDoubleBindStatus("on");
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInfo);
            //modify deviceDisconnectStatus.
            DaoUtils.getDeviceManagerInstance().updateDeviceDisconnectRingStatus(Long.valueOf(mDeviceID), true);
            if (mBleControlUtil.isConnected(mDeviceInfo.getMac())) {
                mBleControlUtil.writeValueToDevice(mDeviceInfo.getMac(), "05");
            }
        } else {
            mDeviceInfo.setDoubleBindStatus("off");
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInfo);
            //modify deviceDisconnectStatus.
            DaoUtils.getDeviceManagerInstance().updateDeviceDisconnectRingStatus(Long.valueOf(mDeviceID), false);

            if (mBleControlUtil.isConnected(mDeviceInfo.getMac())) {
                mBleControlUtil.writeValueToDevice(mDeviceInfo.getMac(), "06");
            }

        }
    }

    @Override
    public void doubleBindError(String error) {
        // Put back without the animation: an animated setChecked reports the change to the
        // listener, which would send the opposite request.
        mDeviceSettingsDisconnectRing.setEnableEffect(false);
        // Sets the switch to the opposite of the requested state; for example, a failed request to
        // turn it on (isDoubleBind true) leaves it unchecked.
        mDeviceSettingsDisconnectRing.setChecked(!isDoubleBind);
        mDeviceSettingsDisconnectRing.setEnableEffect(true);
        ToastUtil.getInstance().showToast(105, error);
    }

    @Override
    public void otacheckUpdateSuccess(OtaCheckUpdateEnity enity) {
        String netDeviceVersionCode = enity.getVersion();
        String localDeviceVersionCode = Hawk.get("hawk_device_inner_version_code" + mDeviceInfo.getMac(), "");
        checkVersion(netDeviceVersionCode, localDeviceVersionCode);
    }

    /**
     * Compares both codes as integers. For example, remote "12" against local "10" shows the
     * new-version hint and makes the row clickable, while "10" against "10" shows the up-to-date
     * hint. An empty code on either side counts as up to date.
     */
    private void checkVersion(String netVersion, String localVersion) {
        MyLogger.customPrintLog(TAG, "网络版本：" + netVersion + ",本地版本：" + localVersion);
        if (TextUtils.isEmpty(netVersion) || TextUtils.isEmpty(localVersion)) {
            mDeviceSettingsUpdate.setClickable(false);
            mDeviceSettingsVersionHint.setText("已是最新版本");
        } else {
            int formatNetVersionCode = Integer.valueOf(netVersion);
            int localVersionCode = Integer.valueOf(localVersion);
            if (formatNetVersionCode > localVersionCode) {
                mDeviceSettingsVersionHint.setText("新版本！");
                mDeviceSettingsUpdate.setClickable(true);
            } else {
                mDeviceSettingsUpdate.setClickable(false);
                mDeviceSettingsVersionHint.setText("已是最新版本");
            }
        }

    }

    @Override
    public void otacheckUpdateError(String error) {
        mDeviceSettingsUpdate.setClickable(false);
        mDeviceSettingsVersionHint.setText("已是最新版本");
    }

    @Override
    public void writeFileSuccess() {

    }

    @Override
    public void writeFileError(String error) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceInnerCode(DeviceOtaVersionCodeEvent event) {
        mOtherControlUtil.otaCheckUpdate();
    }

    @OnClick({R.id.device_settings_back, R.id.device_settings_remind_ring, R.id.device_settings_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_settings_back:
                gotoLoveDetailsSettingPage();
                break;
            case R.id.device_settings_remind_ring:
                // The remind page receives the same "DID" string this fragment was given.
                Intent intent = new Intent(getActivity(), DetailsRemindActivity.class);
                intent.putExtra("DID", mDeviceID);
                startActivity(intent);
                break;
            case R.id.device_settings_update:
                if (mBleControlUtil.isConnected(mDeviceInfo.getMac())) {
                    mOtaDialog.show(getActivity().getFragmentManager(), "OTA");
                } else {
                    ToastUtil.getInstance().showToast(105, "设备未连接，无法升级");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Casts the host to DoubleModeDetailsActivity, so this fragment must be hosted by that
     * activity; the target settings page is chosen by mDeviceType.
     */
    private void gotoLoveDetailsSettingPage() {
        DoubleModeDetailsActivity activity = (DoubleModeDetailsActivity) getActivity();
        switch (mDeviceType) {
            case 2:
                //child
                activity.gotoChildSettingFragment();
                break;
            case 3:
                //love
                activity.gotoLoveSettingFragment();
                break;
        }
    }

}
