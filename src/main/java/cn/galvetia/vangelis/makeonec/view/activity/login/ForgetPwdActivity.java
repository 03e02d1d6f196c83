package cn.galvetia.vangelis.makeonec.view.activity.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.login.ForgetPwdContract;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.presenter.login.ForgetPwdPresenter;
import cn.galvetia.vangelis.makeonec.widget.TitleView;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Function: 忘记密码 / 修改密码
 * From LoginActivity it resets the password of the account typed in and goes back to login. From
 * AccountInformationActivity (extra "change_pwd") it changes the password of the logged-in account,
 * then signs out so the user logs in again with the new password.
 */
public class ForgetPwdActivity extends BaseActivity<ForgetPwdPresenter> implements ForgetPwdContract.View {
    private AppCompatEditText accountET, pwdET, confirmPwdET, verifyCodeET;
    private Button sendVerifyCodeBtn;
    private TitleView titleView;
    private ProgressDialog mProgressDialog;
    /**
     * True when opened from the account page to change the password of the logged-in user.
     */
    private boolean isChangePwd;
    /**
     * Seconds shown on the verify-code button; startCounDown resets it to 60.
     */
    private int count = 60;
    /**
     * Minimum gap in milliseconds between accepted verify-code clicks.
     */
    public static final long TIME_INTERVAL = 1000L;
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        isChangePwd = getIntent().getStringExtra("change_pwd") != null;
        initView();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.tv_title);
        accountET = (AppCompatEditText) findViewById(R.id.acet_account);
        pwdET = (AppCompatEditText) findViewById(R.id.acet_pwd);
        confirmPwdET = (AppCompatEditText) findViewById(R.id.acet_confirm_pwd);
        verifyCodeET = (AppCompatEditText) findViewById(R.id.acet_verify_code);
        sendVerifyCodeBtn = (Button) findViewById(R.id.btn_verify_code);
        mProgressDialog = ProgressDialog.initGrayDialog(this);
        mProgressDialog.setMessage("");
        if (isChangePwd) {
            titleView.setTitle("修改密码");
            // The password of the logged-in account is changed, so its account is filled in.
            UserInfoEnity userInfoEnity = LoginModel.getUserInfoEnity();
            if (userInfoEnity != null) {
                setAccountToWidget(userInfoEnity.getUsername());
                accountET.setEnabled(false);
            }
        } else {
            titleView.setTitle("忘记密码");
        }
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
    public String getconfirmPwdFromWidget() {
        return confirmPwdET.getText().toString().trim();
    }

    @Override
    public String getVerifyCodeFromUserInput() {
        return verifyCodeET.getText().toString().trim();
    }

    @Override
    public void setAccountToWidget(String account) {
        accountET.setText(account);
    }

    @Override
    public void onGetVerifyCodeClick(View view) {
        long curClickTime = System.currentTimeMillis();
        // A click within TIME_INTERVAL of the last accepted one, or while the countdown runs, sends nothing.
        if (curClickTime - mLastClickTime > TIME_INTERVAL && !handler.hasMessages(291)) {
            mLastClickTime = curClickTime;
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            mPresenter.sendVerifyCode(getAccountFromWidget());
        }
    }

    @Override
    public void onConfirmClick(View view) {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        mPresenter.forgetPwd(getAccountFromWidget(), getPwdFromWidget(), getconfirmPwdFromWidget(),
                getVerifyCodeFromUserInput());
    }

    @Override
    public void startCounDown() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        //开始倒计时
        count = 60;
        // Message 291 carries the remaining seconds. handleMessage shows the value and re-sends it
        // one lower each second.
        handler.obtainMessage(291, Integer.valueOf(count)).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 291:
                Integer count = (Integer) msg.obj;
                if (count != -1) {
                    sendVerifyCodeBtn.setText(count + "s");
                    handler.sendMessageDelayed(handler.obtainMessage(291, count - 1), 1000);
                } else {
                    sendVerifyCodeBtn.setText("获取验证码");
                }
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * The password is set. A forgotten password goes back to the login screen below this one; a
     * changed one signs the user out first.
     */
    @Override
    public void success() {
        if (isChangePwd) {
            mPresenter.outLogin();
            return;
        }
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        finish();
    }

    /**
     * Signed out after a password change: the stored login is cleared and only the login screen
     * is left.
     */
    @Override
    public void outStatus(boolean status) {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        if (status) {
            LoginModel.clearLoginInfo();
            Intent intent = new Intent(this, LoginActivity.class);
            finishAffinity();
            startActivity(intent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onError(String errorMsg) {
        // An empty message shows no toast, but the dialog is still dismissed.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showShort(errorMsg);
        }
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }
}
