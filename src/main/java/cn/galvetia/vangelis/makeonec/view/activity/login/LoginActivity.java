/*
 * Runs the login screen. On creation it clears the app's notifications and goes through the
 * storage permission, then the overlay permission, before starting the push SDK. A login tap
 * checks both again before it shows a progress dialog and polls once a second for the push client
 * id. Once an id is available, it is stored under a timestamped key and sent with the trimmed
 * account and password to the presenter. The presenter answers through the contract callbacks,
 * which close the dialog, show errors as toasts, or open the main screen and close this one.
 */
package cn.galvetia.vangelis.makeonec.view.activity.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.login.LoginContract;
import cn.galvetia.vangelis.makeonec.presenter.login.LoginPresenter;
import cn.galvetia.vangelis.makeonec.util.Utils;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceFragment;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.igexin.sdk.PushManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * Function: 用户登陆界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {
    private AppCompatEditText accountET, pwdET;
    private ProgressDialog mProgressDialog;
    private NewDialog mNewDialog;
    
    /**
     * mHandler and runnable drive the one-second client-id polling built in selectTime, and
     * onDestroy removes the pending runnable from mHandler.
     */
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Counts polling ticks across login attempts and returns to 0 only when it reaches 10.
     */
    int timeOut = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Must come after initView, because the permission path can call initXFK, which uses the
        // dialog that initView creates.
        initPermision();
        
        //清除所有通知
        NotificationManager notificationManager;
        // NotificationManager.cancelAll removes every notification this app has posted, so none
        // stay on screen once the login screen opens.
        notificationManager = (NotificationManager) MainApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
    
    /**
     * 处理个推消息
     */
    private void initPermision() {
        // There are three outcomes. If storage is not granted, the request goes through
        // requestPermision. If storage is granted but the app cannot draw overlays on Android 6.0
        // or later, the overlay prompt is shown. Otherwise the push SDK starts at once.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermision(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            //悬浮框权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                initXFK();
            } else {
                PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
            }
        }
    }

    private void initXFK() {
        // Index 1 opens the system overlay settings only if the permission is still missing, and
        // starts the push SDK either way without waiting for the user to come back. Index 2 only
        // warns that some features won't work, so the push SDK is not started on that path. Any
        // other index does nothing.
        mNewDialog.setOnListener(index -> {
            switch (index) {
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        ToastUtils.showShort("请打开悬浮窗权限！");
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package: URI points the overlay settings screen at this app's own
                        // entry instead of the full list of apps.
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        startActivity(intent);
                    }
                    PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
                    break;
                case 2:
                    ToastUtils.showShort("部分功能将无法正常使用");
                    break;
            }
        });
        mNewDialog.setTextView("提示", "需打开悬浮框权限", "知道了", "取消");
    }

    private void initView() {
        // The same dialog serves every overlay prompt on this screen, and each prompt replaces its
        // listener before setting its text.
        mNewDialog = new NewDialog(this);
        mNewDialog.setCanceledOnTouchOutside(false);
        mProgressDialog = ProgressDialog.initGrayDialog(this);
        mProgressDialog.setMessage("");
        accountET = (AppCompatEditText) findViewById(R.id.acet_account);
        pwdET = (AppCompatEditText) findViewById(R.id.acet_pwd);
    }

    /**
     * Requests the whole STORAGE group at runtime. On grant it makes the same overlay-or-push
     * choice as initPermision. On denial it shows the overlay prompt only when SYSTEM_ALERT_WINDOW
     * is not granted, so even a refused storage request can still lead to the push SDK starting.
     */
    public void requestPermision(Context context, String... permission) {
        AndPermission
                .with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(datas -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LoginActivity.this)) {
                        initXFK();
                    } else {
                        PushManager.getInstance().initialize(LoginActivity.this.getApplicationContext(), GetuiPushService.class);
                    }
                })
                .onDenied(datas -> {
                    if (ContextCompat.checkSelfPermission(LoginActivity.this,
                            android.Manifest.permission.SYSTEM_ALERT_WINDOW)
                            != PackageManager.PERMISSION_GRANTED) {
                        initXFK();
                    }
                })
                .start();
    }

    /**
     * Login goes ahead only when storage is granted and, on Android 6.0 or later, overlay drawing
     * is allowed. Otherwise the overlay prompt appears, and even its first choice only starts the
     * push SDK, so the user must tap login again. A storage denial just shows a long toast.
     */
    @Override
    public void onLoginBtnClick(View view) {
        //先获取读取权限
        AndPermission
                .with(this)
                .runtime()
                .permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(data -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LoginActivity.this)) {
                        mNewDialog.setOnListener(new NewDialog.OnListener() {

                            @Override
                            public void onSelectIndex(int index) {
                                switch (index) {
                                    case 1:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LoginActivity.this)) {
                                            ToastUtils.showShort("请打开悬浮窗权限！");
                                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(Uri.parse("package:" + LoginActivity.this.getPackageName()));
                                            startActivity(intent);
                                        }
                                        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
                                        break;
                                    case 2:
                                        ToastUtils.showShort("部分功能将无法正常使用");
                                        break;
                                }
                            }
                        });
                        mNewDialog.setTextView("提示", "需打开悬浮框权限", "知道了", "取消");
                    } else {
                        loginNetWork();
                    }
                })
                .onDenied(data -> ToastUtils.showLong("需打开手机储存权限"))
                .start();
    }

    /**
     * Progress is shown before polling starts, so it covers the whole wait. It is closed by the
     * timeout branch, onLogin or onError.
     */
    private void loginNetWork() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        selectTime();
    }
    /**
     * Creates mHandler on first use, then removes the previous runnable from it before building a
     * new one.
     */
    public void selectTime(){
        if (mHandler == null) {
            mHandler = new Handler();
            mHandler.post(runnable);
        }
        mHandler.removeCallbacks(runnable);
        runnable=new Runnable() {
            @Override
            public void run() {
                // Reschedules itself before anything else, so each run queues the next one a
                // second later. The branches below remove that queued copy to stop the polling.
                mHandler.postDelayed(this,1000);
                timeOut++;
                // Example: with timeOut at 9, this run raises it to 10, resets it to 0, removes
                // the queued run and shows the unstable-network toast. The client-id check below
                // still runs once in that same run.
                if(timeOut==10){
                    timeOut=0;
                    mHandler.removeCallbacks(this);
                    if(mProgressDialog !=null){
                        mProgressDialog.dismiss();
                        ToastUtils.showShort("网络不稳定，请稍后重试");
                    }
                }
                // A non-null client id ends the polling. The key ends in the current time in
                // milliseconds, so every successful attempt adds a new SharedPreferences entry
                // instead of overwriting one.
                if(PushManager.getInstance().getClientid(LoginActivity.this)!=null ){
                    mHandler.removeCallbacks(this);
                    String clientId=PushManager.getInstance().getClientid(LoginActivity.this);
                    SPUtils.getInstance().put("clientId"+System.currentTimeMillis(),clientId);
                    mPresenter.login(getAccountFromWidget(), getPwdFromWidget(),clientId);
                }
            }
        };
        // A zero delay runs the first check on a later pass of the message loop, not inside this
        // call.
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void setAccountToWidget(String account) {
        accountET.setText(account);
    }

    @Override
    public void onWechatLoginClick(View view) {
    }

    @Override
    public void onQuickRegisterClick(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onForgetPwdClick(View view) {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    @Override
    public String getAccountFromWidget() {
        // Leading and trailing whitespace is dropped, so an entry of only spaces becomes an empty
        // string.
        return accountET.getText().toString().trim();
    }

    @Override
    public String getPwdFromWidget() {
        return pwdET.getText().toString().trim();
    }

    @Override
    public void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // The static field is set to -1 before MainActivity starts. finish then takes the login
        // screen off the back stack.
        DeviceFragment.number = -1;
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onLogin() {
        // This only closes the progress dialog and does not navigate anywhere.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onError(String info) {
        // info must not be null, since equals is called on it. An empty message skips both the
        // centered custom toast and the standard long toast, but the progress dialog is still
        // dismissed.
        if (!info.equals("")) {
            showToastConis(info);
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
        }
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to Utils.doubleClickQuit, and its return value decides whether the
            // event is consumed. Other keys go to the default handling.
            return Utils.doubleClickQuit(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending poll from mHandler so that no tick runs after the screen is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        
    }

    public void showToastConis(String msg) {
        // Inflates toast_score with no parent and shows msg in tv_consume as a long toast centered
        // on the screen.
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_score, null);
        TextView textView = layout.findViewById(R.id.tv_consume);
        textView.setText(msg);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
