/*
 * Drives the love and child tracker details screens and the position page in a Robolectric-run
 * app. Each details test signs up a new user against the host's server, then goes through the
 * tracker's bind screen with the private bound helper and reads the screen's texts after each
 * click. The love test also follows the position page as it starts the location service and feeds
 * that service a simulated GPS fix. The position-page test skips binding: it stores two devices
 * directly and builds the map activity over them.
 */
package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.view.inside.ChildBindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ChildProfileActivity;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeMapActivity;
import cn.galvetia.vangelis.makeonec.view.inside.LoveBindActivity;

import com.orhanobut.hawk.Hawk;

/**
 * The details of a love or child tracker, as its bind screen opens them: the device shown, its
 * settings page (misjudge mode kept for it), and its position page with the phone's own position.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleModeDetailsTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own host;
     * host.app, host.server and the idle and next helpers all come from it.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** Bound from its bind screen (opened by the search), which opens its details. */
    private DoubleModeDetailsActivity bound(Class<? extends Activity> bindScreen, int type,
                                            int nameField, int ok, String mac, String name) {
        // Registers the BLE service's binder with Robolectric before the bind screen starts, so a
        // bind to BleConnectService made while binding gets this service instead of nothing.
        Inside.onBind(host, BleConnectService.class);
        // The callers pass 3 with the love bind screen and 2 with the child one, together with the
        // tracker's MAC.
        Activity bind = host.start(new Intent(host.app, bindScreen)
                .putExtra("Mac", mac).putExtra("Type", type));
        Inside.type(bind, nameField, name);
        // click also idles the looper, so the bind's work and the start of the next activity have
        // run before host.next is asked for it.
        Inside.click(host, bind, ok);
        // The cast throws if the bind led to any other screen, which fails the test.
        return (DoubleModeDetailsActivity) host.next();
    }

    @Test
    public void loveTrackerShowsItsSettingsAndPosition() {
        // Each test signs up with its own number, so accounts on the server stay apart between
        // tests.
        Inside.signUp(host, "13700016031");
        String mac = "C3:00:00:00:16:31";
        DoubleModeDetailsActivity details = bound(LoveBindActivity.class, 3, R.id.love_bind_name,
                R.id.love_bind_ok, mac, "心意");
        // List.contains compares whole strings, so each expected text must be exactly one entry of
        // the list, not part of a longer one.
        List<String> shown = Inside.texts(details);
        assertTrue(shown.toString(), shown.contains("心意"));
        assertTrue(shown.toString(), shown.contains("设备未连接"));
        assertTrue(shown.toString(), shown.contains("纪念日"));

        // its settings page: misjudge mode on, kept for this tracker, the hint not shown again
        Inside.click(host, details, R.id.love_details_device_settings);
        shown = Inside.texts(details);
        assertTrue(shown.toString(), shown.contains("提醒铃声"));
        assertTrue(shown.toString(), shown.contains("已是最新版本"));
        // A finger tap rather than performClick, since the switch reacts to touch; touch then
        // waits a second for the switch animation.
        Inside.touch(host, details, R.id.device_settings_dnd);
        // The key is a fixed prefix plus this tracker's MAC, so the setting belongs to one
        // tracker; the false default makes a missing entry fail.
        assertTrue(Hawk.get("hawk_device_is_misjudge" + mac, false));
        // The dialog's do-not-prompt-again button sets a flag whose key has no MAC, so it holds
        // for every tracker.
        host.answer("不再提示");
        assertTrue(Hawk.get("hawk_device_open_misjudge_dialog_not_show_again", false));
        assertFalse(details.findViewById(R.id.device_settings_disconnect_ring).isEnabled());
        Inside.click(host, details, R.id.device_settings_back);
        // The settings page and the details share one activity, so going back is checked on the
        // same screen's texts.
        assertTrue(Inside.texts(details).contains("绑定另一半"));

        // its position page, where the phone's own fix shows when the location service has one
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.94);
        // Drops the milliseconds, e.g. 1700000123456 becomes 1700000123000, so the fix's time is a
        // whole second wherever it is stored or formatted.
        fix.setTime(System.currentTimeMillis() / 1000 * 1000);
        Inside.click(host, details, R.id.love_details_check_position);
        // The position page must be opened for the same tracker, which it gets as the Mac extra.
        DoubleModeMapActivity map = (DoubleModeMapActivity) host.next();
        assertEquals(mac, map.getIntent().getStringExtra("Mac"));
        shown = Inside.texts(map);
        // Before any fix the page shows its no-time placeholder and its loading text.
        assertTrue(shown.toString(), shown.contains("未记录到时间"));
        assertTrue(shown.toString(), shown.contains("正在获取中..."));
        // The page's start request is taken from Robolectric's queue; it only records the request
        // and does not run the service.
        Intent location = startedService(LocationService.class);
        assertEquals("ForeLocation", location.getAction());
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // Runs the service by hand with the recorded intent, so whatever it sets up with the
        // LocationManager is in place before the fix arrives.
        Robolectric.buildService(LocationService.class, location).create().startCommand(0, 1);
        // The shadow manager hands the fix to the listeners registered with it, and idle then lets
        // the update reach the page.
        shadowOf(locations).simulateLocation(fix);
        host.idle();
        shown = Inside.texts(map);
        assertFalse(shown.toString(), shown.contains("正在获取中..."));
        // Same pattern and locale as the expected display, with the default time zone on both
        // sides, so the strings match to the second.
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(fix.getTime()))));
    }

    /** Handed another tracker while open, the position page still shows it after a pause. */
    @Test
    public void positionPageKeepsTheTrackerItWasLastHanded() {
        Inside.signUp(host, "13700016033");
        // Goes after signUp, which calls DaoUtils.init; the first device has no coordinates, the
        // second has coordinates, an address and a time.
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(new Device(33L, "宝宝", "C3:00:00:00:16:33",
                "2", "on", "", "off", "", "", "", "", ""));
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(new Device(34L, "心意", "C3:00:00:00:16:34",
                "3", "on", "", "off", "", "113.94", "22.54", "深圳市南山区科技园", "2026-12-17 10:00:00"));
        // setup takes the map activity through create, start and resume for the first device.
        ActivityController<DoubleModeMapActivity> map = Robolectric.buildActivity(DoubleModeMapActivity.class,
                new Intent(host.app, DoubleModeMapActivity.class).putExtra("Mac", "C3:00:00:00:16:33").putExtra("Type", 2)).setup();
        // Hands the second device over through onNewIntent; the pause and resume after it stand
        // for the page coming back into view.
        map.newIntent(new Intent(host.app, DoubleModeMapActivity.class).putExtra("Mac", "C3:00:00:00:16:34").putExtra("Type", 3));
        map.pause().resume();
        host.idle();
        List<String> shown = Inside.texts(map.get());
        // Only the second device has an address, so seeing it shows the page follows the latest
        // intent, not the one it was created with.
        assertTrue(shown.toString(), shown.contains("深圳市南山区科技园"));
        // Ends the activity's lifecycle so it does not outlive the test.
        map.pause().stop().destroy();
    }

    @Test
    public void childTrackerOpensItsSettingsAndProfile() {
        Inside.signUp(host, "13700016032");
        DoubleModeDetailsActivity details = bound(ChildBindActivity.class, 2, R.id.kids_bind_name,
                R.id.kids_bind_ok, "C3:00:00:00:16:32", "宝宝");
        List<String> shown = Inside.texts(details);
        assertTrue(shown.toString(), shown.contains("宝宝"));
        // The child's details show the child profile entry in place of the love tracker's
        // anniversary.
        assertTrue(shown.toString(), shown.contains("孩子资料"));

        Inside.click(host, details, R.id.kids_details_device_settings);
        // The child tracker's settings page shows its do-not-disturb entry.
        assertTrue(Inside.texts(details).contains("勿扰模式"));
        Inside.click(host, details, R.id.device_settings_back);
        assertTrue(Inside.texts(details).contains("孩子资料"));

        Inside.click(host, details, R.id.kids_details_add_profile);
        // Inside.started drains the queue of requested activities and keeps the last one without
        // starting it, so the profile screen must be the last start asked for.
        assertEquals(ChildProfileActivity.class.getName(), Inside.started(host).getComponent().getClassName());
    }

    /** The last start of this service the app asked for. */
    private Intent startedService(Class<?> cls) {
        Intent found = null;
        // getNextStartedService removes each intent it returns, so the loop empties the queue and
        // a later call sees only newer starts; the last match wins, and null comes back when none
        // match.
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            // Started intents without a component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        return found;
    }
}
