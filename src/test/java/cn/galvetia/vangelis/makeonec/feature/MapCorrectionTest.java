package cn.galvetia.vangelis.makeonec.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Rule;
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
    @Rule
    public final AppHost host = new AppHost();
    private Tracker tracker;

    @Before
    public void setUp() {
        host.signUp("13900000051", "123456");
        tracker = Tracker.bind(host, "小狗", "C2:00:00:00:00:06");
    }

    private LatestLocationBean latest() {
        return NetWorkHelper.getInstance().getService()
                .getNewLocation(Integer.parseInt(tracker.info.getId()), 0, 0).toBlocking().first().getResponse();
    }

    /**
     * The camera listener the app set on the map. With no renderer here, gestures never reach it,
     * so the test reports the pan itself; the SDK keeps the listener in its map delegate.
     */
    private static AMap.OnCameraChangeListener cameraListener(AMap map) throws IllegalAccessException {
        for (Field field : AMap.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                continue;
            }
            field.setAccessible(true);
            Object delegate = field.get(map);
            for (Field inner : delegate == null ? new Field[0] : delegate.getClass().getDeclaredFields()) {
                if (inner.getType() == AMap.OnCameraChangeListener.class) {
                    inner.setAccessible(true);
                    return (AMap.OnCameraChangeListener) inner.get(delegate);
                }
            }
        }
        throw new AssertionError("no camera listener");
    }

    @Test
    public void storesTheMarkersPlaceForTheLatestLocation() throws IllegalAccessException {
        tracker.upload(116.40, 39.90);
        Intent intent = new Intent(host.app, MapCorrectionActivity.class);
        intent.putExtra("device_info", (Parcelable) tracker.info);
        intent.putExtra("emergencyLocationBean", (Parcelable) tracker.mode);
        intent.putExtra("latestLocationBean", (Parcelable) latest());
        intent.putExtra("upTime", "10:00");
        intent.putExtra("motionStatus", "静止");
        MapCorrectionActivity screen = host.start(intent);

        // the user pans the map at the same zoom: the marker follows the centre
        AMap map = ((TextureMapView) screen.findViewById(R.id.correction_map)).getMap();
        cameraListener(map).onCameraChangeFinish(new CameraPosition(new LatLng(39.91, 116.42), 17, 0, 0));
        host.click(screen, "确定");
        assertTrue(screen.isFinishing());
        LatestLocationBean corrected = latest();
        assertEquals(116.42, Double.parseDouble(corrected.getLongitude()), 1e-6);
        assertEquals(39.91, Double.parseDouble(corrected.getLatitude()), 1e-6);
    }
}
