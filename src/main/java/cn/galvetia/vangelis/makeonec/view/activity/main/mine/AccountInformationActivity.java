/*
 * Shows and edits the signed-in user's profile. Nickname and account name come from the user_info
 * parcelable in the launching intent, and every change goes through AccountInformationPresenter.
 * An avatar edit runs from a bottom-sheet choice through a permission request, the camera or
 * album, and PictureChoiceCropUtils; the cropped file arrives via onActivityResult and goes to the
 * presenter. Sign-out is confirmed in a dialog that clears the local device table and BLE
 * connections before asking the presenter to log out. The presenter answers through the contract
 * callbacks, and outStatus wipes local session data and returns to LoginActivity.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.mine;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.mine.AccountInformationContract;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.presenter.main.mine.AccountInformationPresenter;
import cn.galvetia.vangelis.makeonec.service.BleService;
import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;
import cn.galvetia.vangelis.makeonec.util.PictureChoiceCropUtils;
import cn.galvetia.vangelis.makeonec.view.activity.login.ForgetPwdActivity;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.dialog.UpdateNameDialog;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiIntentService;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;
import cn.galvetia.vangelis.makeonec.widget.DataCleanManager;
import cn.galvetia.vangelis.makeonec.widget.TitleView;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.yanzhenjie.permission.Action;

import java.io.File;
import java.util.List;

/**
 * Description:账号信息
 */
public class AccountInformationActivity extends BaseActivity<AccountInformationPresenter> implements View.OnClickListener, AccountInformationContract.View {

    private TitleView titleView;
    private TextView userName;
    private TextView accountNUm;
    private RelativeLayout userImg;
    private RelativeLayout changePass;
    private RelativeLayout outLogin;
    private RelativeLayout user_name;
    private UserInfoEnity userInfoEnity;
    /**
     * Local device store; sign-out deletes every device row in it.
     */
    private DeviceTableOperator tableOperator;

    /**
     * Created once in initView and reused on every tap of the name row.
     */
    private  UpdateNameDialog  mUpdateNameDialog;

