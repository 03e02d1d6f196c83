/*
 * Covers three paths after a tracker SOS, each on its own user and MAC: the push alarm and the SOS
 * screen it opens, the answer and emergency mode sent over BLE to a connected tracker, and
 * navigation handed to an installed map app. started binds the tracker, uploads its position and
 * opens the main screen, and it has to run before sos, which builds the push payload from the
 * bound tracker's id. sosScreen parses that same payload with Gson into the SOSEntity extra, so
 * the screen gets what the overlay would pass. Services the app starts are run by hand with
 * Robolectric's service builder, and the screen's dialogs are read through ShadowDialog.
 */
package cn.galvetia.vangelis.makeonec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.TransmissionResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.view.activity.main.SOSInfoActivity;
import cn.galvetia.vangelis.makeonec.view.service.MediaPlayService;
import cn.galvetia.vangelis.makeonec.view.service.SoSFloatWindowService;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * SOS from a tracker: the push brings up the SOS overlay with the alarm sound; "查看" opens the SOS
 * screen, which answers the SOS (over BLE when the tracker is connected, else on the server), shows
 * where the tracker is, turns on emergency tracking and navigates there with a map app.
 */
@RunWith(RobolectricTestRunner.class)
public class SosTest {
    private Phone phone;
    /** Each test's own tracker: the tests share one JVM, where the BLE manager outlives a test. */
    private String mac;
    private DeviceInfo bag;

    @After
    public void tearDown() {
        phone.host.stop();
    }

    /** A user whose tracker "书包" was last seen at 116.41, 39.91; the app started. */
    private void started(String user, String mac) throws Exception {
        // Set first, since the payload and the BLE helpers read this field.
        this.mac = mac;
        phone = new Phone(user);
        bag = phone.host.bind("m201", "书包", mac);
        AppHost.upload(bag, 116.41, 39.91);
        phone.host.toMain();
    }

    /** The SOS push of the tracker as the server sends it (code 1004, a SOSEntity). */
    private String sos() {
        // The position in the payload matches the one uploaded in started, 116.41 and 39.91, which
        // the navigation test relies on as the destination.
        return "{\"code\":1004,\"response\":{\"id\":\"" + bag.getId() + "\",\"mac\":\"" + mac
                + "\",\"anotherName\":\"书包\",\"headImg\":\"http://api.tracker.example/static/images/spu/201.png\""
                + ",\"createTime\":\"2024-05-01 08:30:00\",\"position\":{\"address\":\"北京市东城区正义路2号\""
                + ",\"lastTime\":\"2024-05-01 08:29:40\",\"latitude\":\"39.91\",\"longitude\":\"116.41\"}"
                + ",\"status\":\"on\",\"type\":\"1\"}}";
    }

