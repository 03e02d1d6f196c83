package cn.galvetia.vangelis.makeonec.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.blankj.utilcode.util.SPUtils;

import com.igexin.sdk.PushManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.view.activity.login.AdvertiseActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiIntentService;

/**
 * The push network's part in these tests: hands payloads to the GTIntentService the app registered
 * and runs the services the app asks to start (the intent service stays one started instance, as
 * on a phone); the other services asked for are kept in order.
 */
final class Push {
    private final AppHost host;
    private ServiceController<GetuiIntentService> intentService;
    private int startId;
    final List<Intent> services = new ArrayList<>();

    Push(AppHost host) {
        this.host = host;
    }

    /**
     * The tests share one JVM: what the app's process keeps in memory only (login cache, push SDK,
     * SPUtils' open preference files of the test before) is gone.
     */
    static void newProcess() throws Exception {
        for (Object[] f : new Object[][]{{LoginModel.class, "userInfoEnity"}, {PushManager.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field prefs = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        prefs.setAccessible(true);
        ((Map<?, ?>) prefs.get(null)).clear();
    }

    /** A registered, logged-in user; the push SDK was initialised first, as on the login screen. */
    static void signUp(AppHost host, String phone) {
        PushManager.getInstance().initialize(host.app, null);
        host.signUp(phone, "123456");
    }

    /** Start of the app with a stored login: the splash, the adverts skipped, the main screen. */
    static MainActivity toMain(AppHost host) {
        host.launch();
        host.wait(Duration.ofSeconds(1));
        Activity adverts = host.next();
        assertTrue(String.valueOf(adverts), adverts instanceof AdvertiseActivity);
        host.click(adverts, "跳过");
        return (MainActivity) host.next();
    }

    /** The push network hands this payload over; the services it leads to run. */
    void deliver(String json) {
        assertTrue("push not ready", PushManager.deliverTransmitMessage(host.app,
                json.getBytes(StandardCharsets.UTF_8)));
        run();
    }

    /** Runs the service starts the app asked for. */
    void run() {
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (GetuiIntentService.class.getName().equals(i.getComponent().getClassName())) {
                if (intentService == null) {
                    intentService = Robolectric.buildService(GetuiIntentService.class, i).create();
                }
                intentService.withIntent(i).startCommand(0, ++startId);
            } else {
                services.add(i);
            }
        }
        host.idle();
    }

    /** The last start asked for a service of this class, or null. */
    Intent started(Class<?> cls) {
        Intent found = null;
        for (Intent i : services) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }
}
