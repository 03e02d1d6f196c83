/*
 * Login screen that reads a phone number and password and passes them to UserControlPresenter,
 * which reports back through the IUserControlView methods implemented here. On success the
 * returned token is stored under the Hawk key that GuideActivity checks, and MainActivity opens.
 * The register and forgot-password links open those screens and finish this one, so those screens
 * must start LoginActivity again to come back, as ForgetPasswordActivity does.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.enity.user.LoginEnity;
import cn.galvetia.vangelis.makeonec.model.user.IUserControlView;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.EditTextClearUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.view.MainActivity;

import com.orhanobut.hawk.Hawk;

public class LoginActivity extends BaseActivity implements IUserControlView {
    @BindView(R.id.mTxtRegister)
    TextView mTxtRegister;
    @BindView(R.id.mBtnLogin)
    Button mBtnLogin;
    @BindView(R.id.rltOther)
    RelativeLayout rltOther;
    /**
     * Gets this activity as its login listener in init.
     */
    private UserControlPresenter mUserControlPresenter;
    /**
     * Snapshots refreshed by getEditText right before each login request.
     */
    private String mPasswordText;
    private String mPhoneText;
    @BindView(R.id.mTxtForgot)
    TextView mTxtForgot;
    @BindView(R.id.mEdtPhoneNum)
    EditText mEditPhonenumber;
    @BindView(R.id.mEdtPwd)
    EditText mEditPassword;
    @BindView(R.id.mImgWechat)
    ImageView wechat;
    @BindView(R.id.mImgQQ)
    ImageView mQQ;
    @BindView(R.id.mIvPhoneClear)
    ImageButton mIvPhoneClear;
    @BindView(R.id.mIvPasswordClear)
    ImageButton mIvPasswordClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        // Binding must precede editTextListener, which uses the bound fields and clear buttons.
        ButterKnife.bind(this);
        init();
        editTextListener();
    }

    private void editTextListener() {
        EditTextClearUtil.clearButtonListener(mEditPhonenumber, mIvPhoneClear);
        EditTextClearUtil.clearButtonListener(mEditPassword, mIvPasswordClear);
    }

    private void init() {
        mUserControlPresenter = new UserControlPresenter(this);
        // Registers this activity for login results, which arrive through the IUserControlView
        // callbacks below.
        mUserControlPresenter.setLoginListener(this);
    }

    @OnClick(R.id.mTxtRegister)
    void register() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        // Finishing removes login from the back stack; the next screen must start it again to
        // return.
        finish();
    }

    @OnClick(R.id.mBtnLogin)
    void loginClick() {
        getEditText();
        // Empty fields are sent as empty strings, never null.
        mUserControlPresenter.login(this, mPhoneText, mPasswordText);
    }

    @OnClick(R.id.mTxtForgot)
    void forgetPassword() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.mImgWechat)
    void wechat() {

    }

    @OnClick(R.id.mImgQQ)
    void qq() {

    }

    private void getEditText() {
        mPhoneText = mEditPhonenumber.getText().toString();
        mPasswordText = mEditPassword.getText().toString();
    }

    @Override
    public void showLoginSuccessView(LoginEnity loginEnity) {
        // Stored under the key GuideActivity reads, so a later pass through the guide goes
        // straight to MainActivity.
        Hawk.put("hawk_key_user_token", loginEnity.getToken());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showLoginFailView(String error) {
        ToastUtil.getInstance().showToast(105, error);
    }

    @Override
    public void phoneNumberIllegal() {
        // Uses the add-friend illegal-input string as the message for a rejected phone number.
        ToastUtil.getInstance().showToast(105, getString(R.string.add_friend_illegal_input));
    }

    @Override
    public void phoneNumberIsNull() {
        ToastUtil.getInstance().showToast(105, getString(R.string.add_friend_number_empty));
    }

    @Override
    public void passWordIsNull() {
        ToastUtil.getInstance().showToast(105, getString(R.string.login_password_empty));
    }
}
