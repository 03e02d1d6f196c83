package cn.galvetia.vangelis.makeonec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.activity.login.RegisterActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

/** Registering on RegisterActivity with the code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13700002222";
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void registerWithTheServersCodeOpensMain() {
        LoginActivity login = Screens.toLogin(host);
        host.click(login, "快速注册");
        Activity register = host.next();
        assertTrue(String.valueOf(register), register instanceof RegisterActivity);
        signUp(register);
    }

    /**
     * First start with storage not yet allowed: refused when the login screen asks, allowed when
     * the register screen asks.
     */
    @Test
    public void storageAllowedOnTheRegisterScreenStartsPushAndTheRegistrationGoesThrough() {
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Screens.toLogin(host);
        Screens.answerPermissions(host, login, false);
        host.click(login, "快速注册");
        Activity register = host.next();
        Screens.answerPermissions(host, register, true);
        signUp(register);
    }

    /** Overlay not allowed: the answer to the register screen's notice starts push and sends the registration. */
    @Test
    public void registrationGoesThroughWithoutTheOverlay() {
        ShadowSettings.setCanDrawOverlays(false);
        LoginActivity login = Screens.toLogin(host);
        host.answer("取消");
        host.click(login, "快速注册");
        signUp(host.next(), "知道了");
    }

    /** Asks for a code, types it, a password and the agreement, taps register: main opens. */
    private void signUp(Activity register) {
        signUp(register, null);
    }

    /** As above; overlayAnswer, when given, answers the overlay notice the tap shows. */
    private void signUp(Activity register, String overlayAnswer) {
        Screens.type(register, R.id.acet_account, PHONE);
        host.click(register, "获取验证码");
        assertEquals("60s", ((Button) register.findViewById(R.id.btn_verify_code)).getText());
        Screens.type(register, R.id.acet_verify_code, host.server.codeFor(PHONE));
        Screens.type(register, R.id.acet_pwd, "pass1234");
        ((CheckBox) register.findViewById(R.id.cb_declaration)).setChecked(true);
        host.click(register, "注册");
        if (overlayAnswer != null) {
            host.answer(overlayAnswer);
            // started last, after the overlay settings
            assertEquals(MainActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        } else {
            assertTrue(host.next() instanceof MainActivity);
        }
        assertEquals(PHONE, LoginModel.getUserInfoEnity().getUsername());
        assertTrue(register.isFinishing());
    }
}
