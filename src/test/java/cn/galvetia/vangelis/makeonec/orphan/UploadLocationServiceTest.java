package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.amap.api.location.AMapLocationClient;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.view.service.UploadLocationService;

/**
 * A C2 tracker asks for the phone's position: the upload service, started for it, takes the phone's
 * first fix and, once the tracker has sent its state (A=3, A=c, then A=d), posts the position with
 * that state (/v2/location/phone_up).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLocationServiceTest {

    private static LatestLocationBean latest(DeviceInfo device) {
        return NetWorkHelper.getInstance().getService().getNewLocation(Integer.parseInt(device.getId()), 0, 0)
                .toBlocking().first().getResponse();
    }

    @Test
    public void postsThePhonesPositionWithTheTrackersState() throws Exception {
        AppHost host = new AppHost();
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Phone.signUp(host, "13800138030");
        DeviceInfo c2 = Phone.bind("AA:BB:CC:00:02:30", "m201", "书包");
        new DeviceTableOperator(host.app).updateIfExistsElseInsert(c2);
        Tracker tracker = new Tracker(c2.getMac());
        BleCentralManager.getInstance().connect(c2.getMac(), null);
        host.idle();

        UploadLocationService.startUploadFromDeviceAsk(c2.getMac(), "1");
        Intent started = shadowOf(host.app).getNextStartedService();
        UploadLocationService service = Robolectric.buildService(UploadLocationService.class, started)
                .create().startCommand(0, 1).get();
        Field client = UploadLocationService.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        Phone.listenerOf((AMapLocationClient) client.get(service)).onLocationChanged(Phone.fix(116.40, 39.91));
        host.idle();

        tracker.send("A=3,3.95,80,2");
        tracker.send("A=c,1,600");
        host.idle();
        assertNotEquals("39.91", latest(c2).getLatitude());
        tracker.send("A=d,0,7");
        host.idle();

        LatestLocationBean latest = latest(c2);
        assertEquals("116.4", latest.getLongitude());
        assertEquals("39.91", latest.getLatitude());
        host.stop();
    }
}
