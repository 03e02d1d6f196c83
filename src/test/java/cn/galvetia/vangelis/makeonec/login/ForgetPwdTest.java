/*
 * Checks two ways into ForgetPwdActivity against the server replacement: from the login screen
 * with the phone number typed in, and from the account page with the change_pwd extra, where the
 * number is filled in and locked. Both share setNewPassword, which requests a code, reads it back
 * from the server replacement and submits the new password twice. Both end by logging in with the
 * new password and reaching MainActivity.
 */
package cn.galvetia.vangelis.makeonec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.view.activity.login.ForgetPwdActivity;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

/** Setting a new password on ForgetPwdActivity with the code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
    private static final String PHONE = "13600003333";
    @Rule
    public final AppHost host = new AppHost();

    /** Gets the code for the account typed in and enters the new password twice. */
    private void setNewPassword(Activity screen, String password) {
        // The code request has to come first, because codeFor reads the code the server issued for
        // this number.
        host.click(screen, "获取验证码");
        Screens.type(screen, R.id.acet_verify_code, host.server.codeFor(PHONE));
        Screens.type(screen, R.id.acet_pwd, password);
        Screens.type(screen, R.id.acet_confirm_pwd, password);
        host.click(screen, "确定");
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() throws Exception {
        // The account exists before the login screen opens, so the reset applies to it.
        Screens.registeredEarlier(host, PHONE, "old123");
        LoginActivity login = Screens.toLogin(host);
        host.click(login, "忘记密码");
        Activity forget = host.next();
        assertTrue(String.valueOf(forget), forget instanceof ForgetPwdActivity);
        Screens.type(forget, R.id.acet_account, PHONE);
        setNewPassword(forget, "new456");
        // Success is toasted and finishes the reset screen, leaving the login screen underneath
        // for the new password.
        assertTrue(Screens.windowToasts(host).contains("密码修改成功！"));
        assertTrue(forget.isFinishing());

        Screens.logIn(host, login, PHONE, "new456");
        assertTrue(host.next() instanceof MainActivity);
    }

    /** From the account page (extra change_pwd): the logged-in user's password, then a new login. */
    @Test
    public void changedPasswordSignsOutAndTheNewOneLogsIn() {
        // Here the user is signed up and logged in, so the screen can fill in the number itself.
        Screens.signedUp(host, PHONE, "old123");
        // as AccountInformationActivity starts it
        Intent intent = new Intent(host.app, ForgetPwdActivity.class);
        intent.putExtra("change_pwd", "pwd");
        Activity change = host.start(intent);
        EditText account = change.findViewById(R.id.acet_account);
        assertEquals(PHONE, account.getText().toString());
        // The number is shown but disabled, so only the password can change.
        assertFalse(account.isEnabled());
        setNewPassword(change, "new456");

        // A changed password signs the user out: the next screen is LoginActivity and no user info
        // remains.
        Activity login = host.next();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertTrue(change.isFinishing());
        assertNull(LoginModel.getUserInfoEnity());
        Screens.logIn(host, (LoginActivity) login, PHONE, "new456");
        assertTrue(host.next() instanceof MainActivity);
    }
}
