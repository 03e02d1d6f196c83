/*
 * Drives the tracker details screen end to end under Robolectric. Each test signs up a fresh user
 * and binds a tracker both on the stub server and in the phone's device table. It then reaches
 * DeviceDetailsActivity through open, or in the BLE test by tapping the row itself once the
 * tracker is connected. The tests check what the screen shows from server data, how it handles a
 * phone location fix and a base-station report, and which BLE bytes and intents its buttons
 * produce. setUp drops the database helper first, so no test reads back another test's trackers.
 */
package cn.galvetia.vangelis.makeonec.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.main.device.SettingModel;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.RadarSeekActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.SettingActivity;
import cn.galvetia.vangelis.makeonec.view.dialog.LBSDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Marker;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * A tracker's details, opened from its row in the device list: its last location, battery,
 * working mode and next upload, the BLE actions, and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
    /**
     * AppHost supplies the application (host.app), the stub server (host.server) and the start,
     * tap, wait, idle, answer and next helpers that every test here goes through.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Nulls the cached DbHelper instance so this test opens the device database anew instead
        // of reusing one that still holds an earlier test's rows.
        Devices.newDatabase();
    }

    /** Opens the main screen and taps the tracker's row. */
    private DeviceDetailsActivity open(String name) {
        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        // The main screen gets a second to load the device list before the tracker's row is tapped
        // by its text.
        host.wait(Duration.ofSeconds(1));
        host.tap(main.getWindow().getDecorView(), name);
        // next() yields the activity the tap started; the cast throws ClassCastException if the
        // row opened any other screen.
        return (DeviceDetailsActivity) host.next();
    }

    @Test
    public void showsLocationBatteryModeAndNextUpload() {
        host.signUp("13700000051", "123456");
        DeviceInfo bag = Devices.bind(host, "m201", "书包", "C2:00:00:00:04:51");
        AppHost.upload(bag, 116.4, 39.9);
        // Sets the tracker's working mode on the server to 6, with second argument 0, and blocks
        // on the first emission so the mode is stored before the screen reads it.
        new SettingModel().setDeviceSetMode(bag.getMac(), "6", "0").toBlocking().first();
        DeviceDetailsActivity details = open("书包");
        // Six seconds covers the screen's delayed reads, including the one it repeats 5 s after
        // opening.
        host.wait(Duration.ofSeconds(6));

        // Mode 6, set above, is the one the mode label shows as the ECO text.
        assertEquals("ECO省电模式", ((TextView) details.findViewById(R.id.img_model)).getText().toString());
        // The battery icon is compared by the resource id its drawable was created from, which
        // Robolectric's shadow records.
        assertEquals(R.drawable.ic_vertical_line_90,
                shadowOf(((ImageView) details.findViewById(R.id.aciv_battery)).getDrawable()).getCreatedFromResId());
        // The upload is cached as an address string with five decimals, so 116.4 becomes 116.40000
        // and 39.9 becomes 39.90000.
        assertEquals("经度116.40000, 纬度39.90000",
                new DeviceTableOperator(host.app).queryDeviceInfo(bag.getMac()).getAddress());

        host.tap(details.getWindow().getDecorView(), "刷新位置");
        List<String> dialog = AppHost.texts(Devices.inDialog("位置上传").getRootView());
        // ECO uploads hourly: the wait is the rest of the hour since the upload, in whole minutes
        String minutes = dialog.get(dialog.indexOf("设备预计") + 1);
        // Either value passes because the upload and the tap can straddle a minute: almost no time
        // elapsed gives 60, a few seconds past a minute gives 59.
        assertTrue(dialog.toString(), minutes.equals("60") || minutes.equals("59"));
    }

    /** The phone's first good fix, handed on as the map would: its marker is drawn. */
    @Test
    public void thePhonesFixPutsItsMarkerOnTheMap() throws Exception {
        host.signUp("13700000054", "123456");
        DeviceInfo bag = Devices.bind(host, "m201", "书包", "C2:00:00:00:04:54");
        AppHost.upload(bag, 116.4, 39.9);
        DeviceDetailsActivity details = open("书包");
        // The fix is built by hand and passed straight to the activity's location callback; error
        // code LOCATION_SUCCESS is what marks it as a good fix.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(116.41);
        fix.setLatitude(39.91);
        fix.setAddress("北京市东城区正义路2号");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        details.onLocationChanged(fix);
        // Runs the main-looper work the callback posted, so the marker exists before it is read.
        host.idle();

        // marker1 is private, so reflection reads it; renaming that field breaks this test.
        Field field = DeviceDetailsActivity.class.getDeclaredField("marker1");
        field.setAccessible(true);
        Marker me = (Marker) field.get(details);
        // The attached object, title, snippet and position all come from the fix; coordinates are
        // compared within 1e-6 degrees.
        assertEquals("user", me.getObject());
        assertEquals("当前位置", me.getTitle());
        assertEquals("北京市东城区正义路2号", me.getSnippet());
        assertEquals(39.91, me.getPosition().latitude, 1e-6);
        assertEquals(116.41, me.getPosition().longitude, 1e-6);
    }

    /** The tracker reports a base-station fix itself over its SIM (POST /v2/location/device_up). */
    private static void reportsOverItsSim(String mac, double lon, double lat) throws IOException {
        // location_type 2 marks the report as a base-station fix, which is what makes the details
        // screen offer its range dialog.
        RequestBody form = new FormBody.Builder().add("mac", mac).add("longitude", String.valueOf(lon))
                .add("latitude", String.valueOf(lat)).add("location_type", "2").build();
        // A plain OkHttpClient posts to the stub server directly, not through the app;
        // try-with-resources closes the response.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder()
                .url(StubServer.HOST + "/v2/location/device_up").post(form).build()).execute()) {
            assertTrue(answer.isSuccessful());
        }
    }

    @Test
    public void aBaseStationPositionAsksToShowItsRange() throws Exception {
        host.signUp("13700000053", "123456");
        DeviceInfo bag = Devices.bind(host, "m201", "书包", "C2:00:00:00:04:53");
        // The position reaches the server from the tracker's side before the screen is opened.
        reportsOverItsSim(bag.getMac(), 116.4, 39.9);
        open("书包");
        // the position read as the screen opens is lost when it comes before the working mode, which
        // its handler reads; the screen reads it again 5 s after it opened
        for (int i = 0; i < 15 && !(ShadowDialog.getLatestDialog() instanceof LBSDialog); i++) {
            host.idle();
        }
        // If all 15 idle passes end without an LBSDialog, the dialog actually shown, or null, is
        // named in the failure message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LBSDialog && dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("基站定位"));
    }

    @Test
    public void bleActionsWriteTheirCommandsAndTheScreensOpen() {
        String mac = "C1:00:00:00:04:52";
        host.signUp("13700000052", "123456");
        Devices.bind(host, "m101", "钥匙", mac);
        // inRange must come before the main screen starts, so the GATT connection the app opens
        // finds service fff0.
        Devices.inRange(mac);
        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        host.wait(Duration.ofSeconds(1));
        // Accepting the main screen's connection means the details screen opens on a connected
        // tracker.
        Devices.connect(host, mac);
        host.tap(main.getWindow().getDecorView(), "钥匙");
        DeviceDetailsActivity details = (DeviceDetailsActivity) host.next();
        View screen = details.getWindow().getDecorView();
        // a C1 is asked for its position as the screen opens
        assertArrayEquals(new byte[]{(byte) 0xaa}, Devices.written(mac));

        // The alarm label carries its state; the confirmation is answered, then the write is 0x05
        // and the label flips to 开.
        host.tap(screen, "双向报警(关)");
        host.answer("知道了");
        // written returns only the latest bytes on the newest GATT, so each step checks just its
        // own command.
        assertArrayEquals(new byte[]{0x05}, Devices.written(mac));
        assertTrue(AppHost.texts(screen).contains("双向报警(开)"));

        host.tap(screen, "呼叫");
        assertArrayEquals(new byte[]{0x02}, Devices.written(mac));
        // Dismissing the call dialog follows the call's 0x02 with a write of 0x00.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_device_dismiss).performClick();
        host.idle();
        assertArrayEquals(new byte[]{0x00}, Devices.written(mac));

        host.tap(screen, "雷达");
        // started drains started intents up to the radar's, dropping the others, so the settings
        // lookup below sees only later starts.
        Intent radar = Devices.started(host, RadarSeekActivity.class);
        assertEquals(mac, radar.getStringExtra("mac"));
        host.tap(screen, "设置");
        Intent settings = Devices.started(host, SettingActivity.class);
        assertEquals(mac, ((DeviceInfo) settings.getParcelableExtra("device_info")).getMac());
        // The settings screen also receives the working mode as the emergency extra, here 0.
        assertEquals("0", ((WorkingModeBean) settings.getParcelableExtra("emergency")).getMode());
    }
}
