package cn.galvetia.vangelis.makeonec.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.TrackerDevice;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiIntentService;

import com.igexin.sdk.PushManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The phone of these tests: a user with a tracker bound on the server replacement, the app started
 * from its launcher, the push network handing payloads to the app's GTIntentService, and the
 * services and overlay windows the app starts.
 */
final class Phone {
    final AppHost host;
    private ServiceController<GetuiIntentService> intentService;
    private int startId;
    /** The starts of other services the app asked for, in order. */
    final List<Intent> services = new ArrayList<>();

    /** A user registered and logged in on the phone. */
    Phone(String phone) {
        host = new AppHost();
        host.signUp(phone, "123456");
    }

    /** The working mode the server holds for the tracker (POST /v2/device/get_mode). */
    static WorkingModeBean mode(String mac) {
        Map<String, String> params = new HashMap<>();
        params.put("mac", mac);
        return NetWorkHelper.getInstance().getService().getDeviceGetModel(params).toBlocking().first()
                .getResponse();
    }

    /** The tracker is in range and the app connects to it over BLE. */
    void connect(String mac) {
        new TrackerDevice(mac, "MK-C2");
        BleCentralManager.getInstance().connect(mac, null);
        host.idle();
        assertTrue("not connected", BleCentralManager.isConnected(mac));
    }

    /** What the app wrote last to the tracker, as text. */
    static String written(String mac) {
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        byte[] bytes = shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** The push network hands this payload to the app; the services it asks for run. */
    void push(String json) {
        assertTrue("push not ready", PushManager.deliverTransmitMessage(host.app,
                json.getBytes(StandardCharsets.UTF_8)));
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

    /** The last start the app asked for a service of this class, or null. */
    Intent started(Class<?> cls) {
        Intent found = null;
        for (Intent i : services) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** The windows the app has added over other apps (WindowManager.addView of the application). */
    List<View> overlays() {
        WindowManager windows = (WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(windows);
        return shadow.getViews();
    }

    /** The overlay window showing text, or null. */
    View overlay(String text) {
        for (View view : overlays()) {
            if (AppHost.byText(view, text) != null) {
                return view;
            }
        }
        return null;
    }
}