    /** The SOS screen as the overlay's "查看" opens it. */
    private SOSInfoActivity sosScreen() {
        SOSEntity entity = new Gson().<TransmissionResponseEntity<SOSEntity>>fromJson(sos(),
                new TypeToken<TransmissionResponseEntity<SOSEntity>>() {}.getType()).getResponse();
        return phone.host.start(new Intent(phone.host.app, SOSInfoActivity.class)
                .putExtra("key_sos_entity", (Parcelable) entity).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Turns the emergency switch on; returns the texts of the dialog that asks. */
    private List<String> switchEmergencyOn(SOSInfoActivity screen) {
        Switch emergency = screen.findViewById(R.id.sw_emergency_alert);
        // The switch has to start off; the click then raises the dialog whose texts are returned.
        assertFalse(emergency.isChecked());
        emergency.performClick();
        phone.host.idle();
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private void confirm() {
        // Clicks 确定 on the newest dialog, so it has to follow the click that opened that dialog.
        AppHost.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        phone.host.idle();
    }

    @Test
    public void sosPushAlarmsThenSosScreenAnswersAndTurnsOnEmergencyMode() throws Exception {
        started("13900000711", "AA:BB:CC:00:07:11");
        // the phone plays any sound (Robolectric's player needs to be told its length)
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a length of 1000 ms, which the shadow player needs before it can
        // play, and the create listener records each player so the alarm is found as the last one
        // created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        phone.push.deliver(sos());
        Intent window = phone.push.started(SoSFloatWindowService.class);
        assertNotNull("no SOS window", window);
        // Running the service with the push's intent adds the overlay; the next started service is
        // then the alarm sound.
        Robolectric.buildService(SoSFloatWindowService.class, window).create().startCommand(0, 1);
        View overlay = phone.host.windowWith("书包发来sos求救信息");
        assertNotNull(String.valueOf(phone.host.windows()), overlay);
        Intent sound = shadowOf(phone.host.app).getNextStartedService();
        assertEquals(MediaPlayService.class.getName(), sound.getComponent().getClassName());
        assertEquals(R.raw.dis_audio, sound.getIntExtra(MediaPlayService.RES_RAW_ID, 0));
        // The sound service has to run for the looping player to be created; the alarm is the last
        // player recorded.
        Robolectric.buildService(MediaPlayService.class, sound).create().startCommand(0, 1);
        MediaPlayer alarm = players.get(players.size() - 1);
        assertTrue(alarm.isPlaying());
        assertTrue(alarm.isLooping());

        // 查看 stops the sound service and opens SOSInfoActivity; with no BLE connection the screen
        // answers through the server, counted once below.
        AppHost.byText(overlay, "查看").performClick();
        phone.host.idle();
        assertEquals(MediaPlayService.class.getName(),
                shadowOf(phone.host.app).getNextStoppedService().getComponent().getClassName());
        SOSInfoActivity screen = (SOSInfoActivity) phone.host.next();
        List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("书包|2024-05-01 08:29:40"));
        assertTrue(texts.contains("北京市东城区正义路2号"));
        assertEquals(1, phone.host.server.sosRepliesFor(mac));

        // not connected: the server tells when the tracker next reports, which starts the mode
        List<String> asked = switchEmergencyOn(screen);
        // Without a connection the estimate has to lie between 20 and 30 minutes, matched by
        // 2\d|30; after confirming, the server holds tmp_mode 1.
        assertTrue(asked.toString(), asked.stream().anyMatch(t -> t.matches("预计(2\\d|30)分钟内开启紧急模式")));
        confirm();
        assertEquals("1", Phone.mode(mac).getTmp_mode());
    }

    @Test
    public void connectedTrackerGetsTheAnswerAndEmergencyModeOverBluetooth() throws Exception {
        started("13900000712", "AA:BB:CC:00:07:12");
        // Connected, so opening the screen writes the answer C=c to the tracker and sends no reply
        // to the server.
        phone.connect(mac);

        SOSInfoActivity screen = sosScreen();
        assertEquals("C=c\r\n", Phone.written(mac));
        assertEquals(0, phone.host.server.sosRepliesFor(mac));

        // Over BLE the dialog estimates 2 minutes instead of 20 to 30.
        assertTrue(switchEmergencyOn(screen).contains("预计2分钟内开启紧急模式"));
        confirm();
        WorkingModeBean mode = Phone.mode(mac);
        assertEquals("1", mode.getMode());
        // The third comma-separated field of the server's device_command must match the end value
        // written to the tracker after C=4,1.
        String end = mode.getDevice_command().split(",")[2];
        assertEquals("C=4,1," + end + "\r\n", Phone.written(mac));

        // and off again (PUT /v2/device_location)
        ((Switch) screen.findViewById(R.id.sw_emergency_alert)).performClick();
        phone.host.idle();
        // Turning the switch off leaves tmp_mode 0 on the server.
        assertEquals("0", Phone.mode(mac).getTmp_mode());
    }

    @Test
    public void navigationOpensTheInstalledMapAppFromHereToTheTracker() throws Exception {
        started("13900000713", "AA:BB:CC:00:07:13");
        // Installs two map apps by package so the navigation dialog lists them; a map app that is
        // not installed must stay out of the list.
        for (String app : new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(phone.host.app.getPackageManager()).installPackage(info);
        }
        SOSInfoActivity screen = sosScreen();
        // AMap's positioning does not answer here: the phone's fix goes to the screen's listener
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        // The fix goes to the screen as its location listener and becomes the route's start.
        screen.onLocationChanged(fix);

        phone.host.click(screen, "导航到这里");
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> apps = AppHost.texts(choices);
        assertTrue(apps.toString(), apps.contains("百度地图"));
        assertFalse(apps.contains("腾讯地图"));
        // The choice is clicked through its ListView, since the list's item click is what handles
        // it.
        View amap = AppHost.byText(choices, "高德地图");
        ListView list = (ListView) amap.getParent();
        int position = list.getPositionForView(amap);
        list.performItemClick(amap, position, list.getItemIdAtPosition(position));
        phone.host.idle();

        // The route URI starts at the phone's fix, slat 39.90, and ends at the tracker, dlat 39.91
        // and dlon 116.41; the end is compared within 1e-4, the start within 1e-6.
        Uri route = shadowOf(phone.host.app).getNextStartedActivity().getData();
        assertEquals("androidamap", route.getScheme());
        assertEquals(39.90, Double.parseDouble(route.getQueryParameter("slat")), 1e-6);
        assertEquals(39.91, Double.parseDouble(route.getQueryParameter("dlat")), 1e-4);
        assertEquals(116.41, Double.parseDouble(route.getQueryParameter("dlon")), 1e-4);
    }
}
