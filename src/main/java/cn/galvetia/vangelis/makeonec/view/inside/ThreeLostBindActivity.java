/*
 * Lets the user name a newly found device and binds it to the account. The device MAC comes from
 * the "Mac" intent extra. Preset buttons and typed text both set mCurrentDefaultType, which picks
 * the head image shown on screen and the image path sent with the bind request. A name is sent to
 * DeviceControlPresenter.bindDevice only if it is non-empty, at most six characters and not
 * already in the local device table, and a wait dialog shows until a result callback arrives. On
 * success, a response with a username only produces a dialog. Otherwise the device is saved
 * locally, ThreeLostDetailsActivity opens and this screen finishes.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.model.device.IBindDeviceView;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.orhanobut.hawk.Hawk;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 描述：防丢绑定界面
 */

public class ThreeLostBindActivity extends BaseActivity implements IBindDeviceView {

    private static final String TAG = "ThreeLostBindActivityLog";
    /**
     * Counted after removing the R.string.empty_string text; a seven-character name is rejected
     * with the out-of-length toast.
     */
    private static final int MAX_DEVICE_NAME_LENGTH = 6;


    @BindView(R.id.three_lost_bind_back)
    RelativeLayout mThreeLostBindBack;
    @BindView(R.id.three_lost_bind_head)
    CircleImageView mThreeLostBindHead;
    @BindView(R.id.three_lost_bind_name)
    EditText mThreeLostBindName;
    @BindView(R.id.three_lost_bind_ok)
    RelativeLayout mThreeLostBindOk;
    @BindView(R.id.three_lost_bind_key)
    RelativeLayout mThreeLostBindKey;
    @BindView(R.id.three_lost_bind_wallet)
    RelativeLayout mThreeLostBindWallet;
    @BindView(R.id.three_lost_bind_phone)
    RelativeLayout mThreeLostBindPhone;
    @BindView(R.id.three_lost_bind_other)
    RelativeLayout mThreeLostBindOther;
    @BindView(R.id.icon_key)
    ImageView iconKey;
    @BindView(R.id.icon_wallet)
    ImageView iconWallet;
    @BindView(R.id.icon_phone)
    ImageView iconPhone;
    @BindView(R.id.icon_other)
    ImageView iconOther;

    private String deviceMac;
    private DeviceControlPresenter mDeviceControlUtil;
    private DBControlPresenter mDBControlUtil;

    private RxDialogLoading mBindDeviceDialog;

