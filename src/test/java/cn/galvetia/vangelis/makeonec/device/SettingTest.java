/*
 * Drives the settings screen of a bound tracker against the app's server, local device table and
 * BLE layer, covering renaming and a new photo, unbinding, the working mode, the alarm distance
 * and the two-way alarm. Each test signs up a user, binds one or more trackers through Devices and
 * opens SettingActivity with the same two extras DeviceDetailsActivity passes. Trackers that must
 * receive commands are first put in range and connected by the app's BLE central. Results are
 * checked in up to four places: the server list, the local DeviceTableOperator row, the bytes
 * written to the tracker and the activity's result intent.
 */
package cn.galvetia.vangelis.makeonec.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceSettingModel;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.SettingActivity;

import com.blankj.utilcode.util.SPUtils;

/**
 * A tracker's settings, opened as DeviceDetailsActivity opens them (the device and its working
 * mode): name and photo, unbinding, the working mode and the alarm distance.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * One AppHost per test method, giving the application, the fake server, idling, taps and
     * dialog answers used below.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Runs before every test through @Before, ahead of any sign-up or bind the test does.
        Devices.newDatabase();
    }

    /**
     * Fetches the tracker's working mode from the server through the app's own model. The
     * observable's emissions are collected into a list, the host is idled so the response is
     * delivered, and the first one is returned; if none arrived, get(0) throws and the test fails
     * there. The two "0" arguments are passed as they stand.
     */
    private WorkingModeBean mode(String mac) {
        List<ResponseEntity<WorkingModeBean>> out = new ArrayList<>();
        new DeviceSettingModel().getDeviceGetModel(mac, "0", "0").subscribe(out::add);
        // Without idling first, the list can still be empty when it is read.
        host.idle();
        return out.get(0).getResponse();
    }

    /**
     * Starts the settings screen with the device under "device_info" and its current working mode
     * under "emergency"; the Parcelable casts pick the matching putExtra overload.
     */
    private SettingActivity open(DeviceInfo device) {
        Intent intent = new Intent(host.app, SettingActivity.class);
        intent.putExtra("device_info", (Parcelable) device);
        intent.putExtra("emergency", (Parcelable) mode(device.getMac()));
        return host.start(intent);
    }

    /** The tracker as the server lists it to the logged-in user, or null. */
    private static DeviceInfo listed(String mac) {
        // Blocks for the first emission of the device list and scans it by MAC. The unbinding test
        // relies on the null result to prove that a tracker is gone.
        for (DeviceInfo device : NetWorkHelper.getInstance().getService().listDevice().toBlocking().first().getResponse()) {
            if (device.getMac().equals(mac)) {
                return device;
            }
        }
        return null;
    }

    /** A tracker in range and connected by the app's BLE central, its settings open. */
    private SettingActivity connected(String mId, String name, String mac) {
        // Binds, places in range, asks the central to connect and idles so the attempt runs, then
        // completes the connection through Devices before opening settings. Commands sent from the
        // screen can then be read back with Devices.written.
        DeviceInfo device = Devices.bind(host, mId, name, mac);
        Devices.inRange(mac);
        BleCentralManager.getInstance().connect(mac, null);
        host.idle();
        Devices.connect(host, mac);
        return open(device);
    }

    @Test
    public void renamesAndChangesThePhoto() throws IOException {
        String mac = "C1:00:00:00:04:61";
        host.signUp("13700000061", "123456");
        SettingActivity settings = open(Devices.bind(host, "m101", "钥匙", mac));
        View screen = settings.getWindow().getDecorView();

        // The rename is checked in three places: the server's alias, the local table row and the
        // result flag that tells the caller the name changed.
        host.tap(screen, "修改设备名字");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("钥匙扣");
        host.answer("确定");
        assertEquals("钥匙扣", listed(mac).getAnotherName());
        assertEquals("钥匙扣", new DeviceTableOperator(host.app).queryDeviceInfo(mac).getAnotherName());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("key_modified_device_name", false));

        // Tapping the photo shows a chooser; picking the album entry leads to an ACTION_PICK
        // request.
        settings.findViewById(R.id.aciv_device_photo).performClick();
        host.idle();
        Devices.pick(host, "从相册选择");
        Intent album = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Returns image id "7" from external media as the picked picture, after which the screen
        // asks for a crop.
        shadowOf(settings).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        // the crop app writes the square picture where the app asked
        try (FileOutputStream out = new FileOutputStream(new File(settings.getCacheDir(), "picture_crop.jpg"))) {
            // Four bytes are written before receiveResult delivers the crop result, so the file
            // already exists at that name in the cache directory.
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        host.idle();
        String photo = listed(mac).getHeadImg();
        // The URL is passed as the failure message, so a mismatch shows what the server stored.
        assertTrue(photo, photo.startsWith("http://api.tracker.example/"));
        assertEquals(photo, new DeviceTableOperator(host.app).queryDeviceInfo(mac).getHeadImg());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("key_modified_device_photo", false));
    }

    @Test
    public void unbindsAConnectedTrackerAtOnceAndAnUnreachableOneWhenForced() {
        // Two trackers are used: a connected one that unbinds after one confirmation, and one
        // never put in range that needs a second answer.
        host.signUp("13700000062", "123456");
        String near = "C1:00:00:00:04:62";
        SettingActivity settings = connected("m101", "钥匙", near);
        host.tap(settings.getWindow().getDecorView(), "解除绑定");
        host.answer("确定");
        // The connected tracker receives a single command byte before it is removed from the
        // server and the local table.
        assertArrayEquals(new byte[]{0x04}, Devices.written(near));
        assertNull(listed(near));
        assertNull(new DeviceTableOperator(host.app).queryDeviceInfo(near));
        assertNotNull(Devices.started(host, MainActivity.class));
        assertTrue(settings.isFinishing());

        String far = "C2:00:00:00:04:62";
        settings = open(Devices.bind(host, "m201", "书包", far));
        host.tap(settings.getWindow().getDecorView(), "解除绑定");
        host.answer("确定");
        // After the first confirmation the unreachable tracker is still listed; only the "删除"
        // answer removes it.
        assertNotNull(listed(far));
        host.answer("删除");
        assertNull(listed(far));
        assertNull(new DeviceTableOperator(host.app).queryDeviceInfo(far));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void setsTheWorkingModeOnTheServerAndTheTracker() {
        host.signUp("13700000063", "123456");
        String mac = "C2:00:00:00:04:63";
        SettingActivity settings = connected("m201", "书包", mac);
        // Opens the mode picker and chooses ECO, and the dialog's confirm button applies it.
        host.tap(settings.getWindow().getDecorView(), "定位模式");
        Devices.pick(host, "ECO省电模式");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        host.idle();

        // The server now reports mode "6" for this MAC.
        assertEquals("6", mode(mac).getMode());
        // The Java literal escapes its backslashes, so the expected command ends with the four
        // characters backslash, r, backslash, n rather than a carriage return and line feed.
        assertEquals("C=4,6,0\\r\\n", new String(Devices.written(mac)));
        assertTrue(AppHost.texts(settings.getWindow().getDecorView()).contains("ECO省电模式"));
    }

    @Test
    public void theAlarmDistanceCommandFollowsTheProduct() {
        host.signUp("13700000064", "123456");
        String key = "C1:00:00:00:04:64";
        SettingActivity settings = connected("m101", "钥匙", key);
        host.tap(settings.getWindow().getDecorView(), "报警模式");
        // The far mode on this key-type tracker writes "D=20" to it as soon as it is picked, with
        // no further confirmation.
        Devices.pick(host, "远距离模式");
        assertArrayEquals("D=20".getBytes(), Devices.written(key));

        // pet trackers keep 5 m more distance: "near" (5) is sent as 10
        String pet = "C1:00:00:00:04:65";
        // A second tracker bound with model id m102 gets its own connection; Devices.written is
        // read per MAC, so the first tracker's command does not interfere.
        settings = connected("m102", "狗狗", pet);
        host.tap(settings.getWindow().getDecorView(), "报警模式");
        Devices.pick(host, "近距离模式");
        assertArrayEquals("D=10".getBytes(), Devices.written(pet));
    }

    @Test
    public void theTwoWayAlarmRowTurnsItOnWithOneDialog() {
        host.signUp("13700000065", "123456");
        String mac = "C1:00:00:00:04:66";
        SettingActivity settings = connected("m101", "钥匙", mac);
        // Dialogs shown so far are counted, so only those opened by the tap are inspected.
        int before = ShadowDialog.getShownDialogs().size();
        host.tap(settings.getWindow().getDecorView(), "双向报警");
        host.answer("知道了");

        List<String> shown = new ArrayList<>();
        // Collects the texts of each dialog shown since the tap.
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            shown.addAll(AppHost.texts(dialog.getWindow().getDecorView()));
        }
        // Exactly one new dialog, and it holds the "开启双向报警" text.
        assertEquals(1, ShadowDialog.getShownDialogs().size() - before);
        assertTrue(shown.toString(), shown.contains("开启双向报警"));
        assertArrayEquals(new byte[]{0x05}, Devices.written(mac));
        // The enabled state is stored in SPUtils under "key_unbind_alert" followed by the MAC.
        assertTrue(SPUtils.getInstance().getBoolean("key_unbind_alert" + mac));
    }
}
