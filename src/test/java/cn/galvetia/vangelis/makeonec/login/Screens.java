package cn.galvetia.vangelis.makeonec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.view.activity.login.AdvertiseActivity;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

import com.igexin.sdk.PushManager;

/** What the user does on the start screens, shared by the tests of this area. */
final class Screens {
    private Screens() {
    }

    /**
     * An account registered earlier (with push running, as RegisterActivity has it) and logged
     * out; then the app starts anew.
     */
    static void registeredEarlier(AppHost host, String phone, String password) throws Exception {
        signedUp(host, phone, password);
        LoginModel.clearLoginInfo();
        AppHost.newProcess();
    }

    /** A user registered and logged in on this phone, with push running as the app has it. */
    static void signedUp(AppHost host, String phone, String password) {
        PushManager.getInstance().initialize(host.app, GetuiPushService.class);
        host.signUp(phone, password);
    }

    /** First start: the splash, the advert pages skipped, then the login screen. */
    static LoginActivity toLogin(AppHost host) {
        host.launch();
        host.wait(Duration.ofSeconds(1));
        Activity adverts = host.next();
        assertTrue(String.valueOf(adverts), adverts instanceof AdvertiseActivity);
        host.click(adverts, "跳过");
        return (LoginActivity) host.next();
    }

    /**
     * The texts of the toasts utilcode's ToastUtils has on screen: it shows them in a window of
     * their own when the app may draw overlays, where the host's lastToast does not look.
     */
    static List<String> windowToasts(AppHost host) {
        List<String> out = new ArrayList<>();
        WindowManager windows = (WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                out.addAll(AppHost.texts(view));
            }
        }
        return out;
    }

    /** The user answers the system's question for the permissions screen asked for last. */
    static void answerPermissions(AppHost host, Activity screen, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // the system's question, a screen of its own
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(host.app).getNextStartedActivity().getAction());
        if (allow) {
            shadowOf(host.app).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        host.idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the account and password on the login screen and taps login. */
    static void logIn(AppHost host, LoginActivity login, String phone, String password) {
        type(login, R.id.acet_account, phone);
        type(login, R.id.acet_pwd, password);
        host.click(login, "登录");
        host.idle();
    }
}
