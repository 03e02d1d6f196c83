/*
 * Drives the settings screen for one device whose DeviceInfo and optional WorkingModeBean arrive
 * as Intent extras. It shows or hides rows by device type and sends settings either over Bluetooth
 * through BleCentralManager or through SettingPresenter. onCreate runs initData, initWidget and
 * initStatus in that order: the extras must be read before any view is bound, and initStatus sets
 * the title colour again after uiChange set it inside initWidget. Per-device choices such as
 * volume, two-way alarm, alarm distance and its label are kept in SPUtils under keys ending with
 * the device MAC. Mode changes go from a bottom list through a confirm dialog to modelSelect, and
 * unbinding goes from NewDialog prompts through the presenter to unbindSuccess, which resets
 * stored keys and leaves the screen.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.device.SettingContract;
import cn.galvetia.vangelis.makeonec.entity.GlobalVariable;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.SettingPresenter;
import cn.galvetia.vangelis.makeonec.util.PictureChoiceCropUtils;
import cn.galvetia.vangelis.makeonec.util.ProtocalParser;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.view.dialog.UpdateNameDialog;
import cn.galvetia.vangelis.makeonec.widget.TitleView;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.data.BleDevice;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.suke.widget.SwitchButton;
import com.yanzhenjie.permission.Action;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * As SettingContract.View, it receives the presenter's results through onError, unbindSuccess,
 * setUpDataSuccess, getWorkingModeBean, getUrgent and loadDevicePhoto; mPresenter is the
 * SettingPresenter typed by BaseActivity's generic parameter.
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingContract.View {

    private static final int DELETE_DEVICE_MSG = 0x001;
    private static final int DELETE_DEVICE_TIME_INTERVAL = 1 * 1000;
    /**
     * Set from the "device_info" extra in initData. Almost every method reads it without a null
     * check, the checked-change listener being the exception, so the screen needs this extra.
     */
    DeviceInfo deviceInfo;
    private CircleImageView mAcivDevicePhoto;

    private TextView volumeLevelView;

    private DialogFragment mDialogFragment;
    private NewDialog mNewDialog, mNewDialogTip;
    private ProgressDialog mProgressDialog;
    SwitchButton mSwUnbindAlert;

    private LinearLayout lyList;
    private RelativeLayout ryList;
    private RelativeLayout ryMember;
    private RelativeLayout ryVolumeLevel;
    private ScrollView sl_list;
    private int emergencyEndTime;
    private int nextTime;
    /**
     * Set from the "emergency" extra and may be null; initStatus and uiChange then return early,
     * and the forwarding intents pass the null on.
     */
    private WorkingModeBean mWorkingModeBean;
    private LinearLayout ll_title;
    private RelativeLayout switch_emergency_mode;
    private TitleView titleView;
    private View topBar;
    private TextView tv_far;
    private TextView tv_version;
    private TextView tv_farImage;
    private TextView tv_location;
    private View modeLine;
    private TextView tv_img_alarm_mode;


    private TextView version_num;
    private SwitchButton emergencyMode;
    private String connect = "0";
    /**
     * Holds the last mode-confirm dialog built by dialogView, so onBackPressed can dismiss it if
     * it is still showing.
     */
    private CustomDialog mCustomDialog = null;
    private RelativeLayout rlDeviceCz;
    private RelativeLayout rlAlarmDistance;
    /**
     * Holds the latest bean from getWorkingModeBean, separate from mWorkingModeBean, which keeps
     * the value received at launch.
     */
    private WorkingModeBean mWorkingModeBeans = null;
    /**
     * A single manager instance performs every Bluetooth write on this screen and owns the
     * reconnect MAC set that unbindSuccess edits.
     */
    BleCentralManager manager = BleCentralManager.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds while BaseActivity's onCreate runs.
        isshouldUseImmersionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // One gray progress dialog, given an empty message, is reused for mode changes and for
        // unbinding.
        mProgressDialog = ProgressDialog.initGrayDialog(this);
        mProgressDialog.setMessage("");
        initData();
        initWidget();
        initStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //读取存储的音量数值
        int volumeLevel = SPUtils.getInstance().getInt("Device_Volume_Level" + deviceInfo.getMac(), 2);
        // Read again on each resume, with a default of 2, so a value stored while another screen
        // was in front replaces the one initWidget showed.
        volumeLevelView.setText(String.valueOf(volumeLevel));
    }

    private void initData() {
        // Both extras are Parcelables; without device_info, deviceInfo stays null and initWidget
        // throws on the first isC1() call.
        deviceInfo = getIntent().getParcelableExtra("device_info");
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");

    }

    @Override
    public void onError() {
        // Closes whichever dialogs are open, so a failed request does not leave the spinner up.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    private void initWidget() {
        mAcivDevicePhoto = findViewById(R.id.aciv_device_photo);
        mSwUnbindAlert = findViewById(R.id.sw_unbind_alert);
        ryList = findViewById(R.id.rl_device_update_info);
        lyList = findViewById(R.id.ly_list);
        ryVolumeLevel = findViewById(R.id.rl_volume_level);
        ryMember = findViewById(R.id.rl_member);
        volumeLevelView = findViewById(R.id.tv_volume_level);
        sl_list = findViewById(R.id.sl_list);
        emergencyMode = findViewById(R.id.sw_emergency_mode);
        titleView = findViewById(R.id.tv_title);
        ll_title = findViewById(R.id.ll_title);
        topBar = findViewById(R.id.top_bar);
        tv_farImage = findViewById(R.id.tv_farImage);
        tv_far = findViewById(R.id.tv_far);
        tv_version = findViewById(R.id.tv_version);
        switch_emergency_mode = findViewById(R.id.switch_emergency_mode);
        tv_location = findViewById(R.id.tv_location);
        version_num = findViewById(R.id.version_num);
        tv_img_alarm_mode = findViewById(R.id.tv_img_alarm_mode);
        modeLine = findViewById(R.id.v_mode_line);
        // Row visibility depends on device type: C1 hides the mode separator, and 208 devices swap
        // the alarm-distance row for the cz row.
        if (deviceInfo.isC1()) {
            modeLine.setVisibility(View.GONE);
        }
        rlAlarmDistance = findViewById(R.id.rl_alarm_distance);
        rlAlarmDistance.setVisibility(deviceInfo.is208() ? View.GONE : View.VISIBLE);

        rlDeviceCz = findViewById(R.id.switch_cz_mode);
        rlDeviceCz.setVisibility(deviceInfo.is208() ? View.VISIBLE : View.GONE);

        // The switch is restored before onSwunbindAlertClick attaches its listeners, so showing
        // the stored state neither opens the dialog nor writes to the device.
        boolean unbindAlert = SPUtils.getInstance().getBoolean("key_unbind_alert" + deviceInfo.getMac());
        mSwUnbindAlert.setChecked(unbindAlert);

        loadDevicePhoto(deviceInfo.getHeadImg());


        onSwunbindAlertClick();

        int volumeLevel = SPUtils.getInstance().getInt("Device_Volume_Level" + deviceInfo.getMac(), 2);
        volumeLevelView.setText(String.valueOf(volumeLevel));
        // mNewDialog asks whether to unbind at all; mNewDialogTip asks whether to force-delete a
        // device that is not connected.
        mNewDialog = new NewDialog(this);
        mNewDialogTip = new NewDialog(this);

            if (deviceInfo.getIsShare() == 1) {
                emergencyMode.setVisibility(View.GONE);
            } else {
                emergencyMode.setVisibility(View.GONE);
            }
            // Shared devices only get a toast. Owned devices get a bottom list whose labels come
            // from the 208 array or the general one, and the item listener looks up the same array
            // by position, so the tapped label reaches tvLocationNextWork.
            switch_emergency_mode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceInfo.getIsShare() == 1) {
                        Toasts.showToastConis("设备为分享设备，您没有权限修改");
                    } else {
                        OnLvItemClickListener onLvItemClickListener = (parent, view, position, id) -> {
                            int models;
                            if (deviceInfo.is208()) {
                                models = R.array.device_208_location_model;
                            } else {
                                models = R.array.device_location_model;
                            }
                            String selected = view.getResources().getStringArray(models)[position];
                            tvLocationNextWork(selected);
                            return true;
                        };

                        int models;
                        if (deviceInfo.is208()) {
                            models = R.array.device_208_location_model;
                        } else {
                            models = R.array.device_location_model;
                        }
                        showBottomDialog(getResources().getStringArray(models), onLvItemClickListener);
                    }
                }
            });

        // Index 1 shows the spinner and lets deleteDeviceByConnectStatus choose between a direct
        // unbind and the force-delete prompt; index 2 does nothing.
        mNewDialog.setOnListener(new NewDialog.OnListener() {
            @Override
            public void onSelectIndex(int index) {
                switch (index) {
                    case 1:
                        mProgressDialog.show();
                        deleteDeviceByConnectStatus();

                        break;
                    case 2:

                        break;
                }
            }
        });

        // Force-delete path: index 1 asks the presenter to unbind even though the device is
        // offline, and index 2 only clears the spinner.
        mNewDialogTip.setOnListener(new NewDialog.OnListener() {
            @Override
            public void onSelectIndex(int index) {
                switch (index) {
                    case 1:
                        mProgressDialog.show();
                        mPresenter.unbind(deviceInfo);
                        break;
                    case 2:
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        break;
                }
            }
        });

        // Maps the stored distance label to a short form for tv_far and the full label for
        // tv_img_alarm_mode. For example, "中距离模式" gives "中". A label not listed here matches no
        // case, so the layout text stays.
        switch (SPUtils.getInstance().getString("key_alert_TEXT" + deviceInfo.getMac())) {
            case "敏捷模式":
                tv_far.setText("敏捷模式");
                tv_img_alarm_mode.setText("敏捷模式");
                break;
            case "近距离模式":
                tv_far.setText("近");
                tv_img_alarm_mode.setText("近距离模式");
                break;
            case "中距离模式":
                tv_far.setText("中");
                tv_img_alarm_mode.setText("中距离模式");
                break;
            case "远距离模式":
                tv_far.setText("远");
                tv_img_alarm_mode.setText("远距离模式");
                break;
            case "关":
                tv_far.setText("关");
                tv_img_alarm_mode.setText("关");
                break;
        }
        // Sets tv_location and a first title colour from mWorkingModeBean; initStatus runs later
        // in onCreate and sets the title colour again.
        uiChange();

        // Builds "V" plus the upper-cased first character, the second character and the rest, so
        // "f208" becomes "VF.2.08". A null or one-character version throws and is shown as empty.
        try {
            tv_version.setText("V" + deviceInfo.getVersion().substring(0, 1).toUpperCase() + "." + deviceInfo.getVersion().substring(1, 2) + "." + deviceInfo.getVersion().substring(2));
        } catch (Exception e) {
            tv_version.setText("");
        }

        try {
            // Uses the same format for the second version label, but a failed parse shows a fixed
            // fallback text instead of a blank.
            version_num.setText("V" + deviceInfo.getVersion().substring(0, 1).toUpperCase() + "." + deviceInfo.getVersion().substring(1, 2) + "." + deviceInfo.getVersion().substring(2));
        } catch (Exception e) {
            version_num.setText("V1308");
        }
    }

    /**
     * Turns a bottom-list label into a confirm dialog with a model code: "0" for Mlasting® 300,
     * "1" for emergency, "6" for ECO, "7" or "3" for Mlasting® 200, and "3" for real-time. The
     * first argument is the minute estimate that dialogView puts in its text. Labels not listed
     * here do nothing.
     */
    private void tvLocationNextWork(String desc) {
        if (desc.equals("Mlasting® 300")) {
            dialogView(1, "0");
        } else if (desc.equals("紧急追踪模式")) {
            // A connected device gets a one-minute estimate at once. Otherwise the presenter is
            // asked for the current mode with code 1, the same code getUrgent turns into the
            // emergency dialog with minutes derived from open_in_time.
            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                dialogView(1, "1");
            } else {
                mPresenter.getDeviceGetModel(deviceInfo.getMac(), "0", 1);
            }
        } else if (desc.equals("Mlasting® 200")) {
            // The version becomes a number by upper-casing it and turning F into 3. Below the
            // threshold (3208 for pets, 3047 otherwise), model "3" is used; at or above it, "7".
            // For a pet, "f208" gives 3208, which is not below, so "7"; "f100" gives 3100, so "3".
            // Any other letter makes Integer.valueOf throw NumberFormatException.
            int intValues = 0;
            if (deviceInfo.isPet()) {
                intValues = Integer.valueOf(deviceInfo.getVersion().toUpperCase().replace("F", "3")) < 3208 ? 1 : 0;
            } else {
                intValues = Integer.valueOf(deviceInfo.getVersion().toUpperCase().replace("F", "3")) < 3047 ? 1 : 0;
            }
            dialogView(2, intValues == 0 ? "7" : "3");
        } else if (desc.equals("ECO省电模式")) {
            dialogView(1, "6");
        } else if (desc.equals("实时模式")) {
            // Follows the emergency pattern with code 3, which getUrgent turns into the real-time
            // dialog.
            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                dialogView(1, "3");
            } else {
                mPresenter.getDeviceGetModel(deviceInfo.getMac(), "0", 3);
            }
        }
    }

    /**
     * Groups the spuIds 102, 210, 212 and 305; initStatus uses it to choose the grey title instead
     * of the yellow one.
     */
    private boolean isCW() {
        return "102".equals(deviceInfo.getSpuId()) || "210".equalsIgnoreCase(deviceInfo.getSpuId()) || "212".equalsIgnoreCase(deviceInfo.getSpuId()) || "305".equalsIgnoreCase(deviceInfo.getSpuId());
    }

    /**
     * C1 and C3 show the single info row instead of the list and scroll view, with the volume row
     * for C3 only; C2 shows the list. Types matching none of these keep the layout defaults.
     */
    private void initStatus() {
        if (deviceInfo.isC1() || deviceInfo.isC3()) {
            lyList.setVisibility(View.GONE);
            sl_list.setVisibility(View.GONE);
            ryList.setVisibility(View.VISIBLE);
            ryVolumeLevel.setVisibility(deviceInfo.isC3() ? View.VISIBLE : View.GONE);
            ryMember.setVisibility(View.GONE);
        }

        if (deviceInfo.isC2()) {
            ryList.setVisibility(View.GONE);
            lyList.setVisibility(View.VISIBLE);
            sl_list.setVisibility(View.VISIBLE);
        }

        // In these two cases uiChange also returned early, so the title keeps its layout
        // background.
        if (mWorkingModeBean == null) {
            return;
        }

        if (mWorkingModeBean.getMode() == null) {
            return;
        }

        // Emergency mode with open_in_time "0" gives red. Any other open_in_time falls back to
        // grey or yellow by isCW, as for non-emergency modes. getOpen_in_time() must not be null
        // here.
        if (mWorkingModeBean.getMode().equals(WorkingModeBean.EMERGENCY)) {
            //紧急模式
            if (mWorkingModeBean.getOpen_in_time().equals("0")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
            } else {
                if (isCW()) {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                } else {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                }
            }
            // The switch is checked only for emergency mode; onBackPressed unchecks it again when
            // it dismisses a mode dialog.
            emergencyMode.setChecked(true);

        } else {

            if (isCW()) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            }
        }
    }

    @Override
    public void loadDevicePhoto(String url) {
        // Loads the head image URL into the round photo view. As a View callback, the presenter
        // can also call it after a photo change.
        loadPicture(mAcivDevicePhoto, url, 0, 0, false);
    }

    //双向报警
    public void onUnbindAlertClick(View view) {
        if (BleCentralManager.isConnected(deviceInfo.getMac())) {
            // Same as a tap on the switch: its checked-change listener (onSwunbindAlertClick) then
            // stores the state, shows the dialog once and writes "05" when on, "06" when off.
            mSwUnbindAlert.toggle();
        } else {
            // When the device is disconnected, only a toast appears and the switch keeps its
            // state.
            Toasts.showToastConis("当前处于断开状态，无法设置双向报警");
        }
    }

    public void onDeviceNameClick(View view) {
        // A shared device (isShare 1) cannot be renamed; the same guard protects the photo,
        // update, family, mode and fence actions.
        if (deviceInfo.getIsShare() == 1) {
            Toasts.showToastConis("设备为分享设备，您没有权限修改");
            return;
        }

        // A new dialog is built on each tap and kept in mUpdateNameDialog. Only position 2
        // submits, and the text is trimmed, so an all-space name is refused before the presenter
        // is called.
        mUpdateNameDialog = new UpdateNameDialog(this);
        mUpdateNameDialog.setName(deviceInfo.getAnotherName());
        mUpdateNameDialog.setTitle("修改设备名字");
        mUpdateNameDialog.setOnCommunityDialogListner(new UpdateNameDialog.OnCommunityDialogListener() {
            @Override
            public void onDialogItemClick(int position, String text) {
                switch (position) {
                    case 2:
                        text = text.trim();
                        if (text.equals("")) {
                            ToastUtils.showShort("设备名称不能为空");
                        } else {
                            mPresenter.modifyDeviceAnotherName(deviceInfo, text);
                        }

                        break;
                }
            }
        });

        mUpdateNameDialog.show();
    }

    public void onDevicePhotoClick(View view) {

        if (deviceInfo.getIsShare() == 1) {
            Toasts.showToastConis("设备为分享设备，您没有权限修改");
            return;
        }

        // Position 0 takes a photo and needs camera plus storage permission; any other position
        // picks from the album and needs storage only. The chosen image comes back through
        // onActivityResult.
        OnLvItemClickListener onLvItemClickListener = new OnLvItemClickListener() {
            @Override
            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        requestPermission("必须打开相机和存贮照片权限，否则无法使用", new Action() {
                            @Override
                            public void onAction(Object data) {
                                // The authority string must match the FileProvider declared for
                                // the app, or the camera output URI cannot be built.
                                PictureChoiceCropUtils.startCamera(SettingActivity.this, "cn.galvetia.vangelis.makeonec.fileProvider");
                            }
                        }, SettingActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        break;

                    default:
                        requestPermission("必须打开存贮照片权限，否则无法使用", new Action() {
                            @Override
                            public void onAction(Object data) {
                                PictureChoiceCropUtils.sendIntentToAlbum(SettingActivity.this);
                            }
                        }, SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                }
                return true;
            }
        };
        showBottomDialog(getResources().getStringArray(R.array.pictures_choose_items), onLvItemClickListener);
    }

    public void onDeviceUpdateClick(View view) {

        if (deviceInfo.getIsShare() == 1) {
            Toasts.showToastConis("设备为分享设备，您没有权限修改");
            return;
        }

        // Owned devices always get the same "already latest" toast; no version check is made here.
        ToastUtils.showShort("已是最新版本!");
    }


    public void onAlarmSettingClick(View view) {
    }

    public void onUnbindClick(View view) {
        // Only shows the confirm dialog; the unbind itself starts in mNewDialog's listener set up
        // in initWidget.
        mNewDialog.setTextView("提示", "是否解除绑定？", "确定", "取消");

    }


    /**
     * A connected device is unbound at once. Otherwise the user is asked first through
     * mNewDialogTip, whose confirm also calls unbind.
     */
    private void deleteDeviceByConnectStatus() {
        String mac = deviceInfo.getMac();
        if (BleCentralManager.isConnected(mac)) {
            mPresenter.unbind(deviceInfo);
            // The spinner is already up from the dialog listener; calling show again keeps it up
            // until unbindSuccess or onError closes it.
            initDialog();
        } else {
            showForceDeleteDeviceDialog();
        }
    }

    private void initDialog() {
        mProgressDialog.show();
    }

    @Override
    public void unbindSuccess() {
        // Resets the per-MAC preferences this screen writes, so a later rebind starts fresh: the
        // no-disturb flags, two-way alarm, the distance label and a per-type default distance (C1
        // 10, C2 -1, C3 -2).
        mProgressDialog.dismiss();
        SPUtils.getInstance().put("key_disturb_not_warning_any_more" + deviceInfo.getMac(), false);
        SPUtils.getInstance().put("key_no_disturb_mode_open" + deviceInfo.getMac(), false);
        SPUtils.getInstance().put("key_unbind_alert" + deviceInfo.getMac(), false);//清除双项绑定状态
        SPUtils.getInstance().put("key_alert_TEXT" + deviceInfo.getMac(), "");//恢复默认距离文案
        if (deviceInfo.isC1()) {
            SPUtils.getInstance().put("key_alert_distance" + deviceInfo.getMac(), 10);
        } else if (deviceInfo.isC2()) {
            SPUtils.getInstance().put("key_alert_distance" + deviceInfo.getMac(), -1);
        } else if (deviceInfo.isC3()) {
            SPUtils.getInstance().put("key_alert_distance" + deviceInfo.getMac(), -2);
        }
        // MainActivity is started and the MAC is removed from the global startDeviceService
        // collection before EventBus tells the list and details screens to refresh.
        startActivity(new Intent(SettingActivity.this, MainActivity.class));

        GlobalVariable.startDeviceService.remove(deviceInfo.getMac());

        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceDetails));
        // The Bluetooth cleanup waits 2000 ms on a Handler bound to this thread's looper and runs
        // after finish(). An owned device with a known BleDevice is disconnected; otherwise its
        // MAC is only taken out of the reconnect set.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                BleDevice bleDevice = BleCentralManager.getBleDevice(deviceInfo.getMac());
                if (bleDevice != null && deviceInfo.getIsShare() != 1) {
                    BleCentralManager.disconnect(bleDevice);
                } else {
                    //从需要重连的mac地址中移除
                    HashSet<String> settingMacs = manager.getRecoverConnectMac();
                    settingMacs.remove(deviceInfo.getMac());
                    manager.setRecoverConnectMac(settingMacs);
                }
            }
        }, 2000);
        finish();

    }

    @Override
    public void setUpDataSuccess(String type, String glueStatus) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        if (type.equals("0")) {
            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                String command = "C=4,0," + glueStatus + "\\r\\n";
                manager.write(deviceInfo.getMac(), command.getBytes(), null);
                ProtocalParser.getInstance().clearGlue();
                mPresenter.getDeviceGetModel(deviceInfo.getMac(), "0", -1);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            } else {
                // An offline result for mode 0 only recolours the title, grey for spuId 210 and
                // yellow otherwise; nothing is written.
                if (!deviceInfo.getSpuId().equals("210")) {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                } else {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                }
            }
        } else if (type.equals("1")) {
            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                String command = "C=4,1," + glueStatus + "\\r\\n";
                manager.write(deviceInfo.getMac(), command.getBytes(), null);
                ProtocalParser.getInstance().clearGlue();
                mPresenter.getDeviceGetModel(deviceInfo.getMac(), "0", -1);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        } else if (type.equals("6")) {
            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                String command = "C=4,6," + glueStatus + "\\r\\n";
                manager.write(deviceInfo.getMac(), command.getBytes(), null);
                ProtocalParser.getInstance().clearGlue();
                mPresenter.getDeviceGetModel(deviceInfo.getMac(), "0", -1);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        } else if (type.equals("7")) {
            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                String command = "C=4,7," + glueStatus + "\\r\\n";
                manager.write(deviceInfo.getMac(), command.getBytes(), null);
                ProtocalParser.getInstance().clearGlue();
                mPresenter.getDeviceGetModel(deviceInfo.getMac(), "0", -1);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        } else if (type.equals("3")) {
            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                String command = "C=4,3," + glueStatus + "\\r\\n";
                manager.write(deviceInfo.getMac(), command.getBytes(), null);
                ProtocalParser.getInstance().clearGlue();
                mPresenter.getDeviceGetModel(deviceInfo.getMac(), "0", -1);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

        }

    }

    /**
     * Picks tv_location's text: tmp is the label for tmp_mode, or Mlasting® 300 if it matches
     * none, and tmp replaces the mode's own label whenever mode is not the literal "0". For
     * example, mode EMERGENCY with tmp_mode STANDARD shows "Mlasting® 200" as long as EMERGENCY is
     * not "0". getTmp_mode() must not be null.
     */
    private void uiChange() {

        if (mWorkingModeBean == null || mWorkingModeBean.getMode() == null) {
            return;
        }

        String tmp = "Mlasting® 300";
        if (mWorkingModeBean.getTmp_mode().equals(WorkingModeBean.EMERGENCY)) {
            //紧急模式
            tmp = "紧急追踪模式";

        } else if (mWorkingModeBean.getTmp_mode().equals(WorkingModeBean.STANDARD)) {
            tmp = "Mlasting® 200";

        } else if (mWorkingModeBean.getTmp_mode().equals(WorkingModeBean.POWERSAVING)) {
            tmp = "ECO省电模式";

        } else if (mWorkingModeBean.getTmp_mode().equals(WorkingModeBean.CONTINUOUS_POSITIONING)) {
            tmp = "实时模式";
        }
        Boolean showTmp = !mWorkingModeBean.getMode().equals("0");
        if (mWorkingModeBean.getMode().equals(WorkingModeBean.NORMAL)) {
            String text = "Mlasting® 300";
            if (showTmp) {
                text = tmp;
            }
            tv_location.setText(text);
            // Here only spuIds 210 and 212 get grey, a narrower set than isCW.
            if (deviceInfo.getSpuId().equals("210") || deviceInfo.getSpuId().equals("212")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            }

        } else if (mWorkingModeBean.getMode().equals(WorkingModeBean.EMERGENCY)) {
            String text = "紧急追踪模式";
            if (showTmp) text = tmp;
            tv_location.setText(text);
            // Only open_in_time "0" turns the title red; otherwise spuIds 210 and 212 keep
            // whatever background they already had.
            if (mWorkingModeBean.getOpen_in_time().equals("0")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
            } else {
                if (!deviceInfo.getSpuId().equals("210") && !deviceInfo.getSpuId().equals("212")) {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                }
            }

        } else if (mWorkingModeBean.getMode().equals(WorkingModeBean.STANDARD)
                || mWorkingModeBean.getMode().equals(WorkingModeBean.CONTINUOUS_POSITIONING)) {
            String text = "Mlasting® 200";
            if (showTmp) text = tmp;
            tv_location.setText(text);
            if (deviceInfo.getSpuId().equals("210") || deviceInfo.getSpuId().equals("212")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            }

        } else if (mWorkingModeBean.getMode().equals(WorkingModeBean.POWERSAVING)) {
            String text = "ECO省电模式";
            if (showTmp) text = tmp;
            tv_location.setText(text);
            if (deviceInfo.getSpuId().equals("210") || deviceInfo.getSpuId().equals("212")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            }

        } else if (mWorkingModeBean.getMode().equals(WorkingModeBean.CONTINUOUS_POSITIONING)) {
            String text = "实时模式";
            if (showTmp) text = tmp;
            tv_location.setText(text);
            if (deviceInfo.getSpuId().equals("210") || deviceInfo.getSpuId().equals("212")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            }

        }
    }


    @Override
    public void nextTime(int time, int onTme) {
    }

    @Override
    public void endTime(int time) {
    }

    @Override
    public void getWorkingModeBean(WorkingModeBean workingModeBean) {
        mWorkingModeBeans = workingModeBean;
        if (workingModeBean.getMode().equals("1")) {
            if (!workingModeBean.getOpen_in_time().equals("0")) {
                if (deviceInfo.getSpuId().equals("210") || deviceInfo.getSpuId().equals("212")) {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                } else {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                }
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);

            }
        } else {
            if (deviceInfo.getSpuId().equals("210") || deviceInfo.getSpuId().equals("212")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            }
        }
    }

    @Override
    public void getUrgent(WorkingModeBean bean, int smg) {
        if (bean != null) {
            if (smg == 1) {//紧急追踪模式
                dialogView((int) Math.ceil(Double.parseDouble(bean.getOpen_in_time()) / 60), "1");
            } else if (smg == 3) {//实时
                dialogView((int) Math.ceil(Double.parseDouble(bean.getOpen_in_time()) / 60), "3");
            }
        }

    }

    private void showForceDeleteDeviceDialog() {
        // Shown only when the device is not connected; confirming continues in mNewDialogTip's
        // listener.
        mNewDialogTip.setTextView("注意", "当前未连接，是否强制删除设备？", "删除", "取消");
    }

    UpdateNameDialog mUpdateNameDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PictureChoiceCropUtils; the callback receives the created image
        // file, which is passed with the device to the presenter.
        PictureChoiceCropUtils.handleOnActivityResult(this, requestCode, resultCode, data, new PictureChoiceCropUtils.OnFileCreateSuccessListener() {
            @Override
            public void onFileCreateSuccess(File path) {
                mPresenter.modifyDevicePhoto(deviceInfo, path);

            }

        });
    }

    public void onDisconnectAlert(View view) {

        // Passes the device, the launch mode bean (possibly null) and the spuId to
        // AIDisturbListAtivity, with no share check.
        Intent intent = new Intent(this, AIDisturbListAtivity.class);
        intent.putExtra("device_info", (Parcelable) deviceInfo);
        intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
        intent.putExtra("spuid", deviceInfo.getSpuId());
        startActivity(intent);
    }

    //声音设置
    public void onSetVolumeClick(View view) {
        // Passes only the MAC; onResume reads the stored level again when this screen returns to
        // the front.
        Intent intent = new Intent(MainApplication.getContext(), DeviceVolumeActivity.class);
        intent.putExtra("deviceMac", deviceInfo.getMac());
        startActivity(intent);
    }

    public void deviceCzClick(View view) {
        // Opens WebActivity with the page key device_cz and the MAC; the extras follow the same
        // pattern as onSeniorFucClick.
        Intent intent4 = new Intent(MainApplication.getContext(), WebActivity.class);
        intent4.putExtra("web_title", "device_cz");
        intent4.putExtra("device_mac", deviceInfo.getMac());
        startActivity(intent4);
    }

    //警报距离
    public void onAlarmMode(View view) {
        // Works only for a connected device. spuId 103 and C3 use the mj arrays and the others the
        // plain ones; each value array runs parallel to its label array, so the tapped position
        // picks both.
        if (BleCentralManager.isConnected(deviceInfo.getMac())) {
            String spUid = deviceInfo.getSpuId();
            int values;
            int distance;
            if (spUid.contentEquals("103") || deviceInfo.isC3()) {
                values = R.array.distance_warning_value_mj;
                distance=R.array.distance_warning_mj;
            } else {
                values = R.array.distance_warning_value;
                distance=R.array.distance_warning;
            }
            int finalValues = values;
            int finalDistance = distance;
            OnLvItemClickListener onLvItemClickListener = (parent, view1, position, id) -> {
                //选中的距离值
                int alert_distance = view1.getResources().getIntArray(finalValues)[position];
                String distanceString = view1.getResources().getStringArray(finalDistance)[position];
                tv_img_alarm_mode.setText(distanceString);
                // This is the same spuId set as isCW; those devices store and send the listed
                // value plus 5.
                if ("102".equals(deviceInfo.getSpuId()) || "210".equalsIgnoreCase(deviceInfo.getSpuId()) || "212".equalsIgnoreCase(deviceInfo.getSpuId()) || "305".equalsIgnoreCase(deviceInfo.getSpuId())) {
                    alert_distance += 5;
                }

                // The value and label are stored before any write, so the preference changes even
                // when nothing reaches the device.
                SPUtils.getInstance().put("key_alert_distance" + deviceInfo.getMac(), alert_distance);
                Log.e("存入时间", "key_alert_distance" + deviceInfo.getMac() + "||" + alert_distance);
                SPUtils.getInstance().getInt("key_alert_distance" + deviceInfo.getMac());
                SPUtils.getInstance().put("key_alert_TEXT" + deviceInfo.getMac(), distanceString);

                // Values under 10 are padded to two digits, so C1 value 7 sends "D=07" and 12
                // sends "D=12". A C1 device with spuId 103 and the 敏捷模式 label sends "d=0d,a"
                // instead.
                if (deviceInfo.isC1()) {
                    if (alert_distance < 10) {
                        //判断是否为敏捷模式
                        if (deviceInfo.getSpuId().contentEquals("103") && distanceString.contentEquals("敏捷模式")) {
                            manager.write(deviceInfo.getMac(), ("d=0d,a").getBytes(), null);
                        } else {
                            manager.write(deviceInfo.getMac(), ("D=0" + alert_distance).getBytes(), null);
                        }
                    } else {
                        manager.write(deviceInfo.getMac(), ("D=" + alert_distance).getBytes(), null);
                    }
                } else if (deviceInfo.isC3()) {
                    if (alert_distance < 10) {
                        if (distanceString.contentEquals("敏捷模式")) {
                            manager.write(deviceInfo.getMac(), ("d=0d,a").getBytes(), null);
                        } else {
                            manager.write(deviceInfo.getMac(), ("d=0d,0" + alert_distance + "\\r\\n").getBytes(), null);
                        }
                    } else {
                        manager.write(deviceInfo.getMac(), ("d=0d," + alert_distance + "\\r\\n").getBytes(), null);
                    }
                }

                return true;
            };
            showBottomDialog(getResources().getStringArray(distance), onLvItemClickListener);
        } else {
            // The toast names the traction feature for C2 and the alarm mode for other types.
            Toasts.showToastConis("当前处于断开状态,无法设置" + (deviceInfo.isC2() ? "电子牵引绳" : "报警模式"));

        }
    }

    public void onFamilyMemberClick(View view) {
        // Only owned devices open the family screen; SOS is offered for every type except C3.
        if (deviceInfo.getIsShare() == 1) {
            Toasts.showToastConis("设备为分享设备，您没有权限修改");
            return;
        }

        Intent intent = new Intent(this, MemberOfFamilyActivity.class);
        intent.putExtra("deviceId", deviceInfo.getId());
        intent.putExtra("mac", deviceInfo.getMac());
        intent.putExtra("isShowSos", !deviceInfo.isC3());
        intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
        intent.putExtra("spuid", deviceInfo.getSpuId());
        startActivity(intent);
    }

    public void onEmergencyModeClick() {

    }

    public void onSeniorFucClick(View view) {
        // Opens WebActivity with the page key device_senior_fuc and the MAC, with no share check.
        Intent intent = new Intent(MainApplication.getContext(), WebActivity.class);
        intent.putExtra("web_title", "device_senior_fuc");
        intent.putExtra("device_mac", deviceInfo.getMac());
        startActivity(intent);
    }

    public void onElectricFenceClick(View view) {
        // Only owned devices open the fence screen, which receives the id, MAC, launch mode bean
        // and spuId, the same extras as the family screen.
        if (deviceInfo.getIsShare() == 1) {
            Toasts.showToastConis("设备为分享设备，您没有权限修改");
            return;
        }

        Intent intent = new Intent(this, ElectricFenceActivity.class);
        intent.putExtra("deviceId", deviceInfo.getId());
        intent.putExtra("mac", deviceInfo.getMac());
        intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
        intent.putExtra("spuid", deviceInfo.getSpuId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super runs first and by default finishes the activity; after that, an open mode dialog
        // is dismissed and the emergency switch unchecked.
        super.onBackPressed();
        if (mCustomDialog != null && mCustomDialog.isShow) {
            mCustomDialog.doDismiss();
            emergencyMode.setChecked(false);
        }
    }

    private void onSwunbindAlertClick() {
        // Returning true consumes the touch, so a disconnected device's switch cannot be toggled
        // by touch; a connected device lets the touch through to the checked-change listener.
        mSwUnbindAlert.setOnTouchListener((view, motionEvent) -> {
            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                return false;
            } else {
                Toasts.showToastConis("当前处于断开状态，无法设置双向报警");
                return true;
            }
        });
        // For a connected device, stores the new state, then writes hex 05 when on or 06 when off.
        // If 不再提示 was chosen before, the write happens at once; otherwise a dialog explains the
        // choice and both buttons write, reading the switch again when tapped. Changes while
        // disconnected are neither stored nor written.
        mSwUnbindAlert.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (deviceInfo == null) {
                return;
            }

            if (BleCentralManager.isConnected(deviceInfo.getMac())) {
                SPUtils.getInstance().put("key_unbind_alert" + deviceInfo.getMac(), isChecked);

                boolean isDialogUnshow = SPUtils.getInstance().getBoolean("key_disturb_not_warning_any_more" + deviceInfo.getMac());

                String title;
                String message;
                if (mSwUnbindAlert.isChecked()) {
                    title = "开启双向报警";
                    message = "设备与手机远离后，设备与手机同时响铃";
                } else {
                    title = "关闭双向报警";
                    message = "设备与手机远离后，手机响铃，设备不响铃";
                }

                if (isDialogUnshow) {//已设置不再提示
                    if (mSwUnbindAlert.isChecked()) {
                        manager.write(deviceInfo.getMac(), ConvertUtils.hexString2Bytes("05"), null);
                    } else {
                        manager.write(deviceInfo.getMac(), ConvertUtils.hexString2Bytes("06"), null);
                    }
                } else {
                    MessageDialog.build(SettingActivity.this)
                            .setStyle(DialogSettings.STYLE.STYLE_IOS)
                            .setTitle(title)
                            .setMessage(message)
                            .setOkButton("知道了", new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    if (mSwUnbindAlert.isChecked()) {
                                        manager.write(deviceInfo.getMac(), ConvertUtils.hexString2Bytes("05"), null);
                                    } else {
                                        manager.write(deviceInfo.getMac(), ConvertUtils.hexString2Bytes("06"), null);
                                    }
                                    return false;
                                }
                            })
                            .setCancelButton("不再提示", new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    // unbindSuccess clears this flag, so the explanation dialog
                                    // returns after a rebind.
                                    SPUtils.getInstance().put("key_disturb_not_warning_any_more" + deviceInfo.getMac(), true);

                                    if (mSwUnbindAlert.isChecked()) {
                                        manager.write(deviceInfo.getMac(), ConvertUtils.hexString2Bytes("05"), null);
                                    } else {
                                        manager.write(deviceInfo.getMac(), ConvertUtils.hexString2Bytes("06"), null);
                                    }
                                    return false;
                                }
                            })


                            .show();
                }
            }
        });

    }

    private final CompoundButton.OnCheckedChangeListener mUnbindAlertCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (deviceInfo == null) {
                return;
            }

            SPUtils.getInstance().put("key_unbind_alert" + deviceInfo.getMac(), isChecked);
        }
    };

    /**
     * Inflates the confirm layout for the model code; msg appears only for codes 1, 7 and 3, as
     * the minute estimate. Confirm shows the spinner, closes the dialog and calls modelSelect;
     * cancel only closes it, and the show listener turns off closing by an outside tap.
     */
    private void dialogView(int msg, String model) {
        View view = null;
        if (model.equals("0")) {//Mlasting® 300
            view = LayoutInflater.from(this).inflate(R.layout.mlasting_dilog, null);
        } else if (model.equals("1")) {//紧急追踪
            view = LayoutInflater.from(this).inflate(R.layout.sos_dilog, null);
        } else if (model.equals("6")) {//ECO省电
            view = LayoutInflater.from(this).inflate(R.layout.powersaving_dilog, null);
        } else if (model.equals("7")) {//Mlasting® 200
            view = LayoutInflater.from(this).inflate(R.layout.standard_dilog, null);
        } else if (model.equals("3")) {//实时
            view = LayoutInflater.from(this).inflate(R.layout.realtime_dilog, null);
        }
        mCustomDialog = CustomDialog.show(this, view, (dialog, v) -> {
            final AppCompatTextView tvCancel = v.findViewById(R.id.dialog_cancel);
            final AppCompatTextView tvConfirm = v.findViewById(R.id.dialog_confirm);
            if (model.equals("1")) {
                final AppCompatTextView twoTextView = v.findViewById(R.id.dialog_three_count);
                twoTextView.setText("预计" + msg + "分钟内开启紧急追踪模式");
            } else if (model.equals("7") || model.equals("3")) {
                final AppCompatTextView twoTextView = v.findViewById(R.id.dialog_two_count);
                twoTextView.setText("预计" + msg + "分钟内开启Mlasting® 200");
            } else if (model.equals("3")) {
                final AppCompatTextView twoTextView = v.findViewById(R.id.dialog_two_count);
                twoTextView.setText("预计" + msg + "分钟内开启实时模式");
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.doDismiss();
                }
            });
            tvConfirm.setOnClickListener(confirmView -> {
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }

                dialog.doDismiss();
                modelSelect(model);
            });
        }).setOnShowListener(dialog -> dialog.setCanceledOnTouchOutside(false));
    }

    //切换模式
    private void modelSelect(String model) {
        // Sets tv_location at once, before the presenter's request finishes, then asks the
        // presenter to set this model code for the MAC.
        if (model.equals("0")) {//Mlasting® 300
            tv_location.setText("Mlasting® 300");
            mPresenter.setDeviceSetMode(deviceInfo.getMac(), model);
        } else if (model.equals("1")) {//紧急追踪
            tv_location.setText("紧急追踪模式");
            mPresenter.setDeviceSetMode(deviceInfo.getMac(), model);
        } else if (model.equals("6")) {//ECO省电
            tv_location.setText("ECO省电模式");
            mPresenter.setDeviceSetMode(deviceInfo.getMac(), model);
        } else if (model.equals("7") || model.equals("3")) {//Mlasting® 200
            tv_location.setText("Mlasting® 200");
            mPresenter.setDeviceSetMode(deviceInfo.getMac(), model);
        } else if (model.equals("3")) {//实时
            tv_location.setText("实时模式");
            mPresenter.setDeviceSetMode(deviceInfo.getMac(), model);
        }
    }

    //c2:警报距离
    public void onAlarmDistanceClick(View view) {

        // C2 distance uses the same parallel arrays and +5 rule as onAlarmMode, but the choice is
        // only stored and shown in tv_far; nothing is written to the device here.
        if (deviceInfo.getIsShare() == 1) {
            Toasts.showToastConis("设备为分享设备，您没有权限修改");
            return;
        }
        String mac = deviceInfo.getMac();
        if (BleCentralManager.isConnected(mac)) {
            OnLvItemClickListener onLvItemClickListener = (parent, view1, position, id) -> {
                //选中的距离值
                int alert_distance = view1.getResources().getIntArray(R.array.distance_warning_value_c2)[position];
                String distanceString = view1.getResources().getStringArray(R.array.distance_warning_c2)[position];
                tv_far.setText(distanceString);
                if ("102".equals(deviceInfo.getSpuId()) || "210".equalsIgnoreCase(deviceInfo.getSpuId()) || "212".equalsIgnoreCase(deviceInfo.getSpuId()) || "305".equalsIgnoreCase(deviceInfo.getSpuId())) {
                    alert_distance += 5;
                }

                SPUtils.getInstance().put("key_alert_distance" + mac, alert_distance);
                Log.e("存入时间", "key_alert_distance" + mac + "||" + alert_distance);
                SPUtils.getInstance().getInt("key_alert_distance" + mac);
                SPUtils.getInstance().put("key_alert_TEXT" + mac, distanceString);
                return true;
            };
            showBottomDialog(getResources().getStringArray(R.array.distance_warning_c2), onLvItemClickListener);
        } else {
            Toasts.showToastConis("当前处于断开状态,无法设置" + (deviceInfo.isC2() ? "电子牵引绳" : "报警模式"));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the spinner so it does not outlive the activity's window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }
}
