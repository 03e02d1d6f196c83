/*
 * Delivers two pushes through Push.deliver on a phone already at the main screen and checks the
 * window each leaves behind. The emergency-ending push starts EmergencyWindowService, which the
 * test runs itself to get its overlay, and keeping the mode on is checked on the server, on the
 * BLE write and by the service stopping. The low-battery push shows its notice without a service
 * step. Each test builds its own Phone, and tearDown stops its host.
 */
package cn.galvetia.vangelis.makeonec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.view.service.EmergencyWindowService;

/**
 * Pushes that end in a notice over the main screen: emergency tracking about to end (or SOS mode
 * not opened in time), which the user may keep on, and a tracker's low battery.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    private Phone phone;

    @After
    public void tearDown() {
        phone.host.stop();
    }

    @Test
    public void emergencyModeEndingCanBeKeptOnFromTheOverlay() throws Exception {
        phone = new Phone("13900000721");
        String mac = "AA:BB:CC:00:07:21";
        DeviceInfo bag = phone.host.bind("m201", "书包", mac);
        AppHost.upload(bag, 116.41, 39.91);
        phone.host.toMain();
        // Connecting over BLE is what lets the overlay's keep-on button write to the tracker,
        // which Phone.written reads back below.
        phone.connect(mac);

        // surplus_time 125 is expected to appear as 2 in the overlay's minutes text, checked
        // below.
        phone.push.deliver("{\"code\":1020,\"response\":{\"id\":\"" + bag.getId() + "\",\"mac\":\"" + mac
                + "\",\"another_name\":\"书包\",\"mode\":\"1\",\"mode_name\":\"紧急追踪模式\",\"surplus_time\":\"125\"}}");
        Intent window = phone.push.started(EmergencyWindowService.class);
        assertNotNull("no emergency window", window);
        // The service is run by hand with the intent the push started, and its start adds the
        // overlay window that windowWith then finds.
        Robolectric.buildService(EmergencyWindowService.class, window).create().startCommand(0, 1);
        View overlay = phone.host.windowWith("分钟后设备书包自动关闭紧急追踪模式");
        assertNotNull(String.valueOf(phone.host.windows()), overlay);
        assertTrue(AppHost.texts(overlay).contains("2"));

        AppHost.byText(overlay, "继续开启").performClick();
        phone.host.idle();
        // Keeping it on sets tmp_mode 1 on the server and writes c=4,1 plus a ten-digit number to
        // the tracker; the overlay's service is stopped afterwards.
        assertEquals("1", Phone.mode(mac).getTmp_mode());
        assertTrue(Phone.written(mac), Phone.written(mac).matches("c=4,1,\\d{10}"));
        assertEquals(EmergencyWindowService.class.getName(),
                shadowOf(phone.host.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void lowBatteryPushShowsANoticeOverTheMainScreen() throws Exception {
        phone = new Phone("13900000722");
        DeviceInfo bag = phone.host.bind("m201", "书包", "AA:BB:CC:00:07:22");
        phone.host.toMain();

        // This payload names the tracker under anotherName, while the emergency payload above uses
        // another_name.
        phone.push.deliver("{\"code\":1011,\"response\":{\"id\":\"" + bag.getId()
                + "\",\"mac\":\"AA:BB:CC:00:07:22\",\"anotherName\":\"书包\"}}");
        View notice = phone.host.windowWith("您的设备书包电量低，请尽快充电。");
        assertNotNull(String.valueOf(phone.host.windows()), notice);
        // Confirming removes the notice from the host's windows.
        AppHost.byText(notice, "确定").performClick();
        assertFalse(phone.host.windows().contains(notice));
    }
}
