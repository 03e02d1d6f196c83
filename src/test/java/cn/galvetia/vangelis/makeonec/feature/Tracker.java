package cn.galvetia.vangelis.makeonec.feature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.igexin.sdk.PushManager;

import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.RetrofitService;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceSettingModel;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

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

    /** A registered, logged-in user; the push client id is made first, as RegisterActivity does. */
    static UserInfoEnity signUp(AppHost host, String phone) {
        PushManager.getInstance().initialize(host.app, GetuiPushService.class);
        return host.signUp(phone, "123456");
    }

    /** Binds a C2 tracker (m_id "m201", spu 201) under the given name and MAC. */
    static Tracker bind(String name, String mac) {
        RetrofitService service = NetWorkHelper.getInstance().getService();
        Map<String, String> bind = new HashMap<>();
        bind.put("m_id", "m201");
        bind.put("head_img", "");
        bind.put("another_name", name);
        bind.put("mac", mac);
        bind.put("version", "V1.0");
        DeviceInfo info = service.uploadBindResultToServer(bind).toBlocking().first().getResponse();
        Map<String, String> mode = new HashMap<>();
        mode.put("mac", mac);
        return new Tracker(info, service.getDeviceGetModel(mode).toBlocking().first().getResponse());
    }

    /** Uploads a position of the tracker, as the phone does for a C1 / C2 fix. */
    void upload(double lon, double lat) {
        new DeviceSettingModel().uploadDeviceC1Location(info.getId(), String.valueOf(lon), String.valueOf(lat),
                "90", "1").toBlocking().first();
    }

    /** The phone joins the Wi-Fi network ssid of access point bssid. */
    static void joinWifi(AppHost host, String ssid, String bssid) {
        WifiInfo info = new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).setBssid(bssid).build();
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * The app package holds the AMap SDK's assets (its default marker among them), as the Android
     * build packs a jar's assets/ into the APK; this build's resource APK has none, so the SDK jar
     * is added to the app's assets here.
     */
    static void packMapAssets(AppHost host) {
        try {
            String url = BitmapDescriptorFactory.class.getResource("/assets/marker_default.png").toString();
            String jar = url.substring("jar:file:".length(), url.indexOf("!/"));
            AssetManager assets = host.app.getAssets();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, jar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view with the given id and idles. */
    static void tap(AppHost host, Activity screen, int id) {
        screen.findViewById(id).performClick();
        host.idle();
    }

    /**
     * The text of the toast shown last. ToastUtils shows its toasts as a window of their own
     * (ToastWithoutNotification) while the app may draw overlays, so they are looked up there.
     */
    static String toast() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String text = null;
        for (String name : windows.getViewRootNames()) {
            if (name.startsWith("ToastWithoutNotification")) {
                List<String> texts = AppHost.texts(windows.getRootView(name));
                text = texts.isEmpty() ? null : texts.get(0);
            }
        }
        return text != null ? text : AppHost.lastToast();
    }

    /** Clicks the button showing text in the dialog shown last, and idles. */
    static void answer(AppHost host, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = AppHost.byText(dialog.getWindow().getDecorView(), text);
        button.performClick();
        host.idle();
    }
}
