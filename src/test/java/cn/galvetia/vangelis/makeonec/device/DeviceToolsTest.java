/*
 * Covers the tracker tools reached from its settings and details: the volume level writes, the
 * radar's ring command, the Bluetooth-off tip with the radar's scan timeout, and the phone
 * anti-loss mode list. Every test starts from the same freshly signed-up user. tracker binds a
 * device and, when asked, brings it into BLE range and connects it. The screens are started
 * directly with the extras their callers put in.
 */
package cn.galvetia.vangelis.makeonec.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.view.activity.main.OpenBleTipActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceVolumeActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.PhoneUnLostActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.RadarSeekActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.SettingActivity;

/**
 * The tracker's speaker volume (from its settings), the radar that rings it (from its details),
 * the Bluetooth-off tip, and the phone anti-loss modes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        Devices.newDatabase();
        // Signing up in setUp gives each test in this class a logged-in user before anything is
        // bound.
        host.signUp("13700000071", "123456");
    }

    /** A C3 tracker (it has a speaker) or another, bound, in range and connected if near. */
    private DeviceInfo tracker(String mId, String mac, boolean near) {
        DeviceInfo device = Devices.bind(host, mId, "钥匙", mac);
        if (near) {
            Devices.inRange(mac);
            // No main screen runs here, so the connection is opened through BleCentralManager
            // directly; idle lets it start and connect then accepts it.
            BleCentralManager.getInstance().connect(mac, null);
            host.idle();
            Devices.connect(host, mac);
        }
        return device;
    }

    /** The radar as DeviceDetailsActivity.onRadarClick opens it. */
    private RadarSeekActivity radar(DeviceInfo device) {
        WorkingModeBean mode = new WorkingModeBean();
        mode.setMode("0");
        // The radar gets the same four extras the details screen passes, with working mode 0 as
        // the emergency extra.
        Intent intent = new Intent(host.app, RadarSeekActivity.class);
        intent.putExtra("mac", device.getMac());
        intent.putExtra("emergency", (Parcelable) mode);
        intent.putExtra("spuid", device.getSpuId());
        intent.putExtra("deviceInfo", (Parcelable) device);
        return host.start(intent);
    }

    @Test
    public void setsTheSpeakerVolumeOfAC3() {
        String mac = "C3:00:00:00:04:71";
        DeviceInfo device = tracker("m301", mac, true);
        Intent intent = new Intent(host.app, SettingActivity.class).putExtra("device_info", (Parcelable) device);
        SettingActivity settings = host.start(intent);
        host.tap(settings.getWindow().getDecorView(), "声音设置");
        DeviceVolumeActivity volume = (DeviceVolumeActivity) host.next();

        // Level 3 produces three writes 500 ms apart; written shows only the latest, so each one
        // is checked between the waits.
        volume.findViewById(R.id.level3_btn).performClick();
        host.idle();
        assertArrayEquals("d=00".getBytes(), Devices.written(mac));
        host.wait(Duration.ofMillis(500));
        assertArrayEquals("d=0f,3".getBytes(), Devices.written(mac));
        host.wait(Duration.ofMillis(500));
        assertArrayEquals("d=02".getBytes(), Devices.written(mac));
        // The level is also kept in SPUtils under Device_Volume_Level joined directly to the MAC,
        // here Device_Volume_LevelC3:00:00:00:04:71.
        assertEquals(3, SPUtils.getInstance().getInt("Device_Volume_Level" + mac));
    }

    @Test
    public void theRadarRingsATrackerInRange() {
        String mac = "C1:00:00:00:04:72";
        RadarSeekActivity radar = radar(tracker("m101", mac, true));
        radar.findViewById(R.id.img_hj).performClick();
        host.idle();
        // Ringing writes 0x02, the same byte the details screen's call button writes.
        assertArrayEquals(new byte[]{0x02}, Devices.written(mac));
    }

    @Test
    public void theRadarWaitsForBluetoothThenOffersToStopScanning() {
        // Bluetooth is switched off before the radar opens, so it starts OpenBleTipActivity with
        // type 2 instead of scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RadarSeekActivity radar = radar(tracker("m101", "C1:00:00:00:04:73", false));
        Intent tipIntent = Devices.started(host, OpenBleTipActivity.class);
        assertEquals(2, tipIntent.getIntExtra("type", -1));
        Activity tip = host.start(tipIntent);
        tip.findViewById(R.id.img_tt).performClick();
        // While Bluetooth is off the tap only toasts and the tip stays open; once it is enabled,
        // the same tap finishes the tip.
        assertEquals("请打开蓝牙", Devices.toast());
        assertFalse(tip.isFinishing());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        tip.findViewById(R.id.img_tt).performClick();
        assertTrue(tip.isFinishing());
        // After 15 s the radar offers to stop scanning; answering 取消扫描 finishes it.
        host.wait(Duration.ofSeconds(15));
        host.answer("取消扫描");
        assertTrue(radar.isFinishing());
    }

    @Test
    public void phoneAntiLossListsItsModes() {
        // as a DeviceFragment row of type 2 opens it
        Activity screen = host.start(new Intent(host.app, PhoneUnLostActivity.class));
        // The RecyclerView lists four modes.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.ryl_view)).getAdapter().getItemCount());
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("口袋模式"));
        host.tap(screen.getWindow().getDecorView(), "充电模式");
        // Tapping a mode here only toasts its name.
        assertEquals("充电模式", Devices.toast());
    }
}
