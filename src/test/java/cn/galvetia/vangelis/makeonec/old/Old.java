package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.config.InterfaceConfig;
import cn.galvetia.vangelis.makeonec.enity.user.RegisterEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.other.authcode.IGetAuthCodeView;
import cn.galvetia.vangelis.makeonec.model.user.IFetchUserInfoView;
import cn.galvetia.vangelis.makeonec.model.user.IRegisterView;
import cn.galvetia.vangelis.makeonec.presenter.GetAuthCodePresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.EncryptUtils;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

import com.igexin.sdk.PushManager;
import com.orhanobut.hawk.Hawk;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the old version's tests share: the screen the presenters run on and its signed-up users. */
final class Old {
    static final String TOKEN_KEY = "hawk_key_user_token";

    /** A user of the old API: the account, its token and its id. */
    static final class User {
        String phone;
        String token;
        String id;
    }

    private Old() {
    }

    /** The screen the old presenters show their dialogs on, with the push client the app starts. */
    static Activity screen(AppHost host) {
        PushManager.getInstance().initialize(host.app, GetuiPushService.class);
        return host.start(new Intent(host.app, Activity.class));
    }

    /**
     * A user registered as RegisterActivity does it (the code the server sent, then the account),
     * whose token the phone now keeps.
     */
    static User signUp(AppHost host, Activity screen, String phone, String password) {
        Views views = new Views();
        new GetAuthCodePresenter(views.of(IGetAuthCodeView.class)).getAuthCode(screen, phone, "register");
        views.await(host, "getAuthCodeSuccess");
        UserControlPresenter users = new UserControlPresenter(screen);
        users.setRegisterListener(views.of(IRegisterView.class));
        users.register(screen, phone, password, host.server.codeFor(phone), "username");
        RegisterEnity registered = views.first(host, "registerSuccess");
        User user = new User();
        user.phone = phone;
        user.token = registered.getToken();
        use(user);
        users.setFetchUserInfoListener(views.of(IFetchUserInfoView.class));
        users.fetchUserInfo();
        UserInfoEnity info = views.first(host, "fetchUserInfoSuccess");
        user.id = info.getId();
        assertNotNull(user.id);
        return user;
    }

    /** The phone signs its requests as user (where LoginActivity and RegisterActivity keep the token). */
    static void use(User user) {
        Hawk.put(TOKEN_KEY, user.token);
    }

    /** A GET of the old API signed as user (token, timestamp, MD5(timestamp + token)); the body. */
    static String signedGet(User user, String path) throws IOException {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Request request = new Request.Builder().url(InterfaceConfig.BASE_URL + path)
                .header("token", user.token)
                .header("timestamp", timestamp)
                .header("sign", EncryptUtils.encryptMD5ToString(timestamp + user.token))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** A file the server serves, by GET. */
    static byte[] download(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }
}
