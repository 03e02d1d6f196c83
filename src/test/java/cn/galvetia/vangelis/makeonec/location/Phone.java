package cn.galvetia.vangelis.makeonec.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.Push;
import cn.galvetia.vangelis.makeonec.TrackerDevice;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;

/**
 * The phone of these tests: a registered, logged-in user, the push network handing payloads to
 * the app (Push), and trackers the app connects to over BLE.
 */
final class Phone {
    final AppHost host;
    final Push push;

    /** A user registered and logged in on the phone. */
    Phone(String phone) {
        host = new AppHost();
        host.signUp(phone, "123456");
        push = new Push(host);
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
        for (int i = 0; i < 20 && !BleCentralManager.isConnected(mac); i++) {
            host.idle();
        }
        assertTrue("not connected", BleCentralManager.isConnected(mac));
    }

    /** What the app wrote last to the tracker, as text. */
    static String written(String mac) {
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        byte[] bytes = shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
