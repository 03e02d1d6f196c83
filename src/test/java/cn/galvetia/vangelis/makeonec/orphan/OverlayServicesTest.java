/*
 * Runs the services that draw a window over other apps. Each is started through its own show
 * method, and the intent that show started is delivered through a service controller. A tap on the
 * window's button is expected to make the service stop itself. The window must be gone only after
 * the controller destroys the service. The left-behind alarm is also checked against the server:
 * it counts an unread message and stores the phone's position, and the phone's device table takes
 * that position too. The last test sends a null intent to the services, as after a sticky restart,
 * and expects no window.
 */
package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.RetrofitService;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.util.CacheHelper;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceToBreakOffActivity;
import cn.galvetia.vangelis.makeonec.view.service.DeviceLeaveAwayFloatWindowService;
import cn.galvetia.vangelis.makeonec.view.service.HJWindowService;
import cn.galvetia.vangelis.makeonec.view.service.MediaPlayService;
import cn.galvetia.vangelis.makeonec.view.service.MediaPlayServiceHT;
import cn.galvetia.vangelis.makeonec.view.service.NoticeWindowService;
import cn.galvetia.vangelis.makeonec.view.service.SoSFloatWindowService;

/**
 * The services that show a window over every app (the phone allowing overlays): the notice, the
 * device-left-behind alarm and the device's call. Each is started the way its show method starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayServicesTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Idles after the start command so the service has added its window before any test looks for
     * it.
     */
    private <T extends Service> ServiceController<T> run(Class<T> cls) {
        ServiceController<T> controller = Robolectric.buildService(cls, Phone.startedService(host.app, cls))
                .create().startCommand(0, 1);
        host.idle();
        return controller;
    }

    /**
     * Finds the window showing the text, then clicks the view with that exact text in it.
     */
    private void tap(String text) {
        AppHost.byText(host.windowWith(text), text).performClick();
        host.idle();
    }

    @Test
    public void noticeShowsTheMessageUntilConfirmed() {
        NoticeWindowService.show(host.app, "设备已被解绑");
        ServiceController<NoticeWindowService> notice = run(NoticeWindowService.class);
        View window = host.windowWith("设备已被解绑");
        assertNotNull(window);
        assertTrue(AppHost.texts(window).contains("确定"));

        tap("确定");
        // stopSelf is expected from the confirm tap; the window is only expected to vanish once
        // destroy runs onDestroy below.
        assertTrue(shadowOf(notice.get()).isStoppedBySelf());
        notice.destroy();
        assertNull(host.windowWith("设备已被解绑"));
    }

    @Test
    public void leftBehindAlarmReportsAndUploadsThePhonesPosition() {
        host.signUp("13800138040", "123456");
        DeviceInfo c1 = host.bind("m101", "钥匙", "AA:BB:CC:00:01:40");
        Phone.store(host.app, c1);
        // the voltage the tracker last reported
        new CacheHelper().putDeviceVoltage(CacheHelper.DEVICE_VOLTAGE + c1.getMac(), "3.7");

        DeviceLeaveAwayFloatWindowService.show(host.app, c1, false, 30, 1, Phone.fix(116.40, 39.91));
        ServiceController<DeviceLeaveAwayFloatWindowService> alarm = run(DeviceLeaveAwayFloatWindowService.class);
        List<String> shown = AppHost.texts(host.windowWith("钥匙 已经离您而去"));
        assertTrue(shown.toString(), shown.contains("查看离开位置"));
        // The alarm also starts MediaPlayService.
        assertEquals(MediaPlayService.class.getName(),
                Phone.startedService(host.app, MediaPlayService.class).getComponent().getClassName());

        RetrofitService server = NetWorkHelper.getInstance().getService();
        // The alarm has left one unread message on the server for this account.
        assertEquals(1, server.fetchUnreadMessageCount().toBlocking().first().getResponse().getCountNum());
        LatestLocationBean latest = server.getNewLocation(Integer.parseInt(c1.getId()), 0, 0)
                .toBlocking().first().getResponse();
        // 39.91 is the latitude of the fix handed to show.
        assertEquals("39.91", latest.getLatitude());
        // the phone's table takes the position the server now holds
        assertEquals(latest.getAddress(), new DeviceTableOperator(host.app).queryDeviceInfo(c1.getMac()).getAddress());

        tap("查看离开位置");
        Intent where = shadowOf(host.app).getNextStartedActivity();
        assertEquals(DeviceToBreakOffActivity.class.getName(), where.getComponent().getClassName());
        // The position screen receives the alarm's device as an SOSEntity carrying its MAC.
        assertEquals(c1.getMac(), ((SOSEntity) where.getParcelableExtra("key_sos_entity")).getMac());
        assertTrue(shadowOf(alarm.get()).isStoppedBySelf());
        alarm.destroy();
        assertNull(host.windowWith("钥匙 已经离您而去"));
    }

    @Test
    public void callFromTheDeviceRingsUntilAcknowledged() {
        SOSEntity call = new SOSEntity();
        call.setMac("AA:BB:CC:00:01:41");
        call.setAnotherName("钱包");
        call.setHeadImg("/upload/head.png");
        HJWindowService.show(host.app, call);
        ServiceController<HJWindowService> ring = run(HJWindowService.class);
        List<String> shown = AppHost.texts(host.windowWith("钱包"));
        assertTrue(shown.toString(), shown.contains("正在呼叫您"));
        assertEquals(MediaPlayService.class.getName(),
                Phone.startedService(host.app, MediaPlayService.class).getComponent().getClassName());

        tap("我知道了");
        // As with the alarm, the call window stays up after the tap until the service is
        // destroyed.
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
        ring.destroy();
        assertNull(host.windowWith("钱包"));
    }

    @Test
    public void restartedByTheSystemWithNoIntentShowsNothing() {
        // a sticky service brought back after its process was killed gets onStartCommand(null, ...)
        // (a ServiceController would hand it an empty intent instead, so it is called directly)
        SoSFloatWindowService sos = Robolectric.buildService(SoSFloatWindowService.class).create().get();
        // With no intent the service asks not to be restarted again and stops itself.
        assertEquals(Service.START_NOT_STICKY, sos.onStartCommand(null, 0, 1));
        host.idle();
        assertTrue(shadowOf(sos).isStoppedBySelf());
        // the call window and its player, restarted the same way
        Robolectric.buildService(HJWindowService.class).create().get().onStartCommand(null, 0, 1);
        Robolectric.buildService(MediaPlayServiceHT.class).create().get().onStartCommand(null, 0, 1);
        host.idle();
        // Neither the call window service nor its player, given the same null intent, may leave a
        // window on screen.
        assertTrue(host.windows().isEmpty());
    }
}
