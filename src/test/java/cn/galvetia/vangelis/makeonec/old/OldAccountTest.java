/*
 * Drives LoginActivity, RegisterActivity and ForgetPasswordActivity as a user would, tapping
 * buttons by their text and typing into fields. Each test first registers a new phone number
 * through register(), which types the code host.server reports for that number and expects
 * MainActivity to open. The tests then check the token kept in Hawk, a login that reaches the main
 * screen, the toast shown for a wrong password, and a password reset that works at the next login.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.view.MainActivity;
import cn.galvetia.vangelis.makeonec.view.outside.ForgetPasswordActivity;
import cn.galvetia.vangelis.makeonec.view.outside.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.outside.RegisterActivity;

import com.orhanobut.hawk.Hawk;

/** The old version's account screens: register, log in, a wrong password, a forgotten one. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Runs before each test: starts the push client and registers BleConnectService with the
     * shadow application, so that a bindService for that service receives its binder.
     */
    @Before
    public void setUp() {
        OldApp.newProcess(host.app);
        OldApp.bindable(host.app, BleConnectService.class);
    }

    /** The login screen as the welcome screen opens it when no login is kept. */
    private Activity login() {
        return host.start(new Intent(host.app, LoginActivity.class));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** From the login screen: 注册, the code the server sent, the account; the main screen opens. */
    private void register(String phone, String password) {
        // The steps depend on their order: codeFor(phone) is read only after 获取验证码 was tapped with
        // the number already typed in.
        host.click(login(), "注册");
        Activity register = host.next();
        assertTrue(String.valueOf(register), register instanceof RegisterActivity);
        type(register, R.id.mEdtPhoneNum, phone);
        host.click(register, "获取验证码");
        type(register, R.id.mEdtAuthCode, host.server.codeFor(phone));
        type(register, R.id.mEdtPwd, password);
        register.findViewById(R.id.mBtnRegister).performClick();
        host.idle();
        // The last toast is the failure message, so a rejected registration reports what the
        // screen showed rather than a bare false.
        assertTrue(AppHost.lastToast(), register.isFinishing());
        assertTrue(host.next() instanceof MainActivity);
    }

    @Test
    public void registersWithTheCodeTheServerSent() {
        register("13711110001", "secret1");
        assertNotNull(Hawk.get(Old.TOKEN_KEY));
    }

    @Test
    public void logsInToTheMainScreen() {
        register("13711110002", "secret1");
        // Clearing all of Hawk removes the token that register() stored, so a non-null token
        // afterwards can only come from this login.
        Hawk.deleteAll();
        Activity login = login();
        type(login, R.id.mEdtPhoneNum, "13711110002");
        type(login, R.id.mEdtPwd, "secret1");
        host.click(login, "登录");
        assertTrue(login.isFinishing());
        assertNotNull(Hawk.get(Old.TOKEN_KEY));
        assertTrue(host.next() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The token from registration is still kept here. The check is that the wrong password
        // yields the server's message 无效密码 and that the login screen stays open.
        register("13711110003", "secret1");
        Activity login = login();
        type(login, R.id.mEdtPhoneNum, "13711110003");
        type(login, R.id.mEdtPwd, "secret2");
        host.click(login, "登录");
        assertEquals("无效密码", AppHost.lastToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        register("13711110004", "secret1");
        Activity login = login();
        // The reset follows the same code flow as registration. 完成 must lead back to a
        // LoginActivity, and logging in there with secret9 must reach MainActivity, which shows
        // the new password is accepted.
        host.click(login, "忘记密码？");
        Activity forget = host.next();
        assertTrue(String.valueOf(forget), forget instanceof ForgetPasswordActivity);
        type(forget, R.id.mEdtPhoneNum, "13711110004");
        host.click(forget, "获取验证码");
        type(forget, R.id.mEdtAuthCode, host.server.codeFor("13711110004"));
        type(forget, R.id.mEdtPwd, "secret9");
        host.click(forget, "完成");
        Activity back = host.next();
        assertTrue(String.valueOf(back), back instanceof LoginActivity);

        type(back, R.id.mEdtPhoneNum, "13711110004");
        type(back, R.id.mEdtPwd, "secret9");
        host.click(back, "登录");
        assertTrue(host.next() instanceof MainActivity);
    }
}
