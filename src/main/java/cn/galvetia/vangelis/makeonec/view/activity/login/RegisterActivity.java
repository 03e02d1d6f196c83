/*
 * Runs the registration screen. It collects the account, password and verification code, asks the
 * presenter to send a code and to register, and reacts to the presenter's callbacks. On creation
 * it runs the same storage, overlay and push-SDK sequence as the login screen, except that a
 * storage denial only shows a toast. Code requests are throttled by a one-second gap between taps
 * and by a running countdown, which is a chain of delayed messages with what 291 carrying the
 * seconds left. Registering needs the declaration checkbox and storage permission, and success
 * opens the main screen and closes this one.
 */
package cn.galvetia.vangelis.makeonec.view.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.login.RegisterContract;
import cn.galvetia.vangelis.makeonec.presenter.login.RegisterPresenter;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;
import cn.galvetia.vangelis.makeonec.widget.TitleView;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.igexin.sdk.PushManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * Function: 用户注册
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterContract.View {
    private AppCompatEditText accountET, pwdET, verifyCodeET;
    private Button sendVerifyCodeBtn;
    /**
     * startCounDown resets this to 60 before it sends the first countdown message.
     */
    private int count = 60;
    /**
     * Minimum gap in milliseconds between accepted verification-code requests.
     */
    public static final long TIME_INTERVAL = 1000L;
    /**
     * Time of the last accepted code request. Its starting value of 0 lets the first tap through.
     */
    private long mLastClickTime = 0;
    private TitleView titleView;
    private CheckBox checkBox;
    private NewDialog mNewDialog;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // Must come after initView, because initXFK uses the dialog that initView creates.
        initPermision();
    }
    private void initView() {
        accountET = (AppCompatEditText) findViewById(R.id.acet_account);
        pwdET = (AppCompatEditText) findViewById(R.id.acet_pwd);
        verifyCodeET = (AppCompatEditText) findViewById(R.id.acet_verify_code);
        sendVerifyCodeBtn = (Button) findViewById(R.id.btn_verify_code);
        titleView = (TitleView) findViewById(R.id.tv_title);
        checkBox = (CheckBox) findViewById(R.id.cb_declaration);
        mNewDialog = new NewDialog(this);
        mNewDialog.setCanceledOnTouchOutside(false);
        mProgressDialog = ProgressDialog.initGrayDialog(this);
        mProgressDialog.setMessage("");
    }
    private void initPermision() {
        // If storage is not granted, the request goes through requestPermision. If storage is
        // granted but the app cannot draw overlays on Android 6.0 or later, the prompt is shown.
        // Otherwise the push SDK starts.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermision(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        // Index 1 opens this app's overlay settings if the permission is still missing, and starts
        // the push SDK either way. Index 2 only shows a warning.
        mNewDialog.setOnListener(index -> {
            switch (index) {
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        ToastUtils.showShort("请打开悬浮窗权限！");
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        startActivity(intent);
                    }
                    PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
                    break;
                case 2:
                    ToastUtils.showShort("部分功能将无法正常使用");
                    break;
            }
        });
        mNewDialog.setTextView("提示", "需打开悬浮框权限", "知道了", "取消");
    }
    /**
     * Asks for the whole STORAGE group. On denial it only shows a toast, and no overlay prompt
     * follows.
     */
    public void requestPermision(Context context, String... permission) {
        AndPermission
                .with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(datas -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(RegisterActivity.this)) {
                        initXFK();
                    } else {
                        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
                    }
                })
                .onDenied(datas -> {
                    ToastUtils.showLong("需打开手机储存权限");
                })
                .start();
    }
    @Override
    public void setAccountToWidget(String account) {
        accountET.setText(account);
    }

    @Override
    public String getAccountFromWidget() {
        return accountET.getText().toString().trim();
    }

    @Override
    public String getPwdFromWidget() {
        return pwdET.getText().toString().trim();
    }

    @Override
    public String getVerifyCodeFromUserInput() {
        return verifyCodeET.getText().toString().trim();
    }

    @Override
    public void onRegisterClick(View view) {
        // An unchecked declaration box stops here with a toast, before any permission is
        // requested.
        if (checkBox.isChecked()) {
            AndPermission
                    .with(this)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(data -> {
                        // Here the overlay prompt appears only from Android 9 (P), and either choice
                        // then sends the registration. On 6.0 to 8.1, registration proceeds without
                        // overlay.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !Settings.canDrawOverlays(RegisterActivity.this)) {
                            mNewDialog.setOnListener(index -> {
                                switch (index) {
                                    case 1:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(RegisterActivity.this)) {
                                            ToastUtils.showShort("请打开悬浮窗权限！");
                                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(Uri.parse("package:" + this.getPackageName()));
                                            startActivity(intent);
                                        }
                                        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
                                        break;
                                    case 2:
                                        ToastUtils.showShort("部分功能将无法正常使用");
                                        break;
                                }
                                // Any index reaches this call. After index 1, the request is sent
                                // while the settings screen is opening.
                                loginNetWork();
                            });
                            mNewDialog.setTextView("提示", "需打开悬浮框权限", "知道了", "取消");
                        } else {
                            loginNetWork();
                        }
                    })
                    .onDenied(data -> ToastUtils.showLong("需打开手机储存权限"))
                    .start();
        } else {
            ToastUtils.showShort("请阅读并同意用户使用协议");
        }
    }
    private void loginNetWork() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        // All three fields are read and trimmed at the moment the request is sent.
        mPresenter.register(getAccountFromWidget(), getPwdFromWidget(), getVerifyCodeFromUserInput());
    }
    @Override
    public void onGetVerifyCodeClick(View view) {
        long curClickTime = System.currentTimeMillis();
        //防止频繁多次重复点击获取验证码对用户该成的骚扰
        if (curClickTime - mLastClickTime > TIME_INTERVAL && !handler.hasMessages(291)) {
            mLastClickTime = curClickTime;
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            mPresenter.sendVerifyCode(getAccountFromWidget());
        }
    }

    @Override
    public void startCounDown() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        //开始倒计时
        count = 60;
        // Sends 60 as the first message, and handleMessage counts down from there.
        handler.obtainMessage(291, new Integer(count)).sendToTarget();
    }

    @Override
    public void refisterFinish() {
        // Success path: the screen finishes after starting MainActivity, so back does not return
        // to registration.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Example: message 60 shows 60s and queues 59 one second later. Message 0 shows 0s and
        // queues -1, which puts back the original label and ends the chain about 61 seconds after
        // it started.
        switch (msg.what) {
            case 291:
                Integer count = (Integer) msg.obj;
                if (count != -1) {
                    sendVerifyCodeBtn.setText(count + "s");
                    msg = handler.obtainMessage(291, count - 1);
                    handler.sendMessageDelayed(msg, 1000);
                } else {
                    sendVerifyCodeBtn.setText("获取验证码");
                }
                break;
        }
        // Every message, including 291, is also passed on to the base handler.
        return super.handleMessage(msg);
    }

    @Override
    public void onDeclarationClick(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_title", "yhxy");
        this.startActivity(intent);
    }


    @Override
    public void onError(String erro) {
        // An empty message skips the toast, and the progress dialog is dismissed in every case.
        if (!erro.equals("")) {
            ToastUtils.showShort(erro);
        }
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress dialog from outliving this activity's window.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }
}