    private int mCurrentDefaultType = 0;  //0:其他 1:钥匙 2:钱包 3:手机

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_lost_bind_device_layout);
        ButterKnife.bind(this);

        // Must run before any name check or save, because both query
        // DaoUtils.getDeviceManagerInstance().
        init();
        listenerDeviceNameChange();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume; deviceMac stays null if the extra is absent, and that value is
        // what bindDevice receives.
        getInfoForIntent();
    }

    private void getInfoForIntent() {
        Intent intent = getIntent();
        deviceMac = intent.getStringExtra("Mac");
    }

    private void init() {
        mDBControlUtil = new DBControlPresenter();
        mDeviceControlUtil = new DeviceControlPresenter(this);
        mDeviceControlUtil.setBindDeviceView(this);
        DaoUtils.init(this);

        mBindDeviceDialog = MyDialogUtil.createProgressDialog(this, true, null);
    }

    @OnClick({R.id.three_lost_bind_back, R.id.three_lost_bind_ok,
            R.id.three_lost_bind_key, R.id.three_lost_bind_wallet, R.id.three_lost_bind_phone, R.id.three_lost_bind_other})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.three_lost_bind_back:
                finish();
                break;
            case R.id.three_lost_bind_ok:
                gotoNextPage(mThreeLostBindName.getText().toString());
                //绑定
                break;
            case R.id.three_lost_bind_key:
                // setText fires the TextWatcher, which calls setDeviceHeadImage too. Setting
                // mCurrentDefaultType after setText makes the tapped button's type win even when
                // the preset string does not match the watcher's literals.
                mThreeLostBindHead.setImageResource(R.mipmap.bind_device_key);
                mThreeLostBindName.setText(getString(R.string.bind_device_othername_key));
                // Places the cursor after the inserted preset name.
                mThreeLostBindName.setSelection(mThreeLostBindName.getText().toString().length());
                mCurrentDefaultType = 1;
                break;
            case R.id.three_lost_bind_wallet:
                mThreeLostBindHead.setImageResource(R.mipmap.bind_device_wallet);
                mThreeLostBindName.setText(getString(R.string.bind_device_othername_wallet));
                mThreeLostBindName.setSelection(mThreeLostBindName.getText().toString().length());
                mCurrentDefaultType = 2;
                break;
            case R.id.three_lost_bind_phone:
                mThreeLostBindHead.setImageResource(R.mipmap.bind_device_phone);
                mThreeLostBindName.setText(getString(R.string.bind_device_othername_phone));
                mThreeLostBindName.setSelection(mThreeLostBindName.getText().toString().length());
                mCurrentDefaultType = 3;
                break;
            case R.id.three_lost_bind_other:
                mThreeLostBindHead.setImageResource(R.mipmap.icon_default_head_three_lost);
                mThreeLostBindName.setText(getString(R.string.bind_device_othername_other));
                mThreeLostBindName.setSelection(mThreeLostBindName.getText().toString().length());
                mCurrentDefaultType = 0;
                break;
        }
    }

    private void gotoNextPage(String deviceName) {
        // Checks run in order: empty, too long, then duplicate. The duplicate check uses the
        // unstripped name, and only a name passing all three is bound.
        if (deviceName.replace(getString(R.string.empty_string), "").length() == 0) {
            ToastUtil.getInstance().showToast(105, getString(R.string.bind_device_illegal_input));
        } else if (deviceName.replace(getString(R.string.empty_string), "").length() > MAX_DEVICE_NAME_LENGTH) {
            ToastUtil.getInstance().showToast(105, getString(R.string.bind_device_name_out_length));
        } else if (isHaveSameNameInDB(deviceName)) {
            ToastUtil.getInstance().showToast(105, getString(R.string.bind_device_same_name));
        } else {
            bindDeviceByDefalutType(deviceName);
            // Shown after the request is issued; bindDeviceSuccess or bindDeviceError dismisses
            // it.
            showWaitDialog();
        }
    }

    private void bindDeviceByDefalutType(String deviceName) {
        // Every branch sends type "4"; only the head path varies, and type 0 or any unlisted value
        // sends an empty path.
        switch (mCurrentDefaultType) {
            case 1:   //钥匙
                mDeviceControlUtil.bindDevice(deviceMac, deviceName, "4", "/static/images/defuault/device/bind_device_key.png");
                break;
            case 2:    //钱包
                mDeviceControlUtil.bindDevice(deviceMac, deviceName, "4", "/static/images/defuault/device/bind_device_wallet.png");
                break;
            case 3:     //手机
                mDeviceControlUtil.bindDevice(deviceMac, deviceName, "4", "/static/images/defuault/device/bind_device_phone.png");
                break;
            default:
                mDeviceControlUtil.bindDevice(deviceMac, deviceName, "4", "");
                break;
        }
    }

    private boolean isHaveSameNameInDB(String deviceName) {
        // The local device table is asked whether the exact name already exists.
        return DaoUtils.getDeviceManagerInstance().isHaveSameDeviceName(deviceName);
    }

    private void listenerDeviceNameChange() {
        mThreeLostBindName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the type is re-derived from the whole text. For
                // example, typing the key word exactly gives type 1, and adding one more character
                // switches back to type 0 and the default head.
                setDeviceHeadImage(editable.toString());
            }
        });
    }

    private void setDeviceHeadImage(String deviceName) {
        switch (deviceName) {
            case "钥匙":
                mThreeLostBindHead.setImageResource(R.mipmap.bind_device_key);
                mCurrentDefaultType = 1;
                break;
            case "钱包":
                mThreeLostBindHead.setImageResource(R.mipmap.bind_device_wallet);
                mCurrentDefaultType = 2;
                break;
            case "手机":
                mThreeLostBindHead.setImageResource(R.mipmap.bind_device_phone);
                mCurrentDefaultType = 3;
                break;
            default:
                mThreeLostBindHead.setImageResource(R.mipmap.icon_default_head_three_lost);
                mCurrentDefaultType = 0;
                break;
        }
    }

    @Override
    public void bindDeviceSuccess(DeviceBoundEnity deviceBoundEnity) {
        // The dialog is closed first so that a confirmation dialog or the next screen is not
        // covered by it.
        dismissWaitDialog();
        checkDeviceBindStatus(deviceBoundEnity);
    }

    @Override
    public void bindDeviceError(String error) {
        //绑定失败
        MyLogger.customPrintLog(TAG, "bindDeviceError Error:" + error);
        dismissWaitDialog();
        ToastUtil.getInstance().showToast(105, "绑定出错，请重试");
    }

    @Override
    public void bindMacEmpty() {
        //MAC为空
    }

    @Override
    public void bindOtherNameEmpty() {

    }

    private void showWaitDialog() {
        // The isShowing checks make repeated show and dismiss calls harmless.
        if (mBindDeviceDialog != null && !mBindDeviceDialog.isShowing())
            mBindDeviceDialog.show();
    }

    private void dismissWaitDialog() {
        if (mBindDeviceDialog != null && mBindDeviceDialog.isShowing())
            mBindDeviceDialog.dismiss();
    }

    private void checkDeviceBindStatus(DeviceBoundEnity enity) {
        String userName = enity.getUsername();
        // A non-empty username takes the dialog path. Its last four characters are shown, for
        // example "abcdefgh" shows "efgh". Nothing is saved and the screen stays open.
        if (!TextUtils.isEmpty(userName)) {
            String showUserName = userName.substring(userName.length() - 4, userName.length());
            MyDialogUtil.showRxSureDialog(this, getString(R.string.bind_device_dialog_title),
                    getString(R.string.bind_device_dialog_content, showUserName), null);
        } else {
            // The returned id is parsed with Long.valueOf in saveDeviceToDB, so it must be a
            // decimal number or a NumberFormatException is thrown.
            saveDeviceToDB(enity.getId());
            Intent intent = new Intent(this, ThreeLostDetailsActivity.class);
            intent.putExtra("DID", enity.getId());
            intent.putExtra("Type", 4);
            intent.putExtra("Flag", "BindIn");
            startActivity(intent);

            // Stores false under a key made of the "hawk_device_is_misjudge" prefix plus this
            // device's MAC before the screen closes.
            Hawk.put("hawk_device_is_misjudge" + deviceMac, false);   //清除误判状态
            finish();
        }
    }

    private void saveDeviceToDB(String id) {
        String head;
        // These paths must stay in step with bindDeviceByDefalutType so the local record carries
        // the same head path that was sent in the bind request.
        switch (mCurrentDefaultType) {
            case 1:
                head = "/static/images/defuault/device/bind_device_key.png";
                break;
            case 2:
                head = "/static/images/defuault/device/bind_device_wallet.png";
                break;
            case 3:
                head = "/static/images/defuault/device/bind_device_phone.png";
                break;
            default:
                head = "";
                break;
        }

        // The row is keyed by the returned id, so a repeat bind replaces the earlier row. The name
        // is re-read from the EditText at save time rather than taken from the validated argument.
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject
                (new Device(Long.valueOf(id), mThreeLostBindName.getText().toString(), deviceMac, "4", head));
    }
}
