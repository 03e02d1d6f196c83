package cn.galvetia.vangelis.makeonec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.location.LocationFragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Marker;

/**
 * The location tab: the phone's own position and every tracker of the user as markers on the AMap
 * map, a tracker's info window opening its details. AMap draws nothing here (no native renderer)
 * and its positioning server does not answer: the test hands the phone's fix to the tab, which is
 * the app's AMapLocationListener, reads the markers the tab put on the map, and taps an info
 * window the way the map reports it, through the tab's OnInfoWindowClickListener.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTabTest {
    private Phone phone;

    @After
    public void tearDown() {
        phone.host.stop();
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(LocationFragment tab) throws Exception {
        Field field = LocationFragment.class.getDeclaredField("listMarker");
        field.setAccessible(true);
        return (List<Marker>) field.get(tab);
    }

    @Test
    public void mapShowsOwnPositionAndEveryTrackerWhoseInfoWindowOpensItsDetails() throws Exception {
        phone = new Phone("13900000701");
        DeviceInfo bag = phone.host.bind("m201", "书包", "AA:BB:CC:00:07:01");
        AppHost.upload(bag, 116.41, 39.91);
        DeviceInfo dog = phone.host.bind("m201", "小狗", "AA:BB:CC:00:07:02");
        AppHost.upload(dog, 116.42, 39.92);
        MainActivity main = phone.host.toMain();

        main.findViewById(R.id.rb_location).performClick();
        phone.host.idle();
        LocationFragment tab = (LocationFragment) main.getSupportFragmentManager()
                .findFragmentByTag(LocationFragment.TAG);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        fix.setAddress("北京市东城区正义路2号");
        tab.onLocationChanged(fix);
        phone.host.idle();

        Map<Object, Marker> byName = new HashMap<>();
        for (Marker marker : markers(tab)) {
            Object object = marker.getObject();
            byName.put(object instanceof DeviceInfo ? ((DeviceInfo) object).getAnotherName() : object, marker);
        }
        assertEquals(byName.keySet().toString(), 3, byName.size());
        Marker me = byName.get("user");
        assertEquals("当前位置", me.getTitle());
        assertEquals("北京市东城区正义路2号", me.getSnippet());
        assertEquals(39.90, me.getPosition().latitude, 1e-6);
        Marker bagMarker = byName.get("书包");
        assertEquals("书包 | 刚刚", bagMarker.getTitle());
        assertEquals("经度116.41000, 纬度39.91000", bagMarker.getSnippet());
        assertEquals(116.41, bagMarker.getPosition().longitude, 1e-6);
        assertEquals(39.92, byName.get("小狗").getPosition().latitude, 1e-6);

        // the phone's own marker has no details
        tab.onInfoWindowClick(me);
        assertNull(shadowOf(main).getNextStartedActivity());
        tab.onInfoWindowClick(bagMarker);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), details.getComponent().getClassName());
        DeviceInfo shown = details.getParcelableExtra("device_info");
        assertEquals("AA:BB:CC:00:07:01", shown.getMac());
    }
}
