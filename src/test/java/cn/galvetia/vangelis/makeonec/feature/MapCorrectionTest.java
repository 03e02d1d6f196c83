package cn.galvetia.vangelis.makeonec.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.MapCorrectionActivity;

/**
 * Map correction, opened as DeviceDetailsActivity.onCorrectionClick opens it with the latest
 * location: the map is moved under the device marker and 确定 stores the marker's place for that
 * location.
 */
@RunWith(RobolectricTestRunner.class)
public class MapCorrectionTest {
    private AppHost host;
    private Tracker tracker;

    @Before
    public void setUp() {
        host = new AppHost();
        Tracker.signUp(host, "13900000051");
        tracker = Tracker.bind("小狗", "C2:00:00:00:00:06");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private LatestLocationBean latest() {
        return NetWorkHelper.getInstance().getService()
                .getNewLocation(Integer.parseInt(tracker.info.getId()), 0, 0).toBlocking().first().getResponse();
    }

    @Test
    public void storesTheMarkersPlaceForTheLatestLocation() {
        tracker.upload(116.40, 39.90);
        Intent intent = new Intent(host.app, MapCorrectionActivity.class);
        intent.putExtra("device_info", (Parcelable) tracker.info);
        intent.putExtra("emergencyLocationBean", (Parcelable) tracker.mode);
        intent.putExtra("latestLocationBean", (Parcelable) latest());
        intent.putExtra("upTime", "10:00");
        intent.putExtra("motionStatus", "静止");
        MapCorrectionActivity screen = host.start(intent);

        ((TextureMapView) screen.findViewById(R.id.correction_map)).getMap()
                .moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.91, 116.42)));
        host.idle();
        host.click(screen, "确定");
        assertTrue(screen.isFinishing());
        LatestLocationBean corrected = latest();
        assertEquals(116.42, Double.parseDouble(corrected.getLongitude()), 1e-6);
        assertEquals(39.91, Double.parseDouble(corrected.getLatitude()), 1e-6);
    }
}