    private String headurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_information);
        // Created before initView so the sign-out handler can use it.
        tableOperator = new DeviceTableOperator(this);
        // initData must run first: initView reads userInfoEnity's fields, so the user_info extra
        // has to be present in the launching intent.
        initData();
        initView();
    }

    private void initData() {
       userInfoEnity = (UserInfoEnity) getIntent().getParcelableExtra("user_info");
    }

    private void initView() {
        titleView=findViewById(R.id.tv_account_title);
        userName=findViewById(R.id.tv_user_name);
        // A null nickname or username is shown as an empty label.
        userName.setText(userInfoEnity.getNickname()==null?"":userInfoEnity.getNickname());
        accountNUm=findViewById(R.id.tv_account_num);
        accountNUm.setText(userInfoEnity.getUsername()==null?"":userInfoEnity.getUsername());
        userImg=findViewById(R.id.user_headimg);

        changePass=findViewById(R.id.change_pass);
        outLogin=findViewById(R.id.out_login);
        user_name=findViewById(R.id.user_name);
        userImg.setOnClickListener(this);
        changePass.setOnClickListener(this);
        outLogin.setOnClickListener(this);
        user_name.setOnClickListener(this);

        mUpdateNameDialog = new UpdateNameDialog(this);
        // Only callback type 2 is acted on; other types from the dialog are ignored here.
        mUpdateNameDialog.setOnCommunityDialogListner((type, name) -> {
            if (type==2){
                // Trimming comes first, so a name of only spaces counts as empty and gets the
                // toast. For example, "  Tom " is sent as "Tom".
                String nickName = name.trim();
                if (nickName.equals("")) {
                    ToastUtils.showShort("用户名不能为空");
                    return;
                }
                mPresenter.changeUserName(userInfoEnity,nickName);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to PictureChoiceCropUtils. When it reports a cropped
        // file through onCropSuccess, the file is passed to changeUserImage together with the
        // current user.
        PictureChoiceCropUtils.handleOnActivityResult(this,requestCode,resultCode,data,new PictureChoiceCropUtils.OnPictureCropResultListner(){
            @Override
            public void onCropSuccess(File croppedImage) {
                mPresenter.changeUserImage(userInfoEnity,croppedImage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.change_pass:
                 // Opens ForgetPwdActivity marked with the change_pwd extra.
                 Intent it=new Intent(this, ForgetPwdActivity.class);
                 it.putExtra("change_pwd","pwd");
                 startActivity(it);
                 break;
            case R.id.out_login:
                MessageDialog.build(this).setStyle(DialogSettings.STYLE.STYLE_IOS).setTitle("退出登录").setMessage("").setOkButton("确定", (baseDialog, v) -> {
                    // Each stored device is removed by its MAC and all BLE links are dropped
                    // before the logout request is sent. This local cleanup happens whether or not
                    // logout later succeeds.
                    List<DeviceInfo> devices = tableOperator.queryDevices();
                    for (int i = 0; i < devices.size(); i++) {
                        tableOperator.deleteByMac(devices.get(i).getMac());
                    }
                    BleCentralManager.disconnectAllDevice();//手动断开所有设备
                    mPresenter.outLogin();
                    return false;
                }).setCancelButton("取消").show();
                break;
            case R.id.user_headimg:
                OnLvItemClickListener listner = new OnLvItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Item 0 needs camera and storage permission and opens the camera with the
                        // app's FileProvider authority; any other item needs only storage and
                        // opens the album. Both paths end in onActivityResult.
                        if(position == 0){
                            requestPermission("必须打开相机和存贮照片权限，否则无法使用", new Action() {
                                @Override
                                public void onAction(Object data) {
                                    PictureChoiceCropUtils.startCamera(AccountInformationActivity.this,"cn.galvetia.vangelis.makeonec.fileProvider");
                                }
                            },AccountInformationActivity.this,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }else{
                            requestPermission("必须打开存贮照片权限，否则无法使用", new Action() {
                                @Override
                                public void onAction(Object data) {
                                    PictureChoiceCropUtils.sendIntentToAlbum(AccountInformationActivity.this);
                                }
                            },AccountInformationActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        return true;
                    }
                };

                // Labels come from the pictures_choose_items array, whose order must match the
                // position check above.
                showBottomDialog(getResources().getStringArray(R.array.pictures_choose_items), listner);
                break;

            case R.id.user_name:
                     if(mUpdateNameDialog!=null){
                         // Prefilled from the label, so the dialog shows the latest name even
                         // after updataUserName changed it.
                         mUpdateNameDialog.setName(userName.getText().toString());
                         mUpdateNameDialog.show();
                     }
                     break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 记录头像地址
     */
    @Override
    public void loadUserPhoto(String croppedImage) {
          headurl=croppedImage;
    }

    @Override
    public void outStatus(boolean status) {
         // Only a successful logout acts; on false the user stays on this screen.
         if (status){
             // Saved user info and cache are cleared before navigation so LoginActivity starts
             // without a session.
             LoginModel.saveUerInfoEntity(null);
             DataCleanManager.clearAllCache(getBaseContext());
             Intent intent=new Intent(this, LoginActivity.class);
             // finishAffinity closes this activity and those beneath it in the task, so back from
             // the login screen cannot reach signed-in screens.
             finishAffinity();
             startActivity(intent);
             // Pending notifications are cancelled, and BleService, BluetoothSearchService,
             // GetuiIntentService and GetuiPushService are stopped so none keeps running for the
             // old account.
             NotificationManager notificationManager = (NotificationManager) MainApplication.getContext().getSystemService(NOTIFICATION_SERVICE);
             notificationManager.cancelAll();
             stopService(new Intent(this, BleService.class));
             stopService(new Intent(this, BluetoothSearchService.class));
             stopService(new Intent(this, GetuiIntentService.class));
             stopService(new Intent(this, GetuiPushService.class));
         }
    }

    /**
     * 更新界面
     */
    @Override
    public void updataUserName(String name) {
        // Guards against the presenter calling back when no name view is bound.
        if(userName==null)return;
        userName.setText(name);
    }
}
