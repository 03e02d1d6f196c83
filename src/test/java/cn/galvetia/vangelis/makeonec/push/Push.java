package cn.galvetia.vangelis.makeonec.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.igexin.sdk.PushManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.view.activity.login.AdvertiseActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceFragment;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiIntentService;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

/**
 * The push network's part in these tests: hands payloads to the GTIntentService the app registered
 * and runs the push SDK's services the app asks to start (each stays one started instance, as on a
 * phone); the other services asked for are kept in order.
 */
final class Push {
    private final AppHost host;
    private ServiceController<GetuiIntentService> intentService;
    private ServiceController<GetuiPushService> pushService;
    private int startId;
    final List<Intent> services = new ArrayList<>();

    Push(AppHost host) {
        this.host = host;
    }

    /**
     * The tests share one JVM; the host starts the app's process anew, and this clears the one mark
     * it keeps besides: the device list's single follow-up reload (static DeviceFragment.number).
     */
    static void newProcess() {
        DeviceFragment.number = -1;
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
            } else if (GetuiPushService.class.getName().equals(i.getComponent().getClassName())) {
                if (pushService == null) {
                    pushService = Robolectric.buildService(GetuiPushService.class, i).create();
                }
                pushService.withIntent(i).startCommand(0, ++startId);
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
