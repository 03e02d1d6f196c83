package cn.galvetia.vangelis.makeonec.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.MembersBean;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.RetrofitService;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.SettingActivity;
import cn.galvetia.vangelis.makeonec.view.service.EmergencyWindowService;
import cn.galvetia.vangelis.makeonec.view.service.SoSFloatWindowService;

/**
 * Pass-through messages of the push network reaching GetuiIntentService while the main screen is
 * up, each as the server would send it after a change it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private static final String ME = "13700000002";
    private static final String OWNER = "13700000003";
    private static final String MAC = "C2:00:00:00:09:01";

    private AppHost host;
    private Push push;
    private UserInfoEnity me;
    private RetrofitService api;

    @Before
    public void setUp() throws Exception {
        Push.newProcess();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        host = new AppHost();
        Push.signUp(host, ME);
        me = LoginModel.getUserInfoEnity();
        api = NetWorkHelper.getInstance().getService();
        push = new Push(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Binds a C2 tracker of the logged-in user on the server, as DeviceSettingPresenter does. */
    private DeviceInfo bind(String name, String mac) {
        Map<String, String> form = new HashMap<>();
        form.put("m_id", "m201");
        form.put("another_name", name);
        form.put("mac", mac);
        return api.uploadBindResultToServer(form).toBlocking().first().getResponse();
    }

    /** The owner's tracker "Bag" with an invitation for me; returns the invitation's link id. */
    private String ownerInvitesMe() {
        host.signUp(OWNER, "123456");
        bind("Bag", MAC);
        api.postFamily(ME, MAC).toBlocking().first();
        LoginModel.saveUerInfoEntity(me);
        return host.server.invitationFor(ME);
    }

    private MainActivity main() {
        MainActivity main = Push.toMain(host);
        push.run();
        return main;
    }

    private static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    /** The windows the app added over everything (WindowManager.addView). */
    private static List<View> overlays() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(PushMessageTest.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> out = new ArrayList<>();
        for (View v : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            if (!(v.getContext() instanceof Activity) && v.getClass().getName().startsWith("android.widget")) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<String> overlayTexts() {
        List<String> out = new ArrayList<>();
        for (View v : overlays()) {
            out.addAll(AppHost.texts(v));
        }
        return out;
    }

    private void tapOverlay(String text) {
        for (View v : overlays()) {
            View found = AppHost.byText(v, text);
            if (found != null) {
                found.performClick();
                host.idle();
                return;
            }
        }
        throw new AssertionError("no overlay with " + text + ": " + overlayTexts());
    }

    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void loggedInElsewhereEndsTheSessionHere() {
        bind("Bag", MAC);
        MainActivity main = main();
        DeviceTableOperator devices = new DeviceTableOperator(host.app);
        assertEquals(1, devices.queryDevices().size());

        // another account's login elsewhere is not ours
        push.deliver(json("{'code':1002,'response':{'username':'13700000009'}}"));
        assertNotNull(LoginModel.getUserInfoEnity());
        assertFalse(main.isFinishing());

        push.deliver(json("{'code':1002,'response':{'username':'" + ME + "'}}"));
        assertEquals("您已在其他设备登录", AppHost.lastToast());
        assertNull(LoginModel.getUserInfoEnity());
        assertTrue(devices.queryDevices().isEmpty());
        assertTrue(main.isFinishing());
        assertTrue(host.next() instanceof LoginActivity);
    }

    @Test
    public void emergencyModeOnIsShownAndItsEndingOpensTheWindow() {
        bind("Bag", MAC);
        MainActivity main = main();
        assertTrue(texts(main).toString(), texts(main).contains("(Mlasting® 300)"));

        // a member's phone beside the tracker switched emergency tracking on
        api.setDeviceSetMode(MAC, "1", "1").toBlocking().first();
        push.deliver(json("{'code':1003,'response':{'mac':'" + MAC + "'}}"));
        assertTrue(texts(main).toString(), texts(main).contains("(紧急追踪模式)"));

        push.deliver(json("{'code':1020,'response':{'id':'1','mac':'" + MAC + "','another_name':'Bag','mode':'1',"
                + "'mode_name':'emergency','surplus_time':'300'}}"));
        Intent window = push.started(EmergencyWindowService.class);
        assertNotNull(window);
        EmergencyLocationBean bean = window.getParcelableExtra("key_emmergency_location_bean");
        assertEquals(MAC, bean.getMac());
        assertEquals("300", bean.getSurplus_time());
    }

    @Test
    public void sosOpensTheFloatWindow() {
        bind("Bag", MAC);
        main();
        push.deliver(json("{'code':1004,'response':{'id':'7','mac':'" + MAC + "','anotherName':'Bag',"
                + "'position':{'address':'Road 1','latitude':'39.9','longitude':'116.4','lastTime':'1'}}}"));
        Intent window = push.started(SoSFloatWindowService.class);
        assertNotNull(window);
        SOSEntity sos = window.getParcelableExtra("key_sos_entity");
        assertEquals(MAC, sos.getMac());
        assertEquals("Road 1", sos.getPosition().getAddress());
    }

    @Test
    public void sosOvertimeOpensTheEmergencyWindow() {
        bind("Bag", MAC);
        main();
        push.deliver(json("{'code':1013,'response':{'id':'1','mac':'" + MAC + "','another_name':'Bag','mode':'1',"
                + "'mode_name':'','surplus_time':'0'}}"));
        Intent window = push.started(EmergencyWindowService.class);
        assertNotNull(window);
        assertEquals("Bag", window.<EmergencyLocationBean>getParcelableExtra("key_emmergency_location_bean")
                .getAnother_name());
    }

    @Test
    public void lowPowerAndChargeReminderShowTheNotice() {
        bind("Bag", MAC);
        main();
        push.deliver(json("{'code':1011,'response':{'mac':'" + MAC + "','anotherName':'Bag'}}"));
        assertTrue(overlayTexts().toString(), overlayTexts().contains("您的设备Bag电量低，请尽快充电。"));
        tapOverlay("确定");
        assertTrue(overlayTexts().isEmpty());

        push.deliver(json("{'code':1012,'response':{'mac':'" + MAC + "','anotherName':'Bag'}}"));
        assertEquals(overlayTexts().toString(), 3, overlayTexts().size());
        assertTrue(overlayTexts().contains("您的设备(Bag)充电完成，请拔掉电源。"));
    }

    @Test
    public void explore() {
        String link = ownerInvitesMe();
        MainActivity main = main();
        push.deliver(json("{'code':1015,'response':{'another_name':'Bag','user_info':{'username':'" + OWNER
                + "','user_device_link_id':'" + link + "'}}}"));
        System.out.println("OVERLAY " + overlayTexts());
        tapOverlay("同意");
        System.out.println("TEXTS " + texts(main));
        List<DeviceInfo> list = api.listDevice().toBlocking().first().getResponse();
        Intent details = new Intent(main, DeviceDetailsActivity.class);
        details.putExtra("device_info", (Parcelable) list.get(0));
        DeviceDetailsActivity screen = host.start(details);
        System.out.println("DETAILS " + texts(screen));
        screen.onTitleRightClick(null);
        Activity settings = host.next();
        System.out.println("SETTINGS " + settings + texts(settings));
    }
}
