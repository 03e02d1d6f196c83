/*
 * Checks that starting the main screen starts LocationService in the foreground, and that the
 * service uploads the phone's last GPS fix as the place of a bound device that is not connected. A
 * device is bound on the server and a fix is planted in Robolectric's LocationManager before
 * MainActivity starts. The LocationService start intent is then picked out of the started services
 * and run by hand. The result is read back from the server's device list and from the phone's own
 * database.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.model.device.IBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IGetBindDeviceView;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.view.MainActivity;

/** The old version's location service: the phone's position becomes the place of a device it lost. */
@RunWith(RobolectricTestRunner.class)
public class OldLocationServiceTest {
    /**
     * Used both for the bind and for looking up the stored device row afterwards.
     */
    private static final String MAC = "C8:FD:19:00:03:01";
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Before each test, OldApp's fresh-process setup runs and BleConnectService is made bindable,
     * before any screen opens.
     */
    @Before
    public void setUp() {
        OldApp.newProcess(host.app);
        OldApp.bindable(host.app, BleConnectService.class);
    }

    @Test
    public void uploadsThePhonesPositionForTheDevicesNotConnected() {
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, "13711160001", "secret1");
        Views views = new Views();
        DeviceControlPresenter devices = new DeviceControlPresenter(screen);
        devices.setBindDeviceView(views.of(IBindDeviceView.class));
        devices.bindDevice(MAC, "雨伞", "4", "");
        views.await(host, "bindDeviceSuccess");
        // the phone's own fix, from its GPS
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // Planted as the last known GPS location, so no real location provider is needed.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // the main screen stores the device and starts the service in the foreground; the
        // device is not connected, so the fix is uploaded as its place
        host.start(new Intent(host.app, MainActivity.class));
        Intent start = null;
        // Drains every recorded service start; if LocationService appears more than once the last
        // one is kept, and other services are ignored.
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (LocationService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        assertNotNull(start);
        // The start must carry the foreground action.
        assertEquals(LocationService.FORE_LOCATION, start.getAction());
        // Robolectric only records started services, so the service is built from that intent and
        // given one start command by hand, with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        // Lets the pending upload work finish before the list is read.
        host.idle();

        devices.setGetBindDevicesView(views.of(IGetBindDeviceView.class));
        devices.getBindDevices("1", "1000");
        BindDeviceEnity.PositionBean position =
                views.<List<BindDeviceEnity>>first(host, "getBindDevicesSuccess").get(0).getPosition();
        // Coordinates come back as strings, so they are parsed and compared within 1e-6.
        assertEquals(120.1551, Double.parseDouble(position.getLongitude()), 1e-6);
        assertEquals(30.2741, Double.parseDouble(position.getLatitude()), 1e-6);
        // Android's geocoder knows no address here
        assertEquals("未记录到位置信息", position.getAddress());
        // The phone's database row for this MAC also holds the uploaded latitude.
        Device stored = DaoUtils.getDeviceManagerInstance().getDeviceByMac(MAC);
        assertEquals(30.2741, Double.parseDouble(stored.getLatitude()), 1e-6);
    }
}
