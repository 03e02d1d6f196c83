/*
 * Shows one stored device whose id and type come from the launching intent, with its name, head
 * image, a call button and a settings fragment, and runs the call, rename, head-change and delete
 * actions. Presenters do the work and report back through the listener interfaces this activity
 * implements. A main-thread Handler drives two one-second countdowns: one ends a call after 12
 * ticks and one abandons a delete after 15. Deleting a connected device writes "04" to it and
 * waits for its "05" notification before asking the server to delete, then tears down local data.
 * EventBus events, received only between onStart and onStop, keep the call button in step with
 * connection changes.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;
import cn.galvetia.vangelis.makeonec.service.DeviceConnectStatusEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceNotifyValueEvent;
import cn.galvetia.vangelis.makeonec.listener.ConfirmDialogCallBack;
import cn.galvetia.vangelis.makeonec.listener.EditDialogCallBack;
import cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener;
import cn.galvetia.vangelis.makeonec.model.device.IDeleteDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceUploadPostionView;
import cn.galvetia.vangelis.makeonec.model.device.IModifyDeviceInfoView;
import cn.galvetia.vangelis.makeonec.model.love.IDeleteLoverView;
import cn.galvetia.vangelis.makeonec.model.other.IUploadImageView;
import cn.galvetia.vangelis.makeonec.model.other.OtherControlModel;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.LoveModePresenter;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.utils.BottomPopupOptionUtil;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.NetUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.view.fragment.child.ChildDetailsSettingFragment;
import cn.galvetia.vangelis.makeonec.view.fragment.device.DeviceDoubleModeDetailSettingsFragment;
import cn.galvetia.vangelis.makeonec.view.fragment.love.LoveDetailsAnniversaryFragment;
import cn.galvetia.vangelis.makeonec.view.fragment.love.LoveDetailsSettingFragment;

import com.orhanobut.hawk.Hawk;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interface of each presenter created in init(), so every asynchronous
 * result lands in one of the override methods below.
 */
