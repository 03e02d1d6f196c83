/*
 * Tests the device tab of the main screen. Trackers bound on the stub server appear as list rows
 * with their state and are cached in the phone's device table. A row opens its page when tapped,
 * and an unbind followed by an update event removes the tracker from both list and cache. rows
 * flattens every text in the list view in order, so the assertions compare neighbouring entries: a
 * tracker's state text sits right after its name.
 */
package cn.galvetia.vangelis.makeonec.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.main.device.SettingModel;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

/**
 * The device tab: the user's trackers from the server, kept in the phone's SQLite, with the
 * advert row and each tracker's state; a row opens the tracker's details.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private static final String KEY = "C1:00:00:00:04:31";
    private static final String BAG = "C2:00:00:00:04:32";
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        Devices.newDatabase();
    }

    /**
     * Collects the list's texts in display order, the advert row included.
     */
    private static List<String> rows(MainActivity main) {
        return AppHost.texts(main.findViewById(R.id.lv_advertise));
    }

    @Test
    public void listsCachesAndOpensTheUsersTrackers() {
        host.signUp("13700000041", "123456");
        Devices.bind(host, "m101", "钥匙", KEY);
        DeviceInfo bag = Devices.bind(host, "m201", "书包", BAG);
        new SettingModel().setDeviceSetMode(BAG, "6", "0").toBlocking().first();
        Devices.inRange(KEY);
        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        host.wait(Duration.ofSeconds(1));

        List<String> rows = rows(main);
        // The state must be the entry right after the name (indexOf of the name plus 1); KEY is in
        // range but not yet connected, so it reads 不在附近.
        assertEquals(rows.toString(), rows.indexOf("钥匙") + 1, rows.indexOf("(不在附近)"));
        assertEquals(rows.toString(), rows.indexOf("书包") + 1, rows.indexOf("(ECO省电模式)"));
        // Loading the list also writes the server's mode 6 into the cached row.
        assertEquals("6", new DeviceTableOperator(host.app).queryDeviceInfo(BAG).getMode());
        Devices.connect(host, KEY);
        // After the connection is accepted, the same list shows 在附近 without the screen being
        // reopened.
        assertTrue(rows(main).contains("(在附近)"));

        // the advert row (place 0) opens its page
        ViewGroup list = main.findViewById(R.id.lv_advertise);
        // The loop keeps the last child whose advert image is visible; if none is, advert stays
        // null and performClick throws NullPointerException.
        View advert = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_advertise).getVisibility() == View.VISIBLE) {
                advert = list.getChildAt(i);
            }
        }
        advert.performClick();
        Intent page = Devices.started(host, WebActivity.class);
        // The failure message is the URL itself, so a wrong page shows what was opened.
        assertTrue(page.getStringExtra("msg_url"), page.getStringExtra("msg_url").endsWith("/static/adv/1.html"));

        host.tap(main.getWindow().getDecorView(), "书包");
        Intent details = Devices.started(host, DeviceDetailsActivity.class);
        assertEquals(BAG, ((DeviceInfo) details.getParcelableExtra("device_info")).getMac());

        // unbound elsewhere: the next refresh drops it from the list and the cache
        new SettingModel().unbindDeviceFromServer(bag).toBlocking().first();
        // The unbind alone changes only the server; posting updataDeviceList on the default
        // EventBus makes the tab fetch again.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        host.idle();
        // One second gives the refetch time to finish before the list is read.
        host.wait(Duration.ofSeconds(1));
        assertFalse(rows(main).contains("书包"));
        // Only KEY is left in the cache.
        assertEquals(1, new DeviceTableOperator(host.app).queryDevices().size());
    }

    @Test
    public void dropsTheOnlyTrackerOnceItIsUnbound() {
        // the server offers no advert for the device list
        host.server.clearAdverts();
        host.signUp("13700000042", "123456");
        DeviceInfo key = Devices.bind(host, "m101", "钥匙", KEY);
        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        host.wait(Duration.ofSeconds(1));
        assertTrue(rows(main).toString(), rows(main).contains("钥匙"));

        // the user's only tracker is unbound: the refreshed list is empty and shows no row of it
        new SettingModel().unbindDeviceFromServer(key).toBlocking().first();
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        host.idle();
        host.wait(Duration.ofSeconds(1));
        assertFalse(rows(main).toString(), rows(main).contains("钥匙"));
        // An empty list from the server also empties the device table instead of leaving the last
        // row behind.
        assertEquals(0, new DeviceTableOperator(host.app).queryDevices().size());
    }
}
