/*
 * Lets the user name a child-type device, optionally attach a cropped and uploaded head image, and
 * bind the device to the account. The MAC address comes from the launching Intent on each resume.
 * Pressing OK validates the name, shows a loading dialog and asks DeviceControlPresenter to bind
 * with type "2". Image picking runs through OtherControlPresenter: camera, gallery and crop
 * results arrive in onActivityResult, and the upload result arrives in the IUploadImageView
 * callbacks, which keep mDeviceHeadImageUrl current. A successful bind either warns that another
 * user holds the device or saves it locally and opens DoubleModeDetailsActivity.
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

/**
 * 内容摘要 绑定设备
 */

public class ChildBindActivity extends BaseActivity implements IUploadImageView,
        IBindDeviceView,
        BottomPopupOptionUtil.OnPopupWindowItemClickListener {
    @BindView(R.id.kids_bind_name)
    EditText mChildBindName;
    /**
     * Shows the uploaded image once uploadImageSuccess loads it; tapping it opens the image source
     * chooser.
     */
    @BindView(R.id.kids_bind_head)
    CircleImageView mChildBindHead;
    @BindView(R.id.kids_bind_back)
    RelativeLayout mChildBindBack;
    @BindView(R.id.kids_bind_ok)
    RelativeLayout mChildBindOk;

    /**
     * Created in init. Shown when a bind request starts and dismissed when binding succeeds or fails.
     */
    private RxDialogLoading mBindDeviceDialog;
    /**
     * Tag-routed chooser set up in initChooseHeadPopup; its selections come back through
     * onItemClick carrying CHANGE_HEAD_TAG.
     */
    private BottomPopupOptionUtil mChangeHeadPopup;
    private DeviceControlPresenter mDeviceControlUtil;
    private DBControlPresenter mDBControlUtil;
    private OtherControlPresenter mOtherControl;

    /**
     * Tag given to mChangeHeadPopup so onItemClick can tell its selections apart from other
     * popups.
     */
    private static final String CHANGE_HEAD_TAG = "head";

    /**
     * URL of the last successful upload; stays empty when no image was chosen, is reset to empty
     * when an upload fails, and is sent as is with the bind request and stored in the local Device
     * row.
     */
    private String mDeviceHeadImageUrl = "";
    /**
     * Read from the Intent in onResume, so it is null before the first resume; used for the bind
     * request, the local Device row and the Hawk key.
     */
    private String mDeviceMac;
    /**
     * Set only after the name passes validation, so the Device saved on success carries the same
     * name that was sent.
     */
    private String mDeviceName;
    /**
     * Read from the Intent's "Type" extra, defaulting to 3 when the extra is absent.
     */
    private int mDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_bind_layout);
        ButterKnife.bind(this);
        // Presenters and the loading dialog must exist before any click or callback can reach
        // them, so init runs right after the views are bound.
        init();
        initChooseHeadPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the extras on every resume, so the MAC is in place before the user can press
        // OK.
        getInfoByIntent();
    }

    /**
     * 获得Intent中的相关信息
     **/
    private void getInfoByIntent() {
        mDeviceMac = this.getIntent().getStringExtra("Mac");
        mDeviceType = this.getIntent().getIntExtra("Type", 3);
    }

    /**
     * 实例化、初始化相关控制类
     **/
    private void init() {
        mOtherControl = new OtherControlPresenter(this);
        // Registers this activity for the image save and upload callbacks.
        mOtherControl.setUploadImageListener(this);

        mDeviceControlUtil = new DeviceControlPresenter(this);
        mDeviceControlUtil.setBindDeviceView(this);

        mDBControlUtil = new DBControlPresenter();

        mBindDeviceDialog = MyDialogUtil.createProgressDialog(this, true, null);
    }

    /**
     * 实例化、初始化换头像弹出框工具类
     **/
    private void initChooseHeadPopup() {
        mChangeHeadPopup = new BottomPopupOptionUtil(this);
        mChangeHeadPopup.setItemClickListener(this);
        mChangeHeadPopup.setTitle(getString(R.string.avatar_popup_title));
        mChangeHeadPopup.setItemText(getResources().getStringArray(R.array.avatar_type));
        mChangeHeadPopup.setTag(CHANGE_HEAD_TAG);
    }

    @OnClick({R.id.kids_bind_back, R.id.kids_bind_ok, R.id.kids_bind_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.kids_bind_back:
                finish();
                break;
            case R.id.kids_bind_ok:
                bindDeviceAndGotoNextPage();
                break;
            case R.id.kids_bind_head:
                showChangeDeviceHeadPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadImageSuccess(String imageUrl) {
        // 头像上传成功
        GlideUtil.loadImageToView(this,
                imageUrl,
                R.mipmap.icon_default_head_kids,
                R.mipmap.icon_default_head_kids,
                mChildBindHead);

        // Stored only after the upload succeeds, so a bind started while an upload is still
        // running sends the previous URL.
        mDeviceHeadImageUrl = imageUrl;
    }

    /**
     * Clears the URL so a failed upload does not leave an earlier image attached to the bind
     * request.
     */
    @Override
    public void uploadImageError(String error) {
        // 头像上传失败
        mDeviceHeadImageUrl = "";
    }

    @Override
    public void getBitmap(Bitmap bitmap, String uri) {
        // 不必处理
    }

    /**
     * Uploads by the fixed file name "temp_head_image.jpg" rather than the url argument.
     */
    @Override
    public void saveBitmapSuccess(String url) {
        // Bitmap保存成功后，调用工具类上传图片
        mOtherControl.uploadImage("temp_head_image.jpg");
    }

    @Override
    public void bindDeviceSuccess(DeviceBoundEnity deviceBoundEnity) {
        // 绑定成功后
        dismissWaitDialog();
        // Each of the two result callbacks dismisses the dialog before acting, so neither outcome
        // leaves the loading dialog up.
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

    @Override
    public void onItemClick(String tag, int position) {
        // 弹出框选中的条目
        switch (tag) {
            // Only selections from mChangeHeadPopup are handled; any other tag reaches the default
            // no-op.
            case CHANGE_HEAD_TAG:
                handleChangeHeadPopup(position);
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen only shows a toast, and super is not called
        // in that case.
        if (resultCode == RESULT_CANCELED) {
            ToastUtil.getInstance().showToast(102, getString(R.string.avatar_popup_cancel_handle));
        } else {
            switch (requestCode) {
                // 相册
                case 160:
                    // The picked image arrives as the Intent's data URI and goes straight to
                    // cropping.
                    mOtherControl.cropRawPhoto(data.getData());
                    break;
                // 拍照
                case 161:
                    // The camera result carries no image in the Intent; the capture is read back
                    // from the fixed file on external storage, and nothing happens without an SD
                    // card.
                    if (OtherControlModel.hasSdcard()) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(),
                                "temp_head_image.jpg");
                        mOtherControl.cropRawPhoto(Uri.fromFile(tempFile));
                    }
                    break;
                // 裁剪
                case 162:
                    // A null crop result Intent is skipped, so no head image is set.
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

    /**
     * 判断绑定后设备响应情况
     **/
    private void checkDeviceBindStatusAndGotoNextPage(DeviceBoundEnity enity) {
        // 若user非空，则表示此设备已在它处绑定
        String userName = enity.getUsername();
        // A non-empty username in the response means the device is already bound elsewhere;
        // nothing is saved and the screen stays open.
        if (!TextUtils.isEmpty(userName)) {
            // Shows only the last four characters, e.g. "abcdwxyz" becomes "wxyz"; the username
            // needs at least four characters for this substring call to succeed.
            String showUserName = userName.substring(userName.length() - 4, userName.length());
            MyDialogUtil.showRxSureDialog(this,
                    getString(R.string.bind_device_dialog_title),
                    getString(R.string.bind_device_dialog_content, showUserName),
                    null);
        } else {
            // 存设备信息进本地数据库
            DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(
                    new Device(Long.valueOf(enity.getId()),
                            mDeviceName,
                            mDeviceMac,
                            "2",
                            mDeviceHeadImageUrl)
            );

            // 跳转详情页
            Intent intent = new Intent(this, DoubleModeDetailsActivity.class);
            // The detail screen receives the server id, type 2 and the "BindIn" flag telling it
            // the device arrives from binding.
            intent.putExtra("DID", enity.getId());
            intent.putExtra("Type", 2);
            intent.putExtra("Flag", "BindIn");
            this.startActivity(intent);

            //标记设备为下位机误判情況
            Hawk.put("hawk_device_is_misjudge" + mDeviceMac, false);

            // Before this finish, the device row is stored, the detail screen is started and the
            // Hawk flag for this MAC is set to false; finishing removes the bind screen from the
            // back stack.
            finish();
        }
    }

    /**
     * 显示切换设备头像弹出框
     **/
    private void showChangeDeviceHeadPopup() {
        // The chooser matches the tapped item by its text, so the order of this array does not
        // matter to the click handler.
        String[] items = {
                getString(R.string.avatar_popup_photo),
                getString(R.string.avatar_popup_grally)
        };

        MyDialogUtil.showBottomPopupWindow(this,
                items,
                getString(R.string.dialog_cancel),
                new AdapterView.OnItemClickListener() {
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

    /**
     * 弹出框条目点击处理
     **/
    private void handleChangeHeadPopup(int position) {
        // Any position other than 0 or 1 starts nothing, and the popup is dismissed in every case.
        switch (position) {
            // 拍照
            case 0:
                mOtherControl.choseHeadImageFromCameraCapture();
                break;
            // 从相册选择
            case 1:
                mOtherControl.choseHeadImageFromGallery();
                break;
            default:
                break;
        }
        mChangeHeadPopup.dismiss();
    }

    /**
     * 绑定设备
     **/
    private void bindDeviceAndGotoNextPage() {
        String deviceName = mChildBindName.getText().toString();
        // On invalid input deviceNameIsLegal has already shown a toast, so nothing else happens.
        if (deviceNameIsLegal(deviceName)) {
            mDeviceName = deviceName;
            // The dialog is shown before the request so that bindDeviceSuccess or bindDeviceError
            // can dismiss it.
            showWaitDialog();

            // 通知Presenter绑定设备
            // 儿童类型为2
            mDeviceControlUtil.bindDevice(mDeviceMac, deviceName, "2", mDeviceHeadImageUrl);
        }
    }

    /**
     * 判断输入的设备有效名称是否符合规范
     **/
    private boolean deviceNameIsLegal(String name) {
        boolean isLegal = false;
        // Only ASCII spaces are removed before checking, e.g. "ab cd" is checked as "abcd".
        String deviceName = name.replace(" ", "");

        // An empty or all-space name is rejected. After every occurrence of the empty_string
        // resource text is also removed, a length of 6 or more is rejected: if that text does not
        // occur, "ab cdef" becomes "abcdef" of length 6 and fails, while "abcde" passes.
        if (deviceName.length() == 0 || TextUtils.isEmpty(deviceName)) {
            ToastUtil.getInstance().showToast(105, getString(R.string.add_friend_illegal_input));
        } else if (deviceName.replace(getString(R.string.empty_string), "").length() >= 6) {
            ToastUtil.getInstance().showToast(105, getString(R.string.modify_nickname_excess));
        } else {
            isLegal = true;
        }

        return isLegal;
    }

    /**
     * 展示等待状态
     **/
    private void showWaitDialog() {
        // The isShowing guard keeps a second OK tap from calling show again while a request is
        // pending.
        if (mBindDeviceDialog != null && !mBindDeviceDialog.isShowing()) {
            mBindDeviceDialog.show();
        }
    }

    /**
     * 取消等待状态
     **/
    private void dismissWaitDialog() {
        // Both result callbacks call this, and the guard makes it a no-op when the dialog is
        // already gone.
        if (mBindDeviceDialog != null && mBindDeviceDialog.isShowing()) {
            mBindDeviceDialog.dismiss();
        }
    }
}
