/*
 * Logs in through LoginActivity against an account registered in setUp, covering a right and a
 * wrong password, an empty number, the storage permission asked on first start, and the wait for a
 * push client id. Screens helpers do the typing and clicking, host.next returns the activity
 * started next or null, and host.wait lets a given duration pass so the login's timeouts can fire.
 */
package cn.galvetia.vangelis.makeonec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

import com.igexin.sdk.PushManager;

/** Logging in on LoginActivity against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13900001111";
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        Screens.registeredEarlier(host, PHONE, "abc123");
    }

    @Test
    public void rightPasswordOpensMainAndTheNextStartGoesStraightThere() throws Exception {
        LoginActivity login = Screens.toLogin(host);
        Screens.logIn(host, login, PHONE, "abc123");
        assertTrue(Screens.windowToasts(host).contains("登录成功"));
        assertTrue(host.next() instanceof MainActivity);
        assertTrue(login.isFinishing());

        // In a new process the stored login is kept: launching goes straight to MainActivity and
        // the user info is restored.
        AppHost.newProcess();
        host.launch();
        assertTrue(host.next() instanceof MainActivity);
        assertEquals(PHONE, LoginModel.getUserInfoEnity().getUsername());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Screens.toLogin(host);
        Screens.logIn(host, login, PHONE, "abc124");
        // Only the server's message is toasted, nothing opens and no user info is stored.
        assertEquals(Arrays.asList("密码错误"), Screens.windowToasts(host));
        assertNull(host.next());
        assertNull(LoginModel.getUserInfoEnity());
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedBeforeAnyRequest() {
        LoginActivity login = Screens.toLogin(host);
        // An empty number gets a toast from the screen itself, and nothing opens.
        Screens.logIn(host, login, "", "abc123");
        assertEquals("账户不能为空！", AppHost.lastToast());
        assertNull(host.next());
        assertNull(LoginModel.getUserInfoEnity());

        host.click(login, "快速注册");
        Activity register = host.next();
        // The register screen refuses its code button the same way; its label stays 获取验证码.
        host.click(register, "获取验证码");
        assertEquals(Arrays.asList("账户不能为空！"), Screens.windowToasts(host));
        assertEquals("获取验证码", ((Button) register.findViewById(R.id.btn_verify_code)).getText());
    }

    /** First start with storage not yet allowed: the user allows it when the login screen asks. */
    @Test
    public void storageAllowedWhenAskedStartsPushAndTheLoginGoesThrough() {
        // Storage is denied first so the login screen asks; allowing it lets push start, and the
        // login reaches MainActivity within 10 s without the unstable-network toast.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Screens.toLogin(host);
        Screens.answerPermissions(host, login, true);

        Screens.logIn(host, login, PHONE, "abc123");
        host.wait(Duration.ofSeconds(10));
        assertFalse(Screens.windowToasts(host).contains("网络不稳定，请稍后重试"));
        assertTrue(host.next() instanceof MainActivity);
    }

    /** Without a push client id the login waits up to 10 s for one; it goes on once one comes. */
    @Test
    public void loginWaitsForThePushClientId() throws Exception {
        // the overlay is not allowed at first: the screen asks for it and push is not started
        ShadowSettings.setCanDrawOverlays(false);
        LoginActivity login = Screens.toLogin(host);
        // Cancelling the overlay dialog leaves push not started, so there is no client id.
        Dialog ask = ShadowDialog.getLatestDialog();
        AppHost.byText(ask.getWindow().getDecorView(), "取消").performClick();
        assertNull(PushManager.getInstance().getClientid(login));
        ShadowSettings.setCanDrawOverlays(true);

        Screens.logIn(host, login, PHONE, "abc123");
        // After 8 s there is no error yet; by 9 s the login has given up with the unstable-network
        // toast and nothing opened.
        host.wait(Duration.ofSeconds(8));
        assertFalse(Screens.windowToasts(host).contains("网络不稳定，请稍后重试"));
        host.wait(Duration.ofSeconds(1));
        assertTrue(Screens.windowToasts(host).contains("网络不稳定，请稍后重试"));
        assertNull(host.next());

        // A second login waits again: after 3 s without a client id nothing has opened, and
        // initializing push lets it reach MainActivity within 1 s.
        host.click(login, "登录");
        host.wait(Duration.ofSeconds(3));
        assertNull(host.next());
        PushManager.getInstance().initialize(login.getApplicationContext(), GetuiPushService.class);
        host.wait(Duration.ofSeconds(1));
        assertTrue(host.next() instanceof MainActivity);
    }
}
