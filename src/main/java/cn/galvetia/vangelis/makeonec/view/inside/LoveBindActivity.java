/*
 * Collects a name and an optional avatar for a device, then binds it to the account with device
 * type "3". Tapping the avatar offers camera or gallery through OtherControlPresenter. The chosen
 * image is cropped, saved and uploaded, and the returned URL is kept for the bind call. Tapping OK
 * checks the name, shows a loading dialog and asks DeviceControlPresenter to bind. Its callback
 * either warns that another user already holds the device or saves the device locally and opens
 * DoubleModeDetailsActivity.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import cn.galvetia.vangelis.makeonec.model.other.IUploadImageView;
import cn.galvetia.vangelis.makeonec.model.other.OtherControlModel;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.BottomPopupOptionUtil;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.orhanobut.hawk.Hawk;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class LoveBindActivity extends BaseActivity implements IUploadImageView, BottomPopupOptionUtil.OnPopupWindowItemClickListener, IBindDeviceView {
    /**
     * Tag given to the bottom popup so that onItemClick can route its choices to
     * handleChangeHeadPopup.
     */
    private static final String CHANGE_HEAD_TAG = "head";
    @BindView(R.id.love_bind_back)
    RelativeLayout mLoveBindBack;
    @BindView(R.id.love_bind_head)
    CircleImageView mLoveBindHead;
    @BindView(R.id.love_bind_name)
    EditText mLoveBindName;
    @BindView(R.id.love_bind_ok)
    RelativeLayout mLoveBindOk;

    private OtherControlPresenter mOtherControl;
    private DeviceControlPresenter mDeviceControlUtil;
    private DBControlPresenter mDBControlUtil;
    private String mDeviceMac;
    private int mDeviceType;
    private BottomPopupOptionUtil mChangeHeadPopup;
    /**
     * Name captured when a bind starts. The success callback uses it when writing the local Device
     * row.
     */
    private String mDeviceName;
    /**
     * Empty until an upload succeeds and reset to empty when one fails, so in those cases the bind
     * sends an empty avatar URL.
     */
    private String mDeviceHeadImageUrl = "";

    private RxDialogLoading mBindDeviceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_bind_layout);
        ButterKnife.bind(this);
        init();
        initChooseHeadPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume. The type defaults to 3 when the extra is missing.
        getInfoByIntent();
    }

    private void getInfoByIntent() {
        mDeviceMac = getIntent().getStringExtra("Mac");
        mDeviceType = getIntent().getIntExtra("Type", 3);
    }

    private void init() {
        mOtherControl = new OtherControlPresenter(this);
        mOtherControl.setUploadImageListener(this);
        mDeviceControlUtil = new DeviceControlPresenter(this);
        mDeviceControlUtil.setBindDeviceView(this);
        mDBControlUtil = new DBControlPresenter();
        // One loading dialog is created here and reused for every bind attempt.
        mBindDeviceDialog = MyDialogUtil.createProgressDialog(this, true, null);
    }

    private void initChooseHeadPopup() {
        mChangeHeadPopup = new BottomPopupOptionUtil(this);
        mChangeHeadPopup.setItemClickListener(this);
        mChangeHeadPopup.setTitle(getString(R.string.avatar_popup_title));
        mChangeHeadPopup.setItemText(getResources().getStringArray(R.array.avatar_type));
        mChangeHeadPopup.setTag(CHANGE_HEAD_TAG);
    }

    @OnClick({R.id.love_bind_back, R.id.love_bind_ok, R.id.love_bind_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.love_bind_back:
                finish();
                break;
            case R.id.love_bind_ok:
                bindDeviceAndGotoNextPage();
                break;
            case R.id.love_bind_head:
                showChangeDeviceHeadPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadImageSuccess(String imageUrl) {
        // Shows the uploaded image right away, with the default head icon as placeholder and error
        // image, and keeps the URL for the bind request.
        GlideUtil.loadImageToView(
                this,
                imageUrl,
                R.mipmap.icon_default_head_lover,
                R.mipmap.icon_default_head_lover,
                mLoveBindHead);
        mDeviceHeadImageUrl = imageUrl;
    }

    @Override
    public void uploadImageError(String error) {
        mDeviceHeadImageUrl = "";
    }

    @Override
    public void getBitmap(Bitmap bitmap, String uri) {

    }

    @Override
    public void saveBitmapSuccess(String url) {
        // The upload uses the fixed name temp_head_image.jpg, the same name the camera branch of
        // onActivityResult reads from external storage.
        mOtherControl.uploadImage("temp_head_image.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel only shows a toast and skips
        // super.onActivityResult.
        if (resultCode == RESULT_CANCELED) {
            ToastUtil.getInstance().showToast(102, getString(R.string.avatar_popup_cancel_handle));
        } else {
            // Request 160 crops the Uri returned in data. Request 161 crops the temp file on
            // external storage, but only when OtherControlModel reports an SD card. Request 162
            // passes the crop result to setImageToHeadView. Any other code only reaches super.
            switch (requestCode) {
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
                    // A null result skips the head update but still reaches super.
                    if (data != null) {
                        mOtherControl.setImageToHeadView(data);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(String tag, int position) {
        switch (tag) {
            case CHANGE_HEAD_TAG:
                handleChangeHeadPopup(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindDeviceSuccess(DeviceBoundEnity deviceBoundEnity) {
        // The dialog is closed before the result is handled, on both the success and the error
        // path.
        dismissWaitDialog();
        checkDeviceBindStatusAndGotoNextPage(deviceBoundEnity);
    }

    @Override
    public void bindDeviceError(String error) {
        dismissWaitDialog();
        ToastUtil.getInstance().showToast(105, error);
    }

    @Override
    public void bindMacEmpty() {

    }

    @Override
    public void bindOtherNameEmpty() {

    }

    private void checkDeviceBindStatusAndGotoNextPage(DeviceBoundEnity enity) {
        // A non-empty username means another user already holds the device. Only a dialog is
        // shown, with the name's last four characters (for example "abcdefgh" gives "efgh"), and
        // the page stays open.
        String userName = enity.getUsername();
        if (!TextUtils.isEmpty(userName)) {
            String showUserName = userName.substring(userName.length() - 4, userName.length());
            MyDialogUtil.showRxSureDialog(this, getString(R.string.bind_device_dialog_title), getString(R.string.bind_device_dialog_content, showUserName), null);
        } else {
            // An empty username means the bind went through. The device is inserted or replaced
            // locally with the server id, the entered name, the MAC, type "3" and the current
            // avatar URL.
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(new Device(
                    Long.valueOf(enity.getId()),
                    mDeviceName,
                    mDeviceMac,
                    "3",
                    mDeviceHeadImageUrl
            ));
            Intent intent = new Intent(this, DoubleModeDetailsActivity.class);
            intent.putExtra("DID", enity.getId());
            intent.putExtra("Type", 3);
            intent.putExtra("Flag", "BindIn");
            startActivity(intent);
            // The Hawk key includes the MAC, so the flag is cleared for this device only.
            Hawk.put("hawk_device_is_misjudge" + mDeviceMac, false);
            finish();
        }
    }

    private void showChangeDeviceHeadPopup() {
        // The branch is chosen by comparing the tapped item's text with the photo string, so any
        // item other than the photo item opens the gallery.
        final String[] items = new String[]{getString(R.string.avatar_popup_photo), getString(R.string.avatar_popup_grally)};
        MyDialogUtil.showBottomPopupWindow(this,
                items,
                getString(R.string.dialog_cancel),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (items[i].equals(getString(R.string.avatar_popup_photo))) {
                            mOtherControl.choseHeadImageFromCameraCapture();
                        } else {
                            mOtherControl.choseHeadImageFromGallery();
                        }
                    }
                });
    }

    /**
     * Position 0 opens the camera and position 1 the gallery. Any other position only dismisses
     * the popup.
     */
    private void handleChangeHeadPopup(int position) {
        switch (position) {
            case 0:
                mOtherControl.choseHeadImageFromCameraCapture();
                break;
            case 1:
                mOtherControl.choseHeadImageFromGallery();
                break;
        }
        mChangeHeadPopup.dismiss();
    }

    private void bindDeviceAndGotoNextPage() {
        String deviceName = mLoveBindName.getText().toString();
        // An invalid name stops here after a toast; no dialog is shown and no request is sent.
        if (deviceNameIsLegal(deviceName)) {
            mDeviceName = deviceName;
            showWaitDialog();
            mDeviceControlUtil.bindDevice(mDeviceMac, deviceName, "3", mDeviceHeadImageUrl);
        }
    }

    private boolean deviceNameIsLegal(String otherName) {
        boolean isLegal = false;
        // Spaces are removed before both checks, so "  " is rejected as empty and "ab cd" counts
        // as four characters.
        String deviceName = otherName.replace(" ", "");
        if (deviceName.length() == 0 || TextUtils.isEmpty(deviceName)) {
            ToastUtil.getInstance().showToast(105, getString(R.string.add_friend_illegal_input));
            return isLegal;
        }
        // After the text of R.string.empty_string is also removed, six or more characters are
        // rejected. So "abcdef" fails and "abcde" passes.
        if (deviceName.replace(getString(R.string.empty_string), "").length() >= 6) {
            ToastUtil.getInstance().showToast(105, getString(R.string.modify_nickname_excess));
            return isLegal;
        }
        return true;
    }

    private void showWaitDialog() {
        // The dialog is shown only when hidden, so a repeated call does nothing; dismissWaitDialog
        // likewise acts only when the dialog is showing.
        if (mBindDeviceDialog != null && !mBindDeviceDialog.isShowing()) {
            mBindDeviceDialog.show();
        }
    }

    private void dismissWaitDialog() {
        if (mBindDeviceDialog != null && mBindDeviceDialog.isShowing()) {
            mBindDeviceDialog.dismiss();
        }
    }
}
