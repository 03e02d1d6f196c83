package cn.galvetia.vangelis.makeonec.location;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.location.LocationFragment;

import com.amap.api.location.AMapLocation;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class T7ExploreTest {
    static void dump(android.view.View v, String ind) {
        System.out.println("V " + ind + v.getClass().getName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof android.view.ViewGroup) { android.view.ViewGroup g = (android.view.ViewGroup) v; for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  "); }
    }
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        com.igexin.sdk.PushManager.getInstance().initialize(host.app, cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService.class);
        host.signUp("13900000001", "123456");
        Map<String, String> q = new HashMap<>();
        q.put("mac", "AA:BB:CC:00:00:01");
        q.put("device_name", "C2");
        System.out.println("INFO " + new com.google.gson.Gson().toJson(NetWorkHelper.getInstance().getService().fetchDeviceInfo(q).toBlocking().first()));
        Map<String, String> b = new HashMap<>();
        b.put("m_id", "m201");
        b.put("head_img", "/static/images/spu/201.png");
        b.put("another_name", "书包");
        b.put("mac", "AA:BB:CC:00:00:01");
        System.out.println("BIND " + new com.google.gson.Gson().toJson(NetWorkHelper.getInstance().getService().uploadBindResultToServer(b).toBlocking().first()));
        Map<String, String> u = new HashMap<>();
        u.put("eq_id", "6"); u.put("longitude", "116.41"); u.put("latitude", "39.91"); u.put("address", "北京市东城区东华门街道"); u.put("electric_voltage", "80"); u.put("type", "1");
        System.out.println("UP " + new com.google.gson.Gson().toJson(NetWorkHelper.getInstance().getService().uploadDeviceLocation(u).toBlocking().first()));
        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.rb_location).performClick();
        host.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        LocationFragment lf = (LocationFragment) main.getSupportFragmentManager().findFragmentByTag(LocationFragment.TAG);
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(39.9);
        loc.setLongitude(116.4);
        loc.setAddress("北京市东城区");
        lf.onLocationChanged(loc);
        host.idle();
        com.amap.api.maps.AMap map = ((com.amap.api.maps.TextureMapView) lf.getView().findViewById(R.id.map)).getMap();
        for (com.amap.api.maps.model.Marker m : map.getMapScreenMarkers()) System.out.println("MARKER " + m.getTitle() + " / " + m.getSnippet() + " / " + m.getObject()+ " / " + m.getPosition());
        for (com.amap.api.maps.model.Marker m : map.getMapScreenMarkers()) if (m.getObject() instanceof android.os.Parcelable) lf.onInfoWindowClick(m);
        lf.getView().findViewById(R.id.rl_loc_switch).performClick();
        host.idle();
        System.out.println("TEXTS1 " + AppHost.texts(lf.getView()));
        lf.getView().findViewById(R.id.rl_loc_switch).performClick();
        host.idle();
        System.out.println("TEXTS2 " + AppHost.texts(lf.getView()));
        dump(lf.getView(), "");
        Intent next = shadowOf(host.app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
        host.stop();
    }
}
