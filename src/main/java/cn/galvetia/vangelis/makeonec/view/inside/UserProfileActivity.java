/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, account name and a
 * position-sharing switch, all read from the local user store on each resume. Edits go out through
 * three presenters, which report back through the listener interfaces this activity implements.
 * Success callbacks then update the views and write the whole mUserInfo back with
 * insertOrReplaceObject. The avatar flow comes back through onActivityResult (pick or capture,
 * then crop, then set); a saved bitmap triggers the upload, and the returned URL is sent as a
 * profile change. Logout shows a wait dialog and asks the presenter to log out; on success it
 * wipes local data, stops push and Bluetooth services, closes tracked activities and opens the
 * login screen.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.base.BaseApplication;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.db.User;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoModifyEnity;
import cn.galvetia.vangelis.makeonec.listener.ConfirmDialogCallBack;
import cn.galvetia.vangelis.makeonec.listener.EditDialogCallBack;
import cn.galvetia.vangelis.makeonec.model.device.IMyPositionSwitchView;
import cn.galvetia.vangelis.makeonec.model.other.IUploadImageView;
import cn.galvetia.vangelis.makeonec.model.other.OtherControlModel;
import cn.galvetia.vangelis.makeonec.model.user.ILogoutView;
import cn.galvetia.vangelis.makeonec.model.user.IUserInfoModifyView;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.service.bluetooth.BleConnectService;
import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;
import cn.galvetia.vangelis.makeonec.utils.BottomPopupOptionUtil;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.view.outside.LoginActivity;

import com.igexin.sdk.PushManager;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Serves as the result listener for all four presenter interfaces and the bottom popup. Each
 * presenter must be handed this instance in setupUtils before it sends any request.
 */
