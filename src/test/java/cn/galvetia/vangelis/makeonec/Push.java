package cn.galvetia.vangelis.makeonec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.igexin.sdk.PushManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiIntentService;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

/**
 * The push network's part in these tests: hands payloads to the GTIntentService the app registered
 * and runs the push SDK's services the app asks to start (each stays one started instance, as on a
 * phone); the other services asked for are kept in order.
 */
public final class Push {
    private final AppHost host;
    private ServiceController<GetuiIntentService> intentService;
    private ServiceController<GetuiPushService> pushService;
    private int startId;
    public final List<Intent> services = new ArrayList<>();

    public Push(AppHost host) {
        this.host = host;
    }

    /** The push network hands this payload over; the services it leads to run. */
    public void deliver(String json) {
        assertTrue("push not ready", PushManager.deliverTransmitMessage(host.app,
                json.getBytes(StandardCharsets.UTF_8)));
        run();
    }

    /** Runs the service starts the app asked for. */
    public void run() {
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
    public Intent started(Class<?> cls) {
        Intent found = null;
        for (Intent i : services) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }
}
