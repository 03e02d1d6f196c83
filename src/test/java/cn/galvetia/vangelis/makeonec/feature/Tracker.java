package cn.galvetia.vangelis.makeonec.feature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;

/**
 * A tracker of the logged-in user on the server replacement: bound with the fields
 * DeviceSettingPresenter sends, its mode as DeviceDetailsActivity fetches it, and the positions the
 * phone uploads for it.
 */
final class Tracker {
    final DeviceInfo info;
    final WorkingModeBean mode;

    private Tracker(DeviceInfo info, WorkingModeBean mode) {
        this.info = info;
        this.mode = mode;
    }

    /** Binds a C2 tracker (m_id "m201", spu 201) under the given name and MAC. */
    static Tracker bind(AppHost host, String name, String mac) {
        DeviceInfo info = host.bind("m201", name, mac);
        Map<String, String> mode = new HashMap<>();
        mode.put("mac", mac);
        return new Tracker(info, NetWorkHelper.getInstance().getService().getDeviceGetModel(mode)
                .toBlocking().first().getResponse());
    }

    /** Uploads a position of the tracker, as the phone does for a C1 / C2 fix. */
    void upload(double lon, double lat) {
        AppHost.upload(info, lon, lat);
    }

    /** The phone joins the Wi-Fi network ssid of access point bssid. */
    static void joinWifi(AppHost host, String ssid, String bssid) {
        WifiInfo info = new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8))
                .setBssid(bssid).build();
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Clicks the view with the given id and idles. */
    static void tap(AppHost host, Activity screen, int id) {
        screen.findViewById(id).performClick();
        host.idle();
    }

}
