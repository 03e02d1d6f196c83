/*
 * Walks the add flow end to end on Robolectric. The chooser's three-lost choice is expected to
 * close the chooser and open the search with Type 4. Two fake trackers advertise before the search
 * starts, and only the one named MK-C3 is expected in the list. Tapping it should close the search
 * and start the bind screen with that tracker's MAC and the same Type. The Bluetooth LE feature
 * and the scan setup must be in place before any screen is started.
 */
package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.TrackerDevice;
import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;
import cn.galvetia.vangelis.makeonec.view.inside.ChooseThreeTypeActivity;
import cn.galvetia.vangelis.makeonec.view.inside.SearchDeviceActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostBindActivity;

/**
 * The old version's add flow: the device list's add button opens the type chooser, whose choice
 * opens the search; the trackers found near are listed and a tap opens the bind screen of that type.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // The feature is switched on before configScan runs, so it is already present when the
        // scan is configured.
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BleCentralManager.getInstance().configScan();
    }

    @Test
    public void choosesTheTypeSearchesAndOpensItsBindScreen() {
        TrackerDevice tracker = new TrackerDevice("C3:00:00:00:16:01", "MK-C3");
        tracker.advertise(-45);
        // A second advertiser with a stronger signal; the assertions below expect the search to
        // leave it out.
        new TrackerDevice("00:00:00:00:16:02", "Headphones").advertise(-40);
        Inside.onBind(host, BluetoothSearchService.class);

        // as DeviceListFragment's add button starts it
        ChooseThreeTypeActivity choose = host.start(new Intent(host.app, ChooseThreeTypeActivity.class));
        Inside.click(host, choose, R.id.three_type_three_lost);
        // The chooser finishes itself once its choice has started the search.
        assertTrue(choose.isFinishing());
        SearchDeviceActivity search = (SearchDeviceActivity) host.next();
        assertEquals(4, search.getIntent().getIntExtra("Type", 0));
        // Lets pending work run so the advertisements have reached the recycler before its texts
        // are read.
        host.idle();

        List<String> found = AppHost.texts(search.findViewById(R.id.search_device_recycler));
        assertTrue(found.toString(), found.contains("MK-C3"));
        assertFalse(found.toString(), found.contains("Headphones"));

        // The search is expected to finish itself as it hands the tapped tracker to the bind
        // screen.
        host.tap(search.findViewById(R.id.search_device_recycler), "MK-C3");
        assertTrue(search.isFinishing());
        Intent bind = Inside.started(host);
        assertEquals(ThreeLostBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(tracker.mac, bind.getStringExtra("Mac"));
        assertEquals(4, bind.getIntExtra("Type", 0));
    }
}
