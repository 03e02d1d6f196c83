/*
 * Registration screen that collects a phone number, an auth code and a password, and hands them to
 * two presenters. The auth-code button sends the phone number to GetAuthCodePresenter with the
 * purpose "register". The register button rejects passwords containing spaces, then calls
 * UserControlPresenter.register. Both presenters report back through the IGetAuthCodeView and
 * IRegisterView callbacks that this activity implements. A successful registration stores the
 * returned token in Hawk under "hawk_key_user_token", then opens MainActivity; WelcomeActivity
 * later reads that same key.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.enity.user.RegisterEnity;
import cn.galvetia.vangelis.makeonec.model.other.authcode.IGetAuthCodeView;
import cn.galvetia.vangelis.makeonec.model.user.IRegisterView;
import cn.galvetia.vangelis.makeonec.presenter.GetAuthCodePresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.CountDownTimerUtil;
import cn.galvetia.vangelis.makeonec.utils.EditTextClearUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.view.HtmlWebActivity;
import cn.galvetia.vangelis.makeonec.view.MainActivity;

import com.orhanobut.hawk.Hawk;

public class RegisterActivity extends BaseActivity implements IGetAuthCodeView, IRegisterView {
    /**
     * Countdown length in milliseconds; with the 1000 ms interval below it gives 60 ticks before
     * the button is usable again.
     */
    private static final int GET_AUTHCODE_TIME = 60 * 1000;
    private static final int GET_AUTHCODE_DOWN_INTERVAL = 1 * 1000;
    @BindView(R.id.mEdtPhoneNum)
    EditText mEditPhoneNumber;
    @BindView(R.id.mEdtAuthCode)
    EditText mEditAuthCode;
    @BindView(R.id.mEdtPwd)
    EditText mEditPassword;
    @BindView(R.id.BtnAuthCode)
    Button mBtnAuthCode;
    @BindView(R.id.TxtTerms)
    TextView mTxtTerms;
    @BindView(R.id.mIvAuthCodeClear)
    ImageButton mIvAuthCodeClear;
    @BindView(R.id.mIvPhoneNumClear)
    ImageButton mIvPhoneNumClear;
    @BindView(R.id.mIvPwdClear)
    ImageButton mIvPwdClear;
    private GetAuthCodePresenter mGetAuthUtil;
    /**
     * This and the other two text fields are refreshed by getEditText only when a button is
     * clicked, so they may be stale between clicks.
     */
    private String mPhoneText;
    private String mAuthCodeText;
    private UserControlPresenter mRegisterUtil;
    private String mPasswordText;
    private CountDownTimerUtil countDownTimerUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        // Binding must happen before editTextListener, which passes the bound views to
        // EditTextClearUtil.
        ButterKnife.bind(this);
        init();
        editTextListener();
    }

    /**
     * 编辑框监听
     */
    private void editTextListener() {
        // Each field is paired with its own clear button.
        EditTextClearUtil.clearButtonListener(mEditPhoneNumber, mIvPhoneNumClear);
        EditTextClearUtil.clearButtonListener(mEditAuthCode, mIvAuthCodeClear);
        EditTextClearUtil.clearButtonListener(mEditPassword, mIvPwdClear);
    }

    /**
     * 初始化方法
     */
    private void init() {
        mGetAuthUtil = new GetAuthCodePresenter(this);
        mRegisterUtil = new UserControlPresenter(this);
        // The presenter gets this activity both in its constructor and as the register listener,
        // so every register result comes back through the callbacks below.
        mRegisterUtil.setRegisterListener(this);
    }

    /**
     * 获取编辑框中的文本
     */
    private void getEditText() {
        mPhoneText = mEditPhoneNumber.getText().toString();
        mAuthCodeText = mEditAuthCode.getText().toString();
        mPasswordText = mEditPassword.getText().toString();
    }

    /**
     * 获取验证码回调
     */
    @Override
    public void getAuthCodeSuccess() {
        ToastUtil.getInstance().showToast(104, getString(R.string.forget_pasword_get_authcode));
        // A new countdown is created on each successful request and runs on mBtnAuthCode,
        // replacing any countdown still running there.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
        }
        countDownTimerUtil = new CountDownTimerUtil(mBtnAuthCode, GET_AUTHCODE_TIME, GET_AUTHCODE_DOWN_INTERVAL);
        countDownTimerUtil.start();
    }

    @Override
    public void getAuthCodeFail(String error) {
        ToastUtil.getInstance().showToast(105, error);
    }

    @Override
    public void authPhoneNumberNull() {
        ToastUtil.getInstance().showToast(105, getString(R.string.register_number_empty));
    }

    /**
     * 注册回调
     */
    @Override
    public void registerSuccess(RegisterEnity enity) {
        ToastUtil.getInstance().showToast(104, getString(R.string.register_success));
        // WelcomeActivity reads this key on later launches to choose between MainActivity and
        // LoginActivity.
        Hawk.put("hawk_key_user_token", enity.getToken());
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the registration screen, so Back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public void registerError(String error) {
        ToastUtil.getInstance().showToast(105, error);
    }

    @Override
    public void phoneNumberNull() {
        ToastUtil.getInstance().showToast(105, getString(R.string.add_friend_number_empty));
    }

    @Override
    public void authCodeNull() {
        ToastUtil.getInstance().showToast(105, getString(R.string.forget_pasword_authcode_empty));
    }

    @Override
    public void passwordNull() {
        ToastUtil.getInstance().showToast(105, getString(R.string.login_password_empty));
    }

    /**
     * 监听者触发事件
     *
     * @param view 被点击的控件
     */
    @OnClick({R.id.mImgBack, R.id.mBtnRegister, R.id.BtnAuthCode, R.id.TxtTerms, R.id.TxtAgreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mImgBack:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.mBtnRegister:
                passWordIsLegal();
                break;

            case R.id.BtnAuthCode:
                // Reads the fields first so mPhoneText holds the current input, not a value from
                // an earlier click.
                getEditText();
                mGetAuthUtil.getAuthCode(this, mPhoneText, "register");
                break;

            case R.id.TxtTerms:
                // The number is passed to HtmlWebActivity as the "HTML_TYPE" extra; terms use 5
                // and the agreement uses 4.
                gotoHtmlByType(5);
                break;

            case R.id.TxtAgreement:
                gotoHtmlByType(4);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer drives mBtnAuthCode once the screen is gone.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
            countDownTimerUtil = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and LoginActivity is then opened,
        // matching the back-arrow branch in onViewClicked.
        super.onBackPressed();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 判断密码是否含有空格
     */
    private void passWordIsLegal() {
        getEditText();
        // Only the plain space character is checked; "ab c" is rejected, while tabs and empty
        // fields are not checked here.
        if (mPasswordText.contains(" ")) {
            ToastUtil.getInstance().showToast(105, "含有空格字符，请正确输入密码");
        } else {
            // The argument order is phone, password, auth code, followed by the fixed value
            // "username".
            mRegisterUtil.register(this, mPhoneText, mPasswordText, mAuthCodeText, "username");
        }
    }

    private void gotoHtmlByType(int type) {
        Intent intent = new Intent(this, HtmlWebActivity.class);
        intent.putExtra("HTML_TYPE", type);
        startActivity(intent);
    }
}