public class DoubleModeDetailsActivity extends BaseActivity implements IUploadImageView, IDeviceUploadPostionView,
        IDeleteDeviceView, IModifyDeviceInfoView, BluetoothControlStatusListener, BottomPopupOptionUtil.OnPopupWindowItemClickListener,IDeleteLoverView{
    private static final String TAG = "DoubleModeDetailsActivityLog";
    private static final String OTHER_CONTROL_TAG = "other";
    private static final String CHANGE_HEAD_TAG = "head";
    /**
     * The two message codes let each countdown be removed from the shared handler without touching
     * the other.
     */
    private static final int DELETE_DEVICE_MSG = 1;
    private static final int DEVICE_WARNING_MSG = 2;
    /**
     * Tick counts, not seconds; with DELETE_DEVICE_TIME_INTERVAL at 1000 ms the delete wait lasts
     * about 15 s and a call about 12 s.
     */
    private static final int DELETE_DEVICE_TIMEOUT = 15;
    private static final int CALL_DEVICE_TIMEOUT = 12;
    private static final int DELETE_DEVICE_TIME_INTERVAL = 1000;
    /**
     * Static, so the call state outlives this activity instance and is shared by every instance in
     * the process; true means the next button press starts a call.
     */
    private static boolean isCallFlag = true;
    /**
     * Set from the write results for "02" and "00" in writeValueResponse and read by
     * updateCallButtonView to pick the label for an already connected device.
     */
    private static boolean DEVICE_IS_NOW_WARNING = false;

    @BindView(R.id.love_details_back)
    RelativeLayout mDoubleModeDetailsBack;
    @BindView(R.id.love_details_more)
    RelativeLayout mDoubleModeDetailsMore;
    @BindView(R.id.love_details_head)
    CircleImageView mDoubleModeDetailsHead;
    @BindView(R.id.love_details_device_name)
    TextView mDoubleModeDetailsDeviceName;
    @BindView(R.id.love_details_call_btn)
    TextView mDoubleModeDetailsCallBtn;
    @BindView(R.id.love_details_settings_layout)
    FrameLayout mDoubleModeDetailsSettingsLayout;
    @BindView(R.id.double_mode_top_layout)
    LinearLayout mDoubleModeTopLayout;
    @BindView(R.id.double_mode_bottom_layout)
    ImageView mDoubleModeBottomLayout;

    private OtherControlPresenter mOtherControl;
    private DBControlPresenter mDBControlUtil;
    private ToastUtil mToastUtil = ToastUtil.getInstance();
    private RxDialogLoading mDeleteDeviceDialog;
    private BottomPopupOptionUtil mOtherControlPopup;
    private BottomPopupOptionUtil mChangeHeadPopup;
    private DeviceControlPresenter mDeviceControlUtil;
    /**
     * Created in initDeleteDeviceHandler on the main thread, so its messages run there; it carries
     * both the delete and the call countdowns.
     */
    private Handler mDeleteDeviceHandler;
    private BluetoothControlPresenter mBluetoothControl;
    private LoveModePresenter mLoveControl;

    /**
     * Delete ticks still allowed before giving up; every path that ends a delete sets it back to
     * DELETE_DEVICE_TIMEOUT so the next attempt starts again from 15.
     */
    private int deleteDeviceTimeout = DELETE_DEVICE_TIMEOUT;
    /**
     * Remaining call ticks. It is reset when the countdown reaches zero or the call ends.
     */
    private int callDeviceTimeout = CALL_DEVICE_TIMEOUT;


    /**
     * Each fragment is created once in initFragment and reused; the goto methods put these same
     * instances into the settings container.
     */
    private LoveDetailsAnniversaryFragment mAnniversaryFragment;
    private LoveDetailsSettingFragment mLoveDetailsSettingsFragment;
    private DeviceDoubleModeDetailSettingsFragment mDeviceSettingsFragment;
    private ChildDetailsSettingFragment mChildDetailsSettingFragment;

    /**
     * Row loaded from the local database in getInfoByIntent; later edits change this object and
     * write it back with insertOrReplaceObject.
     */
    private Device mDeviceInformation;
    private String mDeviceID;
    private String mDeviceMac;
    private String mInFlag;
    /**
     * From the "Type" extra, default 3; only 2 and 3 get a layout and a first fragment, other
     * values keep the layout defaults and leave the settings frame empty.
     */
    private int mDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_mode_details_layout);
        ButterKnife.bind(this);
        // Order matters: init() creates the presenters and calls DaoUtils.init before
        // getInfoByIntent queries the device, and getInfoByIntent sets mDeviceType before
        // switchDoubleModeFragmentView reads it.
        init();
        initFragment();
        getInfoByIntent();
        switchDoubleModeFragmentView();
        initChoosePopup();
        initDeleteDeviceHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a renamed device or new head stored meanwhile
        // shows again before the connection check runs.
        setDeviceInformationToView();
        updateViewByDeviceConnectStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so connection and notify events posted while this screen
        // is stopped are not delivered here.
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
        // Clears any pending delete or call tick so neither countdown runs after destroy, then
        // releases the Bluetooth service binding.
        mDeleteDeviceHandler.removeCallbacksAndMessages(null);
        mBluetoothControl.unBindBluetoothCotrolService();
    }

    private void getInfoByIntent() {
        mDeviceID = getIntent().getStringExtra("DID");
        mDeviceType = getIntent().getIntExtra("Type", 3);
        mInFlag = getIntent().getStringExtra("Flag");
        // The "DID" extra must hold a decimal id; Long.parseLong throws on null or non-numeric
        // text, and the loaded Device is read at once for its MAC.
        mDeviceInformation = DaoUtils.getDeviceManagerInstance().queryById(Long.parseLong(mDeviceID), Device.class);
        mDeviceMac = mDeviceInformation.getMac();
        switchDoubleModeView();
    }

    /**
     * Wires each presenter to this activity as its listener; the delete progress dialog is created
     * once here and only shown or dismissed later.
     */
    private void init() {
        mOtherControl = new OtherControlPresenter(this);
        mOtherControl.setUploadImageListener(this);
        mDBControlUtil = new DBControlPresenter();
        mDeviceControlUtil = new DeviceControlPresenter(this);
        mDeviceControlUtil.setUploadPostionListener(this);
        mDeviceControlUtil.setDeleteDeviceListener(this);
        mDeviceControlUtil.setModifyDeviceInfoListener(this);
        mBluetoothControl = new BluetoothControlPresenter(this, this);
        mDeleteDeviceDialog = MyDialogUtil.createProgressDialog(this, true, null);
        mLoveControl = new LoveModePresenter(this);
        mLoveControl.setDeleteLoverListener(this);
        DaoUtils.init(this);
    }

    /**
     * Two option popups share this activity as listener and are told apart in onItemClick by the
     * tag set on each.
     */
    private void initChoosePopup() {
        mOtherControlPopup = new BottomPopupOptionUtil(this);
        mOtherControlPopup.setItemClickListener(this);
        mOtherControlPopup.setItemText(getResources().getStringArray(R.array.device_detail_menu));
        mOtherControlPopup.setTag(OTHER_CONTROL_TAG);

        mChangeHeadPopup = new BottomPopupOptionUtil(this);
        mChangeHeadPopup.setItemClickListener(this);
        mChangeHeadPopup.setTitle(getString(R.string.avatar_popup_title));
        mChangeHeadPopup.setItemText(getResources().getStringArray(R.array.avatar_type));
        mChangeHeadPopup.setTag(CHANGE_HEAD_TAG);
    }

    private void initFragment() {
        mAnniversaryFragment = new LoveDetailsAnniversaryFragment();
        mLoveDetailsSettingsFragment = new LoveDetailsSettingFragment();
        mDeviceSettingsFragment = new DeviceDoubleModeDetailSettingsFragment();
        mChildDetailsSettingFragment = new ChildDetailsSettingFragment();
    }

    private void switchDoubleModeFragmentView() {
        // Adds rather than replaces, since the container starts empty; the goto methods later swap
        // its content with replace.
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (mDeviceType) {
            //童伴
            case 2:
                mFragmentTransaction.add(R.id.love_details_settings_layout, mChildDetailsSettingFragment);
                mFragmentTransaction.commit();
                break;
            //心意
            case 3:
                mFragmentTransaction.add(R.id.love_details_settings_layout, mLoveDetailsSettingsFragment);
                mFragmentTransaction.commit();
                break;
            default:
                break;
        }
    }

    private void initDeleteDeviceHandler() {
        // Each message handles one tick and, while ticks remain, posts the next message of the
        // same kind one interval later.
        mDeleteDeviceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DELETE_DEVICE_MSG:
                        // Example: starting at 15, the 15th tick brings the count to 0, so the
                        // error toast appears about 15 s after the delete began unless
                        // deleteDevice or a failed "04" write resets it first.
                        deleteDeviceTimeout--;
                        if (deleteDeviceTimeout == 0) {
                            dismissDeleteDialog();
                            mToastUtil.showToast(102, getString(R.string.device_detail_status_error));
                            mDeleteDeviceHandler.removeMessages(DELETE_DEVICE_MSG);
                            deleteDeviceTimeout = DELETE_DEVICE_TIMEOUT;
                        } else if (deleteDeviceTimeout > 0) {
                            sendMessageDelayed(Message.obtain(this, DELETE_DEVICE_MSG), DELETE_DEVICE_TIME_INTERVAL);
                        }
                        break;
                    case DEVICE_WARNING_MSG:
                        // Same scheme for a call: after 12 ticks the device is sent "00", the
                        // button goes back to the call label and the next press starts a new call.
                        callDeviceTimeout--;
                        if (callDeviceTimeout == 0) {
                            isCallFlag = true;
                            mBluetoothControl.writeValueToDevice(mDeviceMac, "00");
                            mDoubleModeDetailsCallBtn.setText(R.string.call);
                            mDeleteDeviceHandler.removeMessages(DEVICE_WARNING_MSG);
                            callDeviceTimeout = CALL_DEVICE_TIMEOUT;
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

    /**
     * Connected: enable the button and write "03" to the device. Not connected: show the disabled
     * state and ask the presenter to connect; connectDeviceSuccess then writes "03" instead.
     */
    private void updateViewByDeviceConnectStatus() {
        if (mBluetoothControl.isConnected(mDeviceMac)) {
            updateCallButtonView();
            mBluetoothControl.writeValueToDevice(mDeviceMac, "03");
        } else {
            setDeviceDisConnectToView();
            mBluetoothControl.connectDevice(mDeviceMac);
        }
    }

    private void setDeviceDisConnectToView() {
        // Posted with runOnUiThread so callers on any thread can use it, for example
        // connectDeviceError and the connection event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDoubleModeDetailsCallBtn.setEnabled(false);
                mDoubleModeDetailsCallBtn.setText(R.string.cannot_call);
            }
        });
    }

    private void updateCallButtonView() {
        // Touches views directly, unlike the disconnect helper; the label follows
        // DEVICE_IS_NOW_WARNING rather than isCallFlag.
        mDoubleModeDetailsCallBtn.setEnabled(true);
        if (!DEVICE_IS_NOW_WARNING) {
            mDoubleModeDetailsCallBtn.setText(getResources().getString(R.string.call));
        } else {
            mDoubleModeDetailsCallBtn.setText(getResources().getString(R.string.cancel_call));
        }
    }

    private void setDeviceInformationToView() {
        mDoubleModeDetailsDeviceName.setText(mDeviceInformation.getOtherName());
        setDeviceHeadToView();
    }

    private void writeValueResponse(boolean isSuccess, String value) {
        // Matches on the written value: "02" and "00" set DEVICE_IS_NOW_WARNING whether or not the
        // write succeeded, while a failed "04" ends the delete attempt at once instead of waiting
        // out the 15 ticks.
        switch (value) {
            case "02":
                DEVICE_IS_NOW_WARNING = true;
                break;
            case "00":
                DEVICE_IS_NOW_WARNING = false;
                break;
            case "04":
                if (!isSuccess) {
                    mToastUtil.showToast(105, getString(R.string.device_detail_status_error));
                    dismissDeleteDialog();
                    mDeleteDeviceHandler.removeMessages(DELETE_DEVICE_MSG);
                    deleteDeviceTimeout = DELETE_DEVICE_TIMEOUT;
                }
                break;
            default:
                // Any other value, including "03", is only logged.
                MyLogger.i("未知写入信息");
                break;
        }
    }

    private void setDeviceHeadToView() {
        GlideUtil.loadImageToView(this, mDeviceInformation.getHead(),
                R.mipmap.icon_default_head_lover, R.mipmap.icon_default_head_lover, mDoubleModeDetailsHead);
    }

    /**
     * Public entry points for switching the settings area; each replaces whatever fragment sits in
     * love_details_settings_layout, with a slide animation.
     */
    public void gotoLoveSettingFragment() {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        mFragmentTransaction.replace(R.id.love_details_settings_layout, mLoveDetailsSettingsFragment);
        mFragmentTransaction.commit();
    }
    public void gotoChildSettingFragment(){
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        mFragmentTransaction.replace(R.id.love_details_settings_layout, mChildDetailsSettingFragment);
        mFragmentTransaction.commit();
    }

    public void gotoDevicesSettingFragment() {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        mFragmentTransaction.replace(R.id.love_details_settings_layout, mDeviceSettingsFragment);
        // The device settings fragment gets the id and type through arguments set just before the
        // commit.
        Bundle bundle = new Bundle();
        bundle.putString("DID", mDeviceID);
        bundle.putInt("Type", mDeviceType);
        mDeviceSettingsFragment.setArguments(bundle);
        mFragmentTransaction.commit();
    }

    public void gotoPositionPage() {
        Intent intent = new Intent(this, DoubleModeMapActivity.class);
        intent.putExtra("Type", mDeviceType);
        intent.putExtra("Mac", mDeviceMac);
        // The connection flag is a snapshot taken when the map screen is opened.
        intent.putExtra("IsConnect", mBluetoothControl.isConnected(mDeviceMac));
        startActivity(intent);
    }

    public void gotoAnniversaryFragment() {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        mFragmentTransaction.replace(R.id.love_details_settings_layout, mAnniversaryFragment);
        mFragmentTransaction.commit();
    }

    @OnClick({R.id.love_details_back, R.id.love_details_more, R.id.love_details_head, R.id.love_details_call_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.love_details_back:
                finish();
                break;
            case R.id.love_details_more:
                showMoreOperatePopup();
                break;
            case R.id.love_details_head:
                // The head image opens the same operation popup as the more button.
                showMoreOperatePopup();
                break;
            case R.id.love_details_call_btn:
                callDeviceOrCancelCallDevice();
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadImageSuccess(String imageUrl) {
        // Saves the new head URL locally and shows it before the server is told; the modify call
        // then sends an empty name with the URL, and modifyDeviceInfoSuccess overwrites head and
        // name from the reply.
        mDeviceInformation.setHead(imageUrl);
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInformation);
        setDeviceInformationToView();
        mDeviceControlUtil.modifyDeviceInfo(String.valueOf(mDeviceInformation.getDId()),"",imageUrl,mDeviceInformation.getType());
    }

    @Override
    public void uploadImageError(String error) {

    }

    @Override
    public void getBitmap(Bitmap bitmap, String uri) {

    }

    @Override
    public void saveBitmapSuccess(String url) {
        // Uploads by the fixed name temp_head_image.jpg, the same name onActivityResult uses for
        // the camera file.
        mOtherControl.uploadImage("temp_head_image.jpg");
    }

    @Override
    public void uploadPositionSuccess() {

    }

    @Override
    public void uploadPositionFail(String error) {

    }

    @Override
    public void deleteDeviceSuccess() {
        // Success and error both run the same local teardown, so the device is removed here even
        // when the server rejects the delete.
        deleteDevice();
    }

    @Override
    public void deleteDeviceError(int code, String error) {
        deleteDevice();
    }

    @Override
    public void modifyDeviceInfoSuccess(DeviceDetailsEnity enity) {
        // Takes both head and name from the server reply, so this one handler serves rename and
        // head change alike.
        mToastUtil.showToast(104,getString(R.string.device_detail_modify_success));
        mDeviceInformation.setHead(enity.getHead_img());
        mDeviceInformation.setOtherName(enity.getAnother_name());
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDeviceInformation);
        setDeviceInformationToView();
    }

    @Override
    public void modifyDeviceInfoFail(String error) {

    }

    @Override
    public void onServiceConnected() {
        // Runs the connection check again whenever the Bluetooth service binds.
        updateViewByDeviceConnectStatus();
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void connectDeviceSuccess() {
        // Sends the same "03" that updateViewByDeviceConnectStatus writes for a device that is
        // already connected.
        mBluetoothControl.writeValueToDevice(mDeviceMac,"03");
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
        // Both write results pass the written value to writeValueResponse, which is how it tells a
        // call, a cancel and a delete apart.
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
        // Status changes for other MACs are ignored.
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
        // Any bind status, true or false, enables the call button.
        setDeviceConnectToView();
    }

    @Override
    public void deviceWarningStatus(boolean isWarning) {

    }

    @Override
    public void deviceActiveCancelWarning() {
        // Same reset as the call timeout and the "04" notification, without writing "00"; posted
        // to the UI thread because it changes a view and the handler queue.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCallFlag = true;
                mDoubleModeDetailsCallBtn.setText(R.string.call);
                mDeleteDeviceHandler.removeMessages(DEVICE_WARNING_MSG);
                callDeviceTimeout = CALL_DEVICE_TIMEOUT;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result only shows a toast; super.onActivityResult runs just for results that
        // were not cancelled.
        if (resultCode == RESULT_CANCELED) {
            ToastUtil.getInstance().showToast(102, getString(R.string.avatar_popup_cancel_handle));
        } else {
            switch (requestCode) {
                // 160 crops the Uri returned in data, 161 crops temp_head_image.jpg on external
                // storage when an SD card is present, and 162 passes a non-null result to
                // setImageToHeadView.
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
    public void onItemClick(String tag, int position) {
        // Routes by the tag set in initChoosePopup; unknown tags do nothing.
        switch (tag) {
            case OTHER_CONTROL_TAG:
                handleOtherControlPopup(position);
                break;
            case CHANGE_HEAD_TAG:
                handleChangeHeadPopup(position);
                break;
            default:
                break;
        }
    }

    private void setDeviceConnectToView() {
        // Always shows the plain call label, whatever DEVICE_IS_NOW_WARNING holds, unlike
        // updateCallButtonView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDoubleModeDetailsCallBtn.setEnabled(true);
                mDoubleModeDetailsCallBtn.setText(R.string.call);
            }
        });
    }

    /**
     * Local teardown after the server delete. Per-MAC ring settings are removed and the misjudge
     * flags reset. The screen closes only when deleteLover reports back, and it does so
     * on success or failure.
     */
    private void deleteDevice() {
        mLoveControl.deleteLover();
        mBluetoothControl.disconnectDevice(mDeviceMac);
        DaoUtils.getDeviceManagerInstance().deleteDeviceByID(Long.valueOf(mDeviceID));
        Hawk.delete("hawk_save_disconnect_ring_index" + mDeviceMac);
        Hawk.delete("hawk_save_find_ring_index" + mDeviceMac);
        // The first misjudge flag is keyed by this MAC; the two dialog flags have no MAC in the
        // key, so deleting any device resets them for all devices.
        Hawk.put("hawk_device_is_misjudge" + mDeviceMac, false);
        Hawk.put("hawk_device_close_misjudge_dialog_not_show_again", false);
        Hawk.put("hawk_device_open_misjudge_dialog_not_show_again", false);
        dismissDeleteDialog();
        // Stops the delete countdown so the timeout toast cannot follow the success toast.
        mDeleteDeviceHandler.removeMessages(DELETE_DEVICE_MSG);
        deleteDeviceTimeout = DELETE_DEVICE_TIMEOUT;
        ToastUtil.getInstance().showToast(104, getString(R.string.device_detail_delete_success));
    }

    private void callDeviceOrCancelCallDevice() {
        // A call starts the 12-tick auto-cancel. A manual cancel writes "00", clears that pending
        // tick and resets callDeviceTimeout.
        if (isCallFlag) {
            // isCallFlag and the label flip at once, without waiting for the write result; a
            // failed write only reaches writeValueResponse.
            mBluetoothControl.writeValueToDevice(mDeviceMac, "02");
            isCallFlag = false;
            mDoubleModeDetailsCallBtn.setText(R.string.cancel_call);
            mDeleteDeviceHandler.sendMessageDelayed(Message.obtain(mDeleteDeviceHandler, DEVICE_WARNING_MSG),
                    DELETE_DEVICE_TIME_INTERVAL);
        } else {
            mBluetoothControl.writeValueToDevice(mDeviceMac, "00");
            mDeleteDeviceHandler.removeMessages(DEVICE_WARNING_MSG);
            callDeviceTimeout = CALL_DEVICE_TIMEOUT;
            isCallFlag = true;
            mDoubleModeDetailsCallBtn.setText(R.string.call);
        }
    }

    private void handleChangeHeadPopup(int position) {
        // Position 0 is camera capture and 1 the gallery; the popup is closed whatever was chosen.
        switch (position) {
            case 0:
                mOtherControl.choseHeadImageFromCameraCapture();
                break;
            case 1:
                mOtherControl.choseHeadImageFromGallery();
                break;
            default:
                break;
        }
        mChangeHeadPopup.dismiss();
    }

    private void handleOtherControlPopup(int position) {
        // Position 0 swaps to the head popup, 1 renames and 2 deletes; dismiss runs again at the
        // end, after case 0 has already closed this popup.
        switch (position) {
            case 0:
                mOtherControlPopup.dismiss();
                mChangeHeadPopup.showPopupWindow();
                break;
            case 1:
                showModifyDeviceNameDialog();
                break;
            case 2:
                deleteDeviceByConnectStatus();
                break;
            default:
                break;
        }
        mOtherControlPopup.dismiss();
    }


    private void showMoreOperatePopup() {
        final String[] items = {getString(R.string.device_detail_modify_picture),
                getString(R.string.device_detail_modify_othername), getString(R.string.device_detail_delete)};
        // The action is picked by comparing the chosen text with the same strings, so any item
        // other than the first two, the delete item here, starts the delete flow.
        MyDialogUtil.showBottomPopupWindow(this, items, getString(R.string.dialog_cancel), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items[position].equals(getString(R.string.device_detail_modify_picture))) {
                    showChangeDeviceHeadPopup();
                } else if (items[position].equals(getString(R.string.device_detail_modify_othername))) {
                    showModifyDeviceNameDialog();
                } else {
                    deleteDeviceByConnectStatus();
                }
            }
        });
    }

    private void showChangeDeviceHeadPopup() {
        final String[] items = {getString(R.string.avatar_popup_photo), getString(R.string.avatar_popup_grally)};
        // Any item other than the photo entry opens the gallery.
        MyDialogUtil.showBottomPopupWindow(this, items, getString(R.string.dialog_cancel), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items[position].equals(getString(R.string.avatar_popup_photo))) {
                    mOtherControl.choseHeadImageFromCameraCapture();
                } else {
                    mOtherControl.choseHeadImageFromGallery();
                }
            }
        });
    }

    private void showModifyDeviceNameDialog() {
        // Order of checks: a name already held by a stored device is refused first; an unchanged
        // name shows success without a request; otherwise the new name is sent with an empty head,
        // and the server reply updates the local row.
        MyDialogUtil.showEditSureCancelDialog(this, getString(R.string.device_detail_dialog_modify_title),
                mDeviceInformation.getOtherName(), new EditDialogCallBack() {
                    @Override
                    public void onClick(String editText) {
                        if (isHaveSameNameDeviceInDB(editText)) {
                            mToastUtil.showToast(105, getString(R.string.bind_device_same_name));
                        } else {
                            if(mDeviceInformation.getOtherName().equals(editText)){
                                mToastUtil.showToast(104,getString(R.string.device_detail_modify_success));
                            }else {
                                mDeviceControlUtil.modifyDeviceInfo(String.valueOf(mDeviceInformation.getDId()),editText,"",mDeviceInformation.getType());
                            }
                        }
                    }
                });
    }

    private void deleteDeviceByConnectStatus() {
        // Needs network in both branches. Connected: show the progress dialog, start the 15-tick
        // countdown and write "04"; the device's "05" notification then triggers the server
        // delete. Not connected: ask the user to confirm a delete that skips the device.
        if (NetUtil.isNetworkAvalible(this)) {
            if (mBluetoothControl.isConnected(mDeviceMac)) {
                showDeleteDialog();
                mDeleteDeviceHandler.sendMessageDelayed(Message.obtain(mDeleteDeviceHandler, DELETE_DEVICE_MSG),
                        DELETE_DEVICE_TIME_INTERVAL);
                mBluetoothControl.writeValueToDevice(mDeviceMac, "04");
            } else {
                showForceDeleteDeviceDialog();
            }
        } else {
            mToastUtil.showToast(105, getString(R.string.device_detail_network_error));
        }
    }

    private void showForceDeleteDeviceDialog() {
        // Confirm sends the server delete with the stored DId, whose result handlers run
        // deleteDevice; cancel does nothing.
        MyDialogUtil.showSureCancelDialog(this, getString(R.string.dialog_warning),
                getString(R.string.dialog_fragment_delete_content),
                getString(R.string.dialog_fragment_delete_delete),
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

    private boolean isHaveSameNameDeviceInDB(String deviceName) {
        return DaoUtils.getDeviceManagerInstance().isHaveSameDeviceName(deviceName);
    }

    private void dismissDeleteDialog() {
        // The null and isShowing checks let the timeout, failure and success paths all call these
        // helpers more than once without error.
        if (mDeleteDeviceDialog != null) {
            if (mDeleteDeviceDialog.isShowing()) {
                mDeleteDeviceDialog.dismiss();
            }
        }
    }

    private void showDeleteDialog() {
        if (mDeleteDeviceDialog != null) {
            if (!mDeleteDeviceDialog.isShowing()) {
                mDeleteDeviceDialog.show();
            }
        }
    }

    private void startLocation() {
        // Both location helpers start LocationService with an action string and Location_times_out
        // set to false, differing only in the action.
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("ForeLocation");
        intent.putExtra("Location_times_out", false);
        startService(intent);
    }

    private void stopLocation() {
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("StopLocation");
        intent.putExtra("Location_times_out", false);
        startService(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceConnectStatusEvent(DeviceConnectStatusEvent event) {
        // Updates the stored status of whichever device matches the event's MAC, not only this
        // one, and saves it; the view changes only for this screen's device. An unknown MAC is
        // ignored, and any other status string re-saves the row unchanged.
        String status = event.getStatus();
        Device device = DaoUtils.getDeviceManagerInstance().getDeviceByMac(event.getMac());
        if (device == null) {
            return;
        }
        boolean isThisDevice = mDeviceMac.equals(event.getMac());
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
                }
                break;
            default:
                break;
        }
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(device);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceNotifyValue(DeviceNotifyValueEvent event) {
        String value = event.getValue();
        switch (value) {
            // A "04" notification from the device ends a running call the same way the timeout
            // does, without writing "00".
            case "04":
                isCallFlag = true;
                mDoubleModeDetailsCallBtn.setText(R.string.call);
                mDeleteDeviceHandler.removeMessages(DEVICE_WARNING_MSG);
                callDeviceTimeout = CALL_DEVICE_TIMEOUT;
                break;
            case "05":
                // Continues the delete begun by writing "04": asks the server to delete by
                // mDeviceID, and both result handlers run deleteDevice.
                mDeviceControlUtil.deleteDevice(mDeviceID);
                break;
            default:
                break;

        }
    }

    private void switchDoubleModeView() {
        // Called from getInfoByIntent; only types 2 and 3 change the backgrounds and the bottom
        // image's visibility.
        switch (mDeviceType) {
            //童伴
            case 2:
                mDoubleModeTopLayout.setBackgroundResource(R.mipmap.kid_details_top_bg);
                mDoubleModeBottomLayout.setVisibility(View.VISIBLE);
                mDoubleModeDetailsCallBtn.setBackgroundResource(R.mipmap.kids_details_btn_bg);
                break;
            //心意
            case 3:
                mDoubleModeTopLayout.setBackgroundResource(R.mipmap.love_details_top_bg);
                mDoubleModeBottomLayout.setVisibility(View.GONE);
                mDoubleModeDetailsCallBtn.setBackgroundResource(R.mipmap.love_details_btn_bg);
                break;
            default:
                break;
        }
    }

    @Override
    public void deleteLoverSuccess() {
        MyLogger.customPrintLog(TAG,"deleteLoverSuccess");
        // The stored lover info is removed on both outcomes, the same as in deleteLoverFail.
        Hawk.delete("hawk_my_lover_info");
        finish();
    }

    @Override
    public void deleteLoverFail(int code, String error) {
        MyLogger.customPrintLog(TAG,"deleteLoverFail:"+error+",code:"+code);
        Hawk.delete("hawk_my_lover_info");
        finish();
    }
}
