/*
 * Lets a user reset a password using a phone number, a requested verification code and a new
 * password, all read from three text fields. Button clicks snapshot the fields and hand them to
 * UserControlPresenter (reset) or GetAuthCodePresenter (request a code). Results come back through
 * the IForgetPasswordView and IGetAuthCodeView callbacks implemented here, which show toasts. A
 * successful code request starts a countdown on the code button, and a successful reset clears the
 * fields and returns to LoginActivity.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.model.other.authcode.IGetAuthCodeView;
import cn.galvetia.vangelis.makeonec.model.user.IForgetPasswordView;
import cn.galvetia.vangelis.makeonec.presenter.GetAuthCodePresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.CountDownTimerUtil;
import cn.galvetia.vangelis.makeonec.utils.EditTextClearUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

public class ForgetPasswordActivity extends BaseActivity implements IForgetPasswordView, IGetAuthCodeView {

    @BindView(R.id.mImgBack)
    ImageView mImgBack;
    @BindView(R.id.mEdtPhoneNum)
    EditText mEditPhone;
    @BindView(R.id.mEdtAuthCode)
    EditText mEditAuthCode;
    @BindView(R.id.mEdtPwd)
    EditText mEditPassword;
    @BindView(R.id.BtnAuthCode)
    Button btnAuthCode;
    @BindView(R.id.mIvPhoneNumClear)
    ImageButton mIvPhoneNumClear;
    @BindView(R.id.mIvAuthCodeClear)
    ImageButton mIvAuthCodeClear;
    @BindView(R.id.mIvPwdClear)
    ImageButton mIvPwdClear;
    /**
     * Gets this activity as its reset listener in init, so the IForgetPasswordView methods below
     * are how reset results reach the screen.
     */
    private UserControlPresenter mResetPasswordUtil;
    /**
     * Snapshots of the three fields; getEditText refreshes them just before every request, so they
     * are never read stale.
     */
    private String mPhoneText;
    private String mAuthCodeText;
    private String mPasswordText;
    /**
     * Null until the first successful code request; each success replaces it, and onDestroy
     * cancels it.
     */
    private CountDownTimerUtil countDownTimerUtil;
    /**
     * One tick per 1000 ms over 60000 ms gives 60 one-second steps on the code button.
     */
    private static final int GET_AUTHCODE_DOWN_INTERVAL = 1000;
    private static final int GET_AUTHCODE_TIME = 60000;
    private GetAuthCodePresenter mGetAuthCodeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_layout);
        // Binding must come before editTextListener, which reads the bound EditText and
        // ImageButton fields; otherwise they would still be null.
        ButterKnife.bind(this);
        init();
        editTextListener();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested; cancelling stops further ticks on a
        // button whose activity is gone.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
        }
        super.onDestroy();
    }

    private void editTextListener() {
        // Pairs each field with its clear button through EditTextClearUtil.
        EditTextClearUtil.clearButtonListener(mEditPhone, mIvPhoneNumClear);
        EditTextClearUtil.clearButtonListener(mEditAuthCode, mIvAuthCodeClear);
        EditTextClearUtil.clearButtonListener(mEditPassword, mIvPwdClear);
    }

    private void init() {
        mResetPasswordUtil = new UserControlPresenter(this);
        mResetPasswordUtil.setResetPasswordListener(this);
        mGetAuthCodeUtil = new GetAuthCodePresenter(this);
    }

    @OnClick({R.id.mImgBack, R.id.TxtFinish, R.id.BtnAuthCode})
    public void onViewClicked(View view) {
        // Dispatches on the clicked id: back arrow, the finish text, or the code button.
        switch (view.getId()) {
            case R.id.mImgBack:
                // LoginActivity finished itself when it opened this screen, so a new one is
                // started explicitly instead of relying on the back stack.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.TxtFinish:
                // Empty fields reach the presenter as empty strings, never null.
                getEditText();
                mResetPasswordUtil.resetPassword(this, mPhoneText, mPasswordText, mAuthCodeText);
                break;
            case R.id.BtnAuthCode:
                getEditText();
                // Only the phone snapshot and the literal "forgotpassword" are passed; the code
                // and password fields are read but unused here.
                mGetAuthCodeUtil.getAuthCode(this, mPhoneText,"forgotpassword");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Also starts LoginActivity after the default back handling, because the login screen is
        // no longer on the back stack.
        super.onBackPressed();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void getAuthCodeSuccess() {
        ToastUtil.getInstance().showToast(104, getString(R.string.forget_pasword_get_authcode));
        // A new timer is created and started on each successful request for a code, replacing
        // any timer still running on the button.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
        }
        // Hands btnAuthCode to CountDownTimerUtil with the 60000 ms total and 1000 ms step.
        countDownTimerUtil = new CountDownTimerUtil(btnAuthCode, GET_AUTHCODE_TIME, GET_AUTHCODE_DOWN_INTERVAL);
        countDownTimerUtil.start();
    }

    @Override
    public void getAuthCodeFail(String error) {
        ToastUtil.getInstance().showToast(105, error);
    }

    @Override
    public void authPhoneNumberNull() {
        // Shows the same empty-number message as phoneNumberNull.
        ToastUtil.getInstance().showToast(102, getString(R.string.add_friend_number_empty));

    }

    @Override
    public void resetPasswordSuccess() {
        ToastUtil.getInstance().showToast(104, getString(R.string.forget_pasword_reset_success));
        // Clears the fields before leaving so no typed password remains in the finished screen's
        // views.
        setEditText();
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    @Override
    public void resetPasswordFail(String error) {
        ToastUtil.getInstance().showToast(105, error);
    }

    @Override
    public void phoneNumberNull() {
        ToastUtil.getInstance().showToast(102, getString(R.string.add_friend_number_empty));
    }

    @Override
    public void authCodeNull() {
        ToastUtil.getInstance().showToast(102, getString(R.string.forget_pasword_authcode_empty));
    }

    @Override
    public void passwordNull() {
        ToastUtil.getInstance().showToast(102, getString(R.string.forget_pasword_new_password_empty));
    }

    private void getEditText() {
        mPhoneText = mEditPhone.getText().toString();
        mAuthCodeText = mEditAuthCode.getText().toString();
        mPasswordText = mEditPassword.getText().toString();
    }

    private void setEditText() {
        mEditPhone.setText("");
        mEditAuthCode.setText("");
        mEditPassword.setText("");
    }
}
