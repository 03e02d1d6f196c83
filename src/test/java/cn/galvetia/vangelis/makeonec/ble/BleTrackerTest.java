package cn.galvetia.vangelis.makeonec.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.TrackerDevice;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.BleManager.BleMessageManager;
import cn.galvetia.vangelis.makeonec.entity.main.MessageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.RetrofitService;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceSettingModel;
import cn.galvetia.vangelis.makeonec.model.main.device.SearchDeviceModel;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.service.BleService;
import cn.galvetia.vangelis.makeonec.util.CacheHelper;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceSettingActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceToBreakOffActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.SearchDeviceActivity;
import cn.galvetia.vangelis.makeonec.view.service.MediaPlayService;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.SPUtils;

/**
 * Trackers over BLE: searching for them, binding one, and watching the bound ones. The test plays
 * each tracker through Robolectric's BLE shadows (see TrackerDevice).
 */
@RunWith(RobolectricTestRunner.class)
public class BleTrackerTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The tests share one JVM, so the app's BLE central and database outlive each test: the
        // central takes this test's scanner (as when Bluetooth comes on again), and the phone has
        // no tracker stored yet, as after a fresh install.
        BleCentralManager.getInstance().configScan();
        new DeviceTableOperator(host.app).clearTable();
    }

    @After
    public void tearDown() {
        // the trackers of this test go out of reach of the next one, and its phone forgets them
        host.idle();
        BleCentralManager.disconnectAllDevice();
        host.idle();
        new DeviceTableOperator(host.app).clearTable();
    }

    /** From the launcher to the main screen of a logged-in user. */
    private MainActivity toMain() {
        Activity screen = host.launch();
        for (int i = 0; i < 5 && !(screen instanceof MainActivity); i++) {
            host.wait(Duration.ofSeconds(2));
            Activity next = host.next();
            if (next == null) {
                host.click(screen, "跳过");
                next = host.next();
            }
            screen = next;
        }
        return (MainActivity) screen;
    }

    /** The device tab's search entry (title left icon), then the search page it opens. */
    private SearchDeviceActivity openSearch(MainActivity main) {
        shadowOf(host.app).clearNextStartedActivities();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceFragment) {
                f.getView().findViewById(R.id.w_iv_title_left).performClick();
            }
        }
        host.idle();
        return (SearchDeviceActivity) host.next();
    }

    /** The last start the app asked of this service since the last call (null if none). */
    private Intent startedService(Class<?> cls) {
        Intent found = null;
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** Idles until the tracker got something from the phone (the C3 handshake waits on a timer). */
    private String awaitReceived(TrackerDevice tracker) {
        String text = "";
        for (int i = 0; i < 10 && text.isEmpty(); i++) {
            host.idle();
            text = tracker.takeReceived();
        }
        return text;
    }

    /** The device as the server lists it to the logged-in user. */
    private static DeviceInfo onServer(String mac) {
        for (DeviceInfo d : NetWorkHelper.getInstance().getService().listDevice().toBlocking().first().getResponse()) {
            if (d.getMac().equals(mac)) {
                return d;
            }
        }
        return null;
    }

    /**
     * A tracker bound on this phone earlier: on the server as DeviceSettingPresenter binds it, with
     * a position the phone uploaded for it, and stored in the phone's SQLite.
     */
    private void boundEarlier(TrackerDevice tracker, String name) {
        bindOnServer(tracker, name);
        new DeviceTableOperator(host.app).updateIfExistsElseInsert(onServer(tracker.mac));
    }

    /**
     * A tracker of the logged-in user, bound on the server with what DeviceSettingPresenter sends,
     * with a position the phone uploaded for it.
     */
    private static DeviceInfo bindOnServer(TrackerDevice tracker, String name) {
        RetrofitService api = NetWorkHelper.getInstance().getService();
        DeviceInfo product = new SearchDeviceModel().fetchDeviceInfo(tracker.mac, tracker.device.getName())
                .toBlocking().first();
        Map<String, String> bind = new HashMap<>();
        bind.put("m_id", product.getMId());
        bind.put("head_img", "/static/images/logo_1.png");
        bind.put("another_name", name);
        bind.put("mac", tracker.mac);
        bind.put("version", "1.0");
        DeviceInfo bound = api.uploadBindResultToServer(bind).toBlocking().first().getResponse();
        new DeviceSettingModel().uploadDeviceC1Location(bound.getId(), "113.94", "22.54", "90", "1")
                .toBlocking().first();
        return bound;
    }

    /** The titles of the logged-in user's messages, newest first. */
    private static List<String> messageTitles() {
        Map<String, String> page = new HashMap<>();
        page.put("pageNo", "1");
        page.put("pageSize", "10");
        List<String> titles = new ArrayList<>();
        for (MessageBean m : NetWorkHelper.getInstance().getService().listMsg(page).toBlocking().first().getResponse()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /** The alarm overlays the app shows over other apps (left behind, call), by their texts. */
    private List<List<String>> overlays() {
        List<List<String>> out = new ArrayList<>();
        for (View view : host.windows()) {
            if (view.findViewById(R.id.actv_leave_location) != null || view.findViewById(R.id.tv_ok) != null) {
                out.add(AppHost.texts(view));
            }
        }
        return out;
    }

    private View overlayButton(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        return null;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : AppHost.texts(dialog.getWindow().getDecorView());
    }

    /**
     * The system's part when the app binds BleConnectService: the service is created and its binder
     * handed to the binding caller.
     */
    private BleConnectService connectServiceOnBind() {
        BleConnectService service = Robolectric.buildService(BleConnectService.class).create().get();
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, BleConnectService.class), service.onBind(null));
        return service;
    }

    /** Found by a search from the main screen, offered by the search page, opened for binding. */
    private DeviceSettingActivity openBindPage(MainActivity main, TrackerDevice tracker, String model) {
        tracker.advertise(-45);
        SearchDeviceActivity search = openSearch(main);
        tap(search, model);
        connectServiceOnBind();
        return (DeviceSettingActivity) host.next();
    }

    /** Taps the list item (row, photo) that shows this text. */
    private void tap(Activity screen, String text) {
        View item = AppHost.byText(screen.getWindow().getDecorView(), text);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        host.idle();
    }

    /** Picks the preset photo with this name (which names the device) and taps 完成. */
    private void pickAndFinish(DeviceSettingActivity setting, String preset) {
        tap(setting, preset);
        host.click(setting, "完成");
    }

    @Test
    public void searchListsNearTrackersAndOpensTheBindPage() {
        host.signUp("13800000601", "123456");
        new TrackerDevice("C2:00:00:00:06:01", "MK-C2").advertise(-60);
        new TrackerDevice("C1:00:00:00:06:02", "MK-C1").advertise(-70);
        new TrackerDevice("00:00:00:00:06:03", "Headphones").advertise(-40);

        SearchDeviceActivity search = openSearch(toMain());
        List<String> shown = AppHost.texts(search.findViewById(R.id.search_device_rv));
        assertTrue(shown.toString(), shown.contains("C2 定位器"));
        assertFalse(shown.toString(), shown.contains("C1 防丢器"));
        assertTrue(String.valueOf(dialogTexts()), dialogTexts().contains("C2 定位器"));

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_button).performClick();
        host.idle();
        Intent bind = shadowOf(host.app).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), bind.getComponent().getClassName());
    }

    @Test
    public void bindsAC2TrackerThroughItsHandshakeAndSetsItsMode() {
        host.signUp("13800000602", "123456");
        TrackerDevice tracker = new TrackerDevice("C2:00:00:00:06:11", "MK-C2");
        DeviceSettingActivity setting = openBindPage(toMain(), tracker, "C2 定位器");
        pickAndFinish(setting, "钥匙");

        String verify = tracker.takeReceived();
        assertTrue(verify, verify.matches("C=a,sdc2\\d{10}\\\\r\\\\n"));
        tracker.send("A=a,1\r\n");
        host.idle();
        assertEquals("C=1,1\\r\\n", tracker.takeReceived());
        for (String frame : new String[] {"A=1,1", "A=3,80,4.1,0", "A=6,v1.2", "A=2,1,89860012345678901234,",
                "A=2,2,865123456789012", "A=8,"}) {
            tracker.send(frame + "\r\n");
            host.idle();
        }

        DeviceInfo stored = new DeviceTableOperator(host.app).queryDeviceInfo(tracker.mac);
        assertEquals("钥匙", stored.getAnotherName());
        DeviceInfo bound = onServer(tracker.mac);
        assertEquals(stored.getId(), bound.getId());
        assertEquals("V1.2", bound.getVersion());
        Intent service = startedService(BleService.class);
        assertEquals(tracker.mac, service.getStringExtra("mac"));
        // the mode the server names is written to the tracker
        String mode = tracker.takeReceived();
        assertTrue(mode, mode.matches("c=4,0,\\d+"));
        assertEquals(DeviceDetailsActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindsC1AndC3TrackersThroughTheirHandshakes() {
        host.signUp("13800000603", "123456");
        MainActivity main = toMain();
        TrackerDevice c1 = new TrackerDevice("C1:00:00:00:06:12", "MK-C1");
        pickAndFinish(openBindPage(main, c1, "C1 防丢器"), "钱包");
        assertEquals("\u0003", c1.takeReceived());
        c1.send("V=1.0.5\r\n");
        host.idle();
        assertEquals("1.0.5", onServer(c1.mac).getVersion());

        TrackerDevice c3 = new TrackerDevice("C3:00:00:00:06:13", "MK-C3");
        pickAndFinish(openBindPage(main, c3, "C3 温湿度防丢器"), "背包");
        String verify = awaitReceived(c3);
        assertTrue(verify, verify.matches("d=sdc3\\d{10}\\\\r\\\\nd=0e\\\\r\\\\n"));
        c3.send("u=0e,0105\r\n");
        host.idle();
        assertEquals("d=0c\\r\\n", c3.takeReceived());
        c3.send("u=0c,3.9,85\r\n");
        host.idle();
        DeviceInfo bound = onServer(c3.mac);
        assertEquals("背包", bound.getAnotherName());
        assertEquals("0105", bound.getVersion());
        assertEquals(85, bound.getBat());
        assertNotNull(new DeviceTableOperator(host.app).queryDeviceInfo(c3.mac));
    }

    @Test
    public void aTrackerBoundToAnotherUserIsRefused() {
        host.signUp("13800000604", "123456");
        TrackerDevice tracker = new TrackerDevice("C2:00:00:00:06:14", "MK-C2");
        bindOnServer(tracker, "钥匙");
        host.signUp("13800000605", "123456");

        tracker.advertise(-45);
        openSearch(toMain());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_button).performClick();
        host.idle();
        assertEquals("设备已经被绑定", AppHost.lastToast());
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());
    }

    /**
     * A handshake that breaks (an unreadable version, a reply lost as the tracker drops) fails the
     * bind: the wait ends with the error.
     */
    @Test
    public void aBrokenHandshakeFailsTheBind() {
        host.signUp("13800000606", "123456");
        MainActivity main = toMain();
        TrackerDevice unread = new TrackerDevice("C3:00:00:00:06:17", "MK-C3");
        pickAndFinish(openBindPage(main, unread, "C3 温湿度防丢器"), "背包");
        awaitReceived(unread);
        unread.send("u=0e,1.0.12\r\n");
        host.idle();
        assertEquals("绑定设备失败", AppHost.lastToast());
        assertEquals(null, dialogTexts());
        assertEquals(null, onServer(unread.mac));

        TrackerDevice c2 = new TrackerDevice("C2:00:00:00:06:15", "MK-C2");
        pickAndFinish(openBindPage(main, c2, "C2 定位器"), "钥匙");
        assertTrue(dialogTexts() != null);
        c2.send("A=a,1\r\n");
        c2.leave();
        host.idle();
        assertEquals(null, dialogTexts());
    }

    /** A C3 that drops after its version reply, so its battery query cannot be written, fails the bind. */
    @Test
    public void aC3LostMidHandshakeFailsTheBind() {
        host.signUp("13800000607", "123456");
        TrackerDevice c3 = new TrackerDevice("C3:00:00:00:06:16", "MK-C3");
        pickAndFinish(openBindPage(toMain(), c3, "C3 温湿度防丢器"), "背包");
        awaitReceived(c3);
        c3.send("u=0e,0105\r\n");
        c3.leave();
        host.idle();
        assertEquals(null, dialogTexts());
    }

    /** A C3's call button opens the call window; its next upload also reports the call. */
    @Test
    public void aC3CallIsReportedWithItsNextUpload() throws Exception {
        TrackerDevice c3 = connected("13800000618", "C3:00:00:00:06:29", "MK-C3");
        c3.takeReceived();
        c3.send("u=02\r\n");
        host.idle();
        assertEquals(Arrays.asList(Arrays.asList("钥匙", "正在呼叫您", "我知道了")), overlays());
        assertEquals("d=0c\\r\\n", c3.takeReceived());
        c3.send("u=0c,3.9,85\r\n");
        host.idle();
        // the phone's fix, given again 6 s later: AMap's first report (an error, here) may come
        // before it, and the app takes no fix within 5 s of the first one
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(116.41);
        fix.setLatitude(39.92);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        AMapLocationListener phone = AppHost.locationListener(BleMessageManager.getInstance().mlocationClient);
        phone.onLocationChanged(fix);
        host.wait(Duration.ofSeconds(6));
        phone.onLocationChanged(fix);
        List<String> titles = messageTitles();
        for (int i = 0; i < 10 && titles.isEmpty(); i++) {
            host.idle();
            titles = messageTitles();
        }
        assertEquals(Arrays.asList("设备呼叫|钥匙"), titles);
    }

    /** A bound C1 of the logged-in user, near the phone: the main screen connects it. */
    private TrackerDevice connectedC1(String phone, String mac) {
        return connected(phone, mac, "MK-C1");
    }

    /** A bound tracker of this model, named 钥匙, near the phone: the main screen connects it. */
    private TrackerDevice connected(String phone, String mac, String model) {
        host.signUp(phone, "123456");
        TrackerDevice tracker = new TrackerDevice(mac, model);
        boundEarlier(tracker, "钥匙");
        toMain();
        for (int i = 0; i < 10 && !BleCentralManager.isConnected(mac); i++) {
            host.idle();
        }
        assertTrue(BleCentralManager.isConnected(mac));
        return tracker;
    }

    @Test
    public void aTrackerLeftBehindRaisesTheAlarm() {
        TrackerDevice tracker = connectedC1("13800000611", "C1:00:00:00:06:21");
        shadowOf(host.app).clearStartedServices();
        tracker.leave();
        host.wait(Duration.ofSeconds(11));

        assertTrue(overlays().toString(), overlays().contains(Arrays.asList("钥匙 已经离您而去", "知道了", "查看离开位置")));
        assertEquals(R.raw.dis_audio, startedService(MediaPlayService.class).getIntExtra(MediaPlayService.RES_RAW_ID, 0));
        assertEquals("设备脱手提醒|钥匙", messageTitles().get(0));

        overlayButton(R.id.actv_leave_location).performClick();
        host.idle();
        Activity map = host.next();
        assertTrue(String.valueOf(map), map instanceof DeviceToBreakOffActivity);
        assertEquals(new DeviceTableOperator(host.app).queryDeviceInfo(tracker.mac).getAddress(),
                ((TextView) map.findViewById(R.id.tv_adds)).getText().toString());
    }

    @Test
    public void aReturningTrackerEndsTheAlarmAndTheNextDropWithinHalfAnHourIsQuiet() {
        TrackerDevice tracker = connectedC1("13800000612", "C1:00:00:00:06:22");
        tracker.leave();
        host.wait(Duration.ofSeconds(11));
        assertEquals(1, overlays().size());

        tracker.comeBack();
        host.wait(Duration.ofSeconds(4));
        assertTrue(BleCentralManager.isConnected(tracker.mac));
        assertEquals(0, overlays().size());
        assertEquals(MediaPlayService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());

        tracker.leave();
        host.wait(Duration.ofSeconds(11));
        assertEquals(0, overlays().size());
        assertEquals(1, messageTitles().size());
    }

    @Test
    public void theTrackerButtonCallsThePhoneAndBatteryReportsAreKept() {
        TrackerDevice tracker = connectedC1("13800000613", "C1:00:00:00:06:23");
        shadowOf(host.app).clearStartedServices();
        tracker.send(new byte[] {0x02});
        host.idle();
        assertEquals(Arrays.asList(Arrays.asList("钥匙", "正在呼叫您", "我知道了")), overlays());
        assertEquals(R.raw.call_audio, startedService(MediaPlayService.class).getIntExtra(MediaPlayService.RES_RAW_ID, 0));
        // the phone asks the tracker for its battery, which it reports
        assertEquals("\u00aa", tracker.takeReceived());
        tracker.send("B=85");
        host.idle();
        assertEquals("85", new CacheHelper().getDeviceVoltage(CacheHelper.DEVICE_VOLTAGE + tracker.mac));

        // a second press while the call shows ends it
        tracker.send(new byte[] {0x02});
        host.idle();
        assertEquals(0, overlays().size());
    }

    @Test
    public void aBatteryReportHoldingTheDigits02IsKeptAndCallsNoOne() {
        TrackerDevice tracker = connectedC1("13800000617", "C1:00:00:00:06:28");
        shadowOf(host.app).clearStartedServices();
        tracker.send("B=102");
        host.idle();
        assertEquals(0, overlays().size());
        assertEquals(null, startedService(MediaPlayService.class));
        assertEquals("102", new CacheHelper().getDeviceVoltage(CacheHelper.DEVICE_VOLTAGE + tracker.mac));
    }

    @Test
    public void inAgileModeAWeakSignalRaisesTheAlarmOnBothSides() throws Exception {
        TrackerDevice tracker = connectedC1("13800000614", "C1:00:00:00:06:24");
        // what the details page stores for 敏捷模式 and the two-way alarm
        SPUtils.getInstance().put("key_alert_TEXT" + tracker.mac, "敏捷模式");
        SPUtils.getInstance().put("key_unbind_alert" + tracker.mac, true);
        tracker.setRssi(-85);
        Thread.sleep(5500);
        host.idle();

        assertTrue(BleCentralManager.isConnected(tracker.mac));
        assertTrue(overlays().toString(), overlays().contains(Arrays.asList("钥匙 已经离您而去", "知道了", "查看离开位置")));
        assertEquals("\u0002", tracker.takeReceived());
        assertEquals("设备脱手提醒|钥匙", messageTitles().get(0));
    }

    /** Opens the tracker's details from its row on the main screen. */
    private void openDetails(MainActivity main, String name) {
        host.tap(main.getWindow().getDecorView(), name);
        assertTrue(host.next() instanceof DeviceDetailsActivity);
    }

    @Test
    public void oneFixSendsTheC2AndC3UploadsWaitingOnIt() throws Exception {
        host.signUp("13800000616", "123456");
        TrackerDevice c2 = new TrackerDevice("C2:00:00:00:06:26", "MK-C2");
        TrackerDevice c3 = new TrackerDevice("C3:00:00:00:06:27", "MK-C3");
        boundEarlier(c2, "书包");
        boundEarlier(c3, "背包");
        MainActivity main = toMain();
        for (int i = 0; i < 10 && !BleCentralManager.isConnected(c3.mac); i++) {
            host.idle();
        }
        assertTrue(BleCentralManager.isConnected(c2.mac) && BleCentralManager.isConnected(c3.mac));

        // each details screen asks its tracker for a report, which waits for the phone's next fix
        openDetails(main, "背包");
        c3.send("u=0c,3.9,85\r\n");
        host.idle();
        openDetails(main, "书包");
        for (String frame : new String[] {"A=3,3.9,80\r\n", "A=c,1,1\r\n", "A=d,120,30,ok\r\n"}) {
            c2.send(frame);
            host.idle();
        }
        // the phone's fix, more than 5 s after the first one AMap reported (an error, here) as the
        // app's location started: the app takes none within that time
        host.wait(Duration.ofSeconds(6));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(116.41);
        fix.setLatitude(39.92);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        AppHost.locationListener(BleMessageManager.getInstance().mlocationClient).onLocationChanged(fix);
        host.idle();

        RetrofitService api = NetWorkHelper.getInstance().getService();
        for (TrackerDevice tracker : new TrackerDevice[] {c2, c3}) {
            LatestLocationBean latest = api.getNewLocation(Integer.parseInt(onServer(tracker.mac).getId()), 0, 1)
                    .toBlocking().first().getResponse();
            assertEquals(tracker.mac, "116.41,39.92", latest.getLongitude() + "," + latest.getLatitude());
        }
    }

    @Test
    public void theMainScreenRunsTheKeepAliveServiceForEachStoredTracker() {
        host.signUp("13800000615", "123456");
        TrackerDevice tracker = new TrackerDevice("C1:00:00:00:06:25", "MK-C1");
        boundEarlier(tracker, "钥匙");
        toMain();
        Intent start = null;
        for (Intent i : shadowOf(host.app).getAllStartedServices()) {
            if (tracker.mac.equals(i.getStringExtra("mac"))) {
                start = i;
            }
        }
        assertEquals(BleService.class.getName(), start.getComponent().getClassName());
        assertEquals("Connect", start.getAction());

        BleService service = Robolectric.buildService(BleService.class, start).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("欢乐号正在为您守护!", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
