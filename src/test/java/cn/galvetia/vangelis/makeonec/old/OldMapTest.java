package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.config.InterfaceConfig;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.model.device.IBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceUploadPostionView;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.view.MainActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

/** The old main screen's map tab: the devices' heads on the map where they were last, and below it. */
@RunWith(RobolectricTestRunner.class)
public class OldMapTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        OldApp.newProcess(host.app);
        OldApp.bindable(host.app, BleConnectService.class);
    }

    /**
     * A device bound on the server with a head picture (or none, as ThreeLostBindActivity binds one of
     * no kind), last seen where the phone uploaded it (as LocationService does).
     */
    private void bindAt(Activity screen, String mac, String name, String head, String lon, String lat, String address) {
        Views views = new Views();
        DeviceControlPresenter devices = new DeviceControlPresenter(screen);
        String id = bind(devices, views, mac, name, head);
        devices.setUploadPostionListener(views.of(IDeviceUploadPostionView.class));
        devices.uploadPosition(mac, lon, lat, address, "normal", id);
        views.await(host, "uploadPositionSuccess");
    }

    /** A device bound on the server and no more (no position uploaded yet); returns its id. */
    private String bind(DeviceControlPresenter devices, Views views, String mac, String name, String head) {
        devices.setBindDeviceView(views.of(IBindDeviceView.class));
        devices.bindDevice(mac, name, "4", head);
        return views.<DeviceBoundEnity>first(host, "bindDeviceSuccess").getId();
    }

    @Test
    public void placesTheDevicesOnTheMapAndBelowIt() {
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, "13711130001", "secret1");
        bindAt(screen, "C8:FD:19:00:02:01", "书包", "", "116.397", "39.909", "北京市东城区");
        bindAt(screen, "C8:FD:19:00:02:02", "钱包", InterfaceConfig.IMAGE_TYPE_WALLET_URL,
                "113.2644", "23.1291", "广州市越秀区");
        bindAt(screen, "C8:FD:19:00:02:03", "钥匙", InterfaceConfig.IMAGE_TYPE_KEY_URL,
                "121.4737", "31.2304", "上海市黄浦区");

        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.main_item_position).performClick();
        host.idle();
        host.idle();

        // each device's head (the server's picture, or the default head) stands on the map at its place
        BaiduMap map = ((MapView) main.findViewById(R.id.bMapView)).getMap();
        List<String> places = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            Marker marker = (Marker) overlay;
            places.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        assertEquals(3, places.size());
        assertTrue(places.toString(), places.contains("39.909,116.397") && places.contains("23.1291,113.2644")
                && places.contains("31.2304,121.4737"));

        // and in the strip below; a head tapped there opens its panel and centres the map on it
        RecyclerView strip = main.findViewById(R.id.rvFriendList);
        assertEquals(3, strip.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.head_image).performClick();
            host.idle();
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_map_bottom).getVisibility());
        List<String> panel = AppHost.texts(main.findViewById(R.id.rl_map_bottom));
        assertTrue(panel.toString(), panel.contains("钥匙") && panel.contains("上海市黄浦区"));
        assertEquals(31.2304, map.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void tappingADeviceWithNoPositionYetOpensItsPanel() {
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, "13711130002", "secret1");
        bindAt(screen, "C8:FD:19:00:02:11", "书包", "", "116.397", "39.909", "北京市东城区");
        bind(new DeviceControlPresenter(screen), new Views(), "C8:FD:19:00:02:12", "钥匙",
                InterfaceConfig.IMAGE_TYPE_KEY_URL);

        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.main_item_position).performClick();
        host.idle();
        host.idle();

        // the key has no place yet: its head in the strip still opens its panel, with no address
        RecyclerView strip = main.findViewById(R.id.rvFriendList);
        assertEquals(2, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.head_image).performClick();
        host.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_map_bottom).getVisibility());
        List<String> panel = AppHost.texts(main.findViewById(R.id.rl_map_bottom));
        assertTrue(panel.toString(), panel.contains("钥匙") && panel.contains("暂无地址信息"));
    }
}
