/*
 * Exercises UserControlPresenter and GetAuthCodePresenter against the host's server for a phone
 * number signed up at the start of each test, reading each reply from a Views recorder. The first
 * test reads the profile, changes the nickname and then the gender, logs out, and finds the token
 * refused, while the account can still log in through the /v2 LoginModel. The second test gets a
 * reset code, has a wrong code refused and the right one accepted, and then finds the old password
 * rejected and the new one accepted.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.enity.user.LoginEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoModifyEnity;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.model.other.authcode.IGetAuthCodeView;
import cn.galvetia.vangelis.makeonec.model.user.IFetchUserInfoView;
import cn.galvetia.vangelis.makeonec.model.user.IForgetPasswordView;
import cn.galvetia.vangelis.makeonec.model.user.ILogoutView;
import cn.galvetia.vangelis.makeonec.model.user.IUserControlView;
import cn.galvetia.vangelis.makeonec.model.user.IUserInfoModifyView;
import cn.galvetia.vangelis.makeonec.presenter.GetAuthCodePresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;

import com.igexin.sdk.PushManager;

/** The old version's account: code, register, profile, logout, forgotten password and login. */
@RunWith(RobolectricTestRunner.class)
public class OldUserTest {
    /**
     * Both tests sign up this same number, each on its own host.
     */
    private static final String PHONE = "13700001111";
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void registeredUserEditsTheProfileAndLogsOut() throws Exception {
        Activity screen = Old.screen(host);
        // The id returned by sign-up must match the id that fetchUserInfo reports.
        Old.User user = Old.signUp(host, screen, PHONE, "secret1");
        Views views = new Views();
        UserControlPresenter users = new UserControlPresenter(screen);

        users.setFetchUserInfoListener(views.of(IFetchUserInfoView.class));
        users.fetchUserInfo();
        UserInfoEnity info = views.first(host, "fetchUserInfoSuccess");
        assertEquals(PHONE, info.getUsername());
        assertEquals(user.id, info.getId());
        // After sign-up the profile holds this device's push client id, and position display is
        // "on".
        assertEquals(PushManager.getInstance().getClientid(screen), info.getClien_id());
        assertEquals("on", info.getPosition_display());

        // as UserProfileActivity sends a new name, then a gender: the empty fields stay
        users.setModifyUserInfoListener(views.of(IUserInfoModifyView.class));
        // Only the sixth argument is filled; the assertion shows it ends up as the nickname.
        users.mofidyUserInfo("", "", "", "", "", "小明", "username");
        assertEquals("小明", views.<UserInfoModifyEnity>first(host, "modifyUserInfoSuccess").getNickname());
        // Here only the fifth argument is set to "girl"; the nickname still reads "小明", so empty
        // arguments leave stored fields as they were.
        users.mofidyUserInfo("", "", "", "", "girl", "", "username");
        UserInfoModifyEnity modified = views.first(host, "modifyUserInfoSuccess");
        assertEquals("小明", modified.getNickname());
        assertEquals("girl", modified.getGender());

        users.setLogoutListener(views.of(ILogoutView.class));
        // After logout the same presenter's fetch fails with "token无效", so the token it held is no
        // longer accepted.
        users.logout();
        views.await(host, "showLogoutSuccessView");
        users.fetchUserInfo();
        assertEquals("token无效", views.await(host, "fetchUserInfoFail")[0]);

        // the account is the /v2 API's too
        assertEquals(200, new LoginModel().login(PHONE, "secret1", "cid").toBlocking().first().getCode());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, PHONE, "secret1");
        Views views = new Views();
        // The code must be requested and acknowledged first, so that codeFor has a code to return
        // for this number.
        new GetAuthCodePresenter(views.of(IGetAuthCodeView.class)).getAuthCode(screen, PHONE, "forgotpassword");
        views.await(host, "getAuthCodeSuccess");
        UserControlPresenter users = new UserControlPresenter(screen);
        users.setResetPasswordListener(views.of(IForgetPasswordView.class));
        // Picks whichever of 000000 and 111111 differs from the real code, so this attempt always
        // uses a wrong code; for example, a real code of 000000 makes the attempt use 111111.
        users.resetPassword(screen, PHONE, "secret2", "000000".equals(host.server.codeFor(PHONE)) ? "111111" : "000000");
        assertEquals("验证码不正确", views.await(host, "resetPasswordFail")[0]);
        // The real code is accepted and the password becomes secret2.
        users.resetPassword(screen, PHONE, "secret2", host.server.codeFor(PHONE));
        views.await(host, "resetPasswordSuccess");

        users.setLoginListener(views.of(IUserControlView.class));
        // The old password fails with "无效密码"; the new one then succeeds and returns a token.
        users.login(screen, PHONE, "secret1");
        assertEquals("无效密码", views.await(host, "showLoginFailView")[0]);
        users.login(screen, PHONE, "secret2");
        LoginEnity login = views.first(host, "showLoginSuccessView");
        assertNotNull(login.getToken());
    }
}