public class UserProfileActivity extends BaseActivity implements BottomPopupOptionUtil.OnPopupWindowItemClickListener
        , IUploadImageView, ILogoutView, IUserInfoModifyView, IMyPositionSwitchView {

    @BindView(R.id.mImgBack)
    ImageView mImgBack;
    @BindView(R.id.gender)
    TextView mGender;
    @BindView(R.id.mTxtNickName)
    TextView mTxtNickName;
    @BindView(R.id.mRltPhoneNum)
    RelativeLayout mRltPhoneNum;
    @BindView(R.id.mBtnEsc)
    Button mBtnEsc;
    @BindView(R.id.mImgUser)
    CircleImageView mImgUser;
    @BindView(R.id.more_user_phone)
    TextView mMoreUserPhone;
    @BindView(R.id.mTbtPosition)
    ToggleButton mTbtPosition;
    @BindView(R.id.mTxtBind)
    TextView mTxtBind;
    @BindView(R.id.modify_nickName)
    RelativeLayout modifyNickName;

    int mColor = Color.parseColor("#fd9200");

    /**
     * Avatar-source popup. onItemClick handles it under the tag "avatar" and dismisses it after
     * acting.
     */
    private BottomPopupOptionUtil mPopupUtil;
    private OtherControlPresenter mOtherControlUtil;
    private UserControlPresenter mUserControlUtil;
    private BottomPopupOptionUtil mSexPopup;
    private DBControlPresenter mDBControl;
    /**
     * Local copy of the stored user, reloaded in every onResume. Click handlers and presenter
     * callbacks change it and persist the whole object, so it must be loaded before any of them
     * run.
     */
    private User mUserInfo;
    private DeviceControlPresenter mDeviceControlUtil;
    /**
     * Shows while logout is pending. confirm shows it only if it is hidden, and both logout
     * outcomes dismiss it only if it is showing, so repeated calls don't stack.
     */
    private RxDialogLoading mLogoutWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_layout);
        // Must run before setupUtils and any view access, since the @BindView fields stay null
        // until binding.
        ButterKnife.bind(this);
        setupUtils();
    }

    private void setupUtils() {
        mOtherControlUtil = new OtherControlPresenter(this);
        mOtherControlUtil.setUploadImageListener(this);

        mUserControlUtil = new UserControlPresenter(this);
        mUserControlUtil.setLogoutListener(this);
        mUserControlUtil.setModifyUserInfoListener(this);

        mDeviceControlUtil = new DeviceControlPresenter(this);
        mDeviceControlUtil.setMyPositionSwitchListener(this);

        mDBControl = new DBControlPresenter();

        mLogoutWaitDialog = MyDialogUtil.createProgressDialog(this, true, null);


        // Initialised in onCreate, so it is ready before onResume reads the user through
        // getUserManagerInstance.
        DaoUtils.init(this);
    }

    private void setupPopup() {
        mPopupUtil = new BottomPopupOptionUtil(this);
        mPopupUtil.setItemClickListener(this);
        mPopupUtil.setTitle(getString(R.string.avatar_popup_title));
        mPopupUtil.setItemText(getResources().getStringArray(R.array.avatar_type));
        mPopupUtil.setTag(getString(R.string.avatar_popup_tag));

        mSexPopup = new BottomPopupOptionUtil(this);
        mSexPopup.setTitle(getString(R.string.user_popup_sex_title));
        mSexPopup.setItemText(getResources().getStringArray(R.array.user_sex));
        mSexPopup.setTag(getString(R.string.avatar_popup_sex_tag));
        mSexPopup.setItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen with whatever the store holds after this
        // activity was paused.
        mUserInfo = DaoUtils.getUserManagerInstance().getUserInfo();
        setUserInfoToView();
    }

    private void setUserInfoToView() {
        setUserHeadInfo(mUserInfo.getHead());
        setUserNameInfo();
        setUserGenderInfo(mUserInfo.getGender());
        setUserInfoPositionSwitch();
        // mMoreUserPhone is filled from getName, the same value used as the nickname fallback.
        mMoreUserPhone.setText(mUserInfo.getName());
    }

    private void setUserInfoPositionSwitch() {

        String positionSwitch = mUserInfo.getPositionSwitch();
        // Null or empty means off. Any value other than "on" or "off" leaves the toggle as it was.
        if (TextUtils.isEmpty(positionSwitch)) {
            mTbtPosition.setChecked(false);
        } else {
            switch (positionSwitch) {
                case "on":
                    mTbtPosition.setChecked(true);
                    break;
                case "off":
                    mTbtPosition.setChecked(false);
                    break;
            }
        }
    }

    private void setUserGenderInfo(String gender) {
        // Null or empty shows the not-set text. Any value other than "boy" or "girl" leaves the
        // previous text in place.
        if (TextUtils.isEmpty(gender)) {
            mGender.setText(getString(R.string.friend_detail_no_set));
        } else {
            switch (gender) {
                case "boy":
                    mGender.setText(getString(R.string.user_sex_boy));
                    break;
                case "girl":
                    mGender.setText(getString(R.string.user_sex_girl));
                    break;
            }
        }
    }

    private void setUserHeadInfo(String head) {
        GlideUtil.loadImageToView(this, head, R.mipmap.ic_default_avatar,
                R.mipmap.ic_default_avatar, mImgUser);
    }

    private void setUserNameInfo() {
        String userName = mUserInfo.getName();
        String nickName = mUserInfo.getNickName();
        // Falls back to the account name when no nickname is set; for example, name "abc" with
        // nickname "" shows "abc".
        if (TextUtils.isEmpty(nickName)) {
            mTxtNickName.setText(userName);
        } else {
            mTxtNickName.setText(nickName);
        }
    }


    @OnClick(R.id.mImgBack)
    void back(){
        finish();
    }

    @OnClick(R.id.mImgUser)
    void changePicture(){
        showChangePicture();
    }

    @OnClick(R.id.modify_nickName)
    public void onViewClicked() {
        showModifyNickName();
    }

    @OnClick(R.id.mRltPhoneNum)
    void alterPhoneNum(){

    }

    @OnClick(R.id.rltSex)
    void chooseSex(){
        showSexChose();
    }

    @OnClick(R.id.mTxtWeiChat)
    void boundWeiChat(){

    }

    @OnClick(R.id.mTbtPosition)
    public void switchPosition() {
        // The ToggleButton flips itself before the click listener runs, so isChecked already gives
        // the new state. The record is saved at once, and switchPositionFail flips it back if the
        // request fails.
        if (mTbtPosition.isChecked()) {
            mDeviceControlUtil.switchMyPositionState("on");
            mUserInfo.setPositionSwitch("on");
            DaoUtils.getUserManagerInstance().insertOrReplaceObject(mUserInfo);
        } else {
            mDeviceControlUtil.switchMyPositionState("off");
            mUserInfo.setPositionSwitch("off");
            DaoUtils.getUserManagerInstance().insertOrReplaceObject(mUserInfo);
        }
    }

    @OnClick(R.id.mBtnEsc)
    void logOut(){
        showAffirmLogOutDialog();
    }

    private void showAffirmLogOutDialog() {
        // Only confirm acts. cancel does nothing, so dismissing the dialog leaves the session
        // intact.
        MyDialogUtil.showSureCancelDialog(this, getString(R.string.affirm_logout_title)
                , getString(R.string.affirm_logout_hint),
                getString(R.string.dialog_affirm), getString(R.string.dialog_cancel), new ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        if (mLogoutWaitDialog != null && !mLogoutWaitDialog.isShowing()) {
                            mLogoutWaitDialog.show();
                        }
                        logout();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    private void showChangePicture() {
        final String[] items = {getString(R.string.avatar_popup_photo), getString(R.string.avatar_popup_grally)};
        MyDialogUtil.showBottomPopupWindow(this, items, getString(R.string.dialog_cancel),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Items are matched by their text, not their position. The camera branch
                        // therefore relies on the photo string differing from the gallery string,
                        // and any other item falls to the gallery.
                        if (items[position].equals(getString(R.string.avatar_popup_photo))) {
                            mOtherControlUtil.choseHeadImageFromCameraCapture();
                        } else {
                            mOtherControlUtil.choseHeadImageFromGallery();
                        }
                    }
                });
    }

    private void showModifyNickName() {
        MyDialogUtil.showEditSureCancelDialog(this, getString(R.string.modify_nickname_title)
                , getString(R.string.modify_nickname_hint)
                , new EditDialogCallBack() {
                    @Override
                    public void onClick(String editText) {
                        // Only the nickname slot carries the entered text; the other fields go as
                        // empty strings, with the type always "username".
                        editUserProfile("", "", "", editText, "username");
                    }

                });
    }

    private void showSexChose() {
        final String[] items = {getString(R.string.user_sex_boy), getString(R.string.user_sex_girl)};
        MyDialogUtil.showBottomPopupWindow(this, items, getString(R.string.dialog_cancel),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Matched by text like the avatar menu: the "boy" label sends "boy", and
                        // every other item sends "girl".
                        if (items[position].equals(getString(R.string.user_sex_boy))) {
                            editUserProfile("", "", "boy", "", "username");
                        } else {
                            editUserProfile("", "", "girl", "", "username");
                        }
                    }
                });
    }

    /**
     * 回调的关键代码，重要部分
     *
     * @param requestCode 代表是那一次结果
     * @param resultCode  回调结果 0 用户取消选择
     * @param intent      Intent 对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On cancel only the toast is shown and no request code is
        // handled.
        if (resultCode == RESULT_CANCELED) {
            ToastUtil.getInstance().showToast(102, getString(R.string.avatar_popup_cancel_handle));
        } else {
            switch (requestCode) {
                // 从相册选择图片后裁剪
                case 160:
                    mOtherControlUtil.cropRawPhoto(intent.getData()); // 读取图片路径
                    break;
                // 拍照成功后裁剪临时文件中的图片
                case 161:
                    if (OtherControlModel.hasSdcard()) {
                        // The camera result is read from the fixed file temp_head_image.jpg at the
                        // external storage root. uploadAvatar passes the same file name to
                        // uploadImage, so the two names must stay in step.
                        File tempFile = new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg");
                        mOtherControlUtil.cropRawPhoto(Uri.fromFile(tempFile));
                    } else {
                        Logger.i("没有SDCard!");
                    }

                    break;
                //设置文件到mImgUser上
                case 162:
                    if (intent != null) {
                        mOtherControlUtil.setImageToHeadView(intent);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onItemClick(String tag, int position) {
        switch (tag) {
            case "avatar":
                // Positions follow the order of the avatar_type array: 0 is the camera, 1 is the
                // gallery.
                switch (position) {
                    case 0:
                        mOtherControlUtil.choseHeadImageFromCameraCapture();
                        break;
                    case 1:
                        mOtherControlUtil.choseHeadImageFromGallery();
                        break;
                }
                mPopupUtil.dismiss();
                break;
            case "sex":
                // Positions follow the order of the user_sex array: 0 sends "boy", 1 sends "girl".
                // Any other position only dismisses the popup.
                switch (position) {
                    case 0:
                        editUserProfile("", "", "boy", "", "username");
                        break;
                    case 1:
                        editUserProfile("", "", "girl", "", "username");
                        break;
                }
                mSexPopup.dismiss();
                break;
        }
    }

    private void uploadAvatar() {
        mOtherControlUtil.uploadImage("temp_head_image.jpg");
    }

    private void logout() {
        mUserControlUtil.logout();
    }

    /**
     * Clears in this order: device and user tables, push, the Hawk store, both Bluetooth services,
     * then every activity tracked by BaseApplication. The login screen is started afterwards by
     * the caller, so it is not among the activities removed.
     */
    private void deleteUserinfo() {
        DaoUtils.getDeviceManagerInstance().deleteAll(Device.class);
        DaoUtils.getUserManagerInstance().deleteAll(User.class);


        PushManager.getInstance().turnOffPush(this);

        PushManager.getInstance().stopService(this);


        Hawk.deleteAll(); // 删除用户信息

        stopService(new Intent(this, BleConnectService.class));
        stopService(new Intent(this, BluetoothSearchService.class));

        BaseApplication.getInstances().removeALLActivity();
    }

    /**
     * Fills the presenter's two leading arguments with empty strings. Callers pass only the field
     * they change and leave the rest empty.
     */
    private void editUserProfile(String avatarUrl, String openID, String gender, String nickName, String type) {
        mUserControlUtil.mofidyUserInfo("", "", avatarUrl, openID, gender, nickName, type);
    }

    @Override
    public void uploadImageSuccess(String imageUrl) {
        // The view and the local record are updated before the server profile change is sent, so
        // the new avatar shows even if mofidyUserInfo later reports failure.
        setUserHeadInfo(imageUrl);
        mUserInfo.setHead(imageUrl);
        DaoUtils.getUserManagerInstance().insertOrReplaceObject(mUserInfo);

        mUserControlUtil.mofidyUserInfo("", "", imageUrl, "", "", "", "username");
    }

    @Override
    public void uploadImageError(String error) {
        Logger.i("uploadImageError" + error);
    }

    @Override
    public void getBitmap(Bitmap bitmap, String uri) {

    }

    @Override
    public void saveBitmapSuccess(String url) {
        // Links saving the cropped image to uploading it. uploadImageSuccess then carries the URL
        // on to the profile update.
        uploadAvatar();
    }

    @Override
    public void showLogoutSuccessView() {
        ToastUtil.getInstance().showToast(104, getString(R.string.user_logout_success));
        // Runs after the presenter confirms logout. Local data is wiped first, then the wait
        // dialog is dismissed and LoginActivity started, using the application context.
        deleteUserinfo();
        if (mLogoutWaitDialog != null && mLogoutWaitDialog.isShowing()) {
            mLogoutWaitDialog.dismiss();
        }
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

    @Override
    public void showLogoutFailView(String error) {
        if (mLogoutWaitDialog != null && mLogoutWaitDialog.isShowing()) {
            mLogoutWaitDialog.dismiss();
        }
        ToastUtil.getInstance().showToast(105, error);
    }

    @Override
    public void modifyUserInfoSuccess(UserInfoModifyEnity userInfo) {
        // Both nickname and gender are taken from the server reply, whichever field was edited.
        // Each is written to mUserInfo and saved, so the local record follows the reply.
        mTxtNickName.setText(userInfo.getNickname());
        setUserGenderInfo(userInfo.getGender());
        mUserInfo.setNickName(userInfo.getNickname());
        DaoUtils.getUserManagerInstance().insertOrReplaceObject(mUserInfo);
        mUserInfo.setGender(userInfo.getGender());
        DaoUtils.getUserManagerInstance().insertOrReplaceObject(mUserInfo);
    }

    @Override
    public void modifyUserInfoFail(String error) {
        ToastUtil.getInstance().showToast(104, "修改用户信息失败：   " + error);
    }

    @Override
    public void switchPositionSuccess() {
        Logger.i("switchPositionSuccess");
    }

    @Override
    public void switchPositionFail(String error) {
        Logger.i("switchPositionFail" + error);
        // Inverts the toggle's current state, which switchPosition had already saved as the new
        // value, and stores the reverted value. For example, switching on and then failing leaves
        // the toggle off and stores "off".
        boolean checked = !mTbtPosition.isChecked();
        mTbtPosition.setChecked(checked);
        mUserInfo.setPositionSwitch(checked ? "on" : "off");
        DaoUtils.getUserManagerInstance().insertOrReplaceObject(mUserInfo);
        ToastUtil.getInstance().showToast(105, error);
    }


}
