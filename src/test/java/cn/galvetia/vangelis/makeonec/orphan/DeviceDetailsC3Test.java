package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsC3Activity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.MapCorrectionActivity;

/**
 * The C3 details screen, started with the extras the device list gives the details screen: the C3's
 * entries (track, correction, radar, call, alarm distance, no-disturb), and the latest position and
 * working mode it loads from the server, which its correction entry hands on. (Its device marker is
 * not checked: AMap's default marker image is an asset of the AMap jar, which this build does not
 * pack, so addMarker fails here.)
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsC3Test {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void showsTheC3DeviceAndItsLatestPosition() {
        host.signUp("13800138020", "123456");
        DeviceInfo c3 = host.bind("m301", "温度计", "AA:BB:CC:00:03:20");
        AppHost.upload(c3, 116.397, 39.908);
        // the device list keeps each device in the phone's table
        Phone.store(host.app, c3);

        Intent intent = new Intent(host.app, DeviceDetailsC3Activity.class);
        intent.putExtra("device_info", (Parcelable) c3);
        DeviceDetailsC3Activity screen = host.start(intent);
        host.idle();

        List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("轨迹", "纠错", "雷达", "呼叫",
                "报警模式(中距离模式)", "勿扰模式(关)")));

        // the correction entry takes the latest position and working mode the screen loaded
        screen.findViewById(R.id.ly_jiucuo).performClick();
        Intent correction = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MapCorrectionActivity.class.getName(), correction.getComponent().getClassName());
        LatestLocationBean latest = correction.getParcelableExtra("latestLocationBean");
        assertEquals("经度116.39700, 纬度39.90800", latest.getAddress());
        assertEquals("0", ((WorkingModeBean) correction.getParcelableExtra("emergencyLocationBean")).getMode());
    }
}
