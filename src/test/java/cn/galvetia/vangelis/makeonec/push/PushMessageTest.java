/*
 * Feeds push pass-through messages to the app while the main screen runs, and checks each code's
 * effect. The effects covered are ending the session, emergency and SOS windows, a refresh
 * broadcast, overlay notices, device list reloads and the launcher badge count. Server state is
 * first set up through the app's own Retrofit service, as whichever user LoginModel holds, so that
 * each message matches data the server really has. run is called on Push once the main screen is
 * up. deliver then hands over one JSON message at a time, and started gives the intent of a
 * service the app started.
 */
package cn.galvetia.vangelis.makeonec.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.Push;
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
 * up, each sent as the server would after a change it holds (TransmissionResponseEntity codes).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * ME is the logged-in user the app runs as; OWNER only exists for the invitation and
     * membership tests.
     */
    private static final String ME = "13700000002";
    private static final String OWNER = "13700000003";
    /**
     * Every message carries this address so the app can match it to the bound tracker.
     */
    private static final String MAC = "C2:00:00:00:09:01";
    /**
     * Action of the broadcast that asks an open details screen to reload.
     */
    private static final String UPLOAD = "cn.galvetia.vangelis.makeonec.view.activity.main.device.ACTION_UPLOAD_BROARD_CAST_RECIEVER";

    @Rule
    public final AppHost host = new AppHost();
    private Push push;
    private RetrofitService api;
    private UserInfoEnity me;
    private UserInfoEnity owner;

    @Before
    public void setUp() {
        // signUp leaves the new user logged in; ownerInvitesMe relies on this and switches back
        // with saveUerInfoEntity.
        me = host.signUp(ME, "123456");
        api = NetWorkHelper.getInstance().getService();
        push = new Push(host);
    }

    /** Binds a C2 tracker of the logged-in user on the server, as DeviceSettingPresenter does. */
    private DeviceInfo bind(String name, String mac) {
        // The server binds the tracker to whoever is logged in, so the caller decides the owner by
        // who is logged in.
        Map<String, String> form = new HashMap<>();
        form.put("m_id", "m201");
        form.put("another_name", name);
        form.put("mac", mac);
        return api.uploadBindResultToServer(form).toBlocking().first().getResponse();
    }

    /** The owner's tracker "Bag" with an invitation for me; returns the invitation's link id. */
    private String ownerInvitesMe() {
        // Signing the owner up makes the owner the logged-in user, so the bind and the invitation
        // are made as the owner.
        owner = host.signUp(OWNER, "123456");
        bind("Bag", MAC);
        api.postFamily(ME, MAC).toBlocking().first();
        // Logs me back in so the app and later calls run as the invitee.
        LoginModel.saveUerInfoEntity(me);
        // The link id is read from the server replacement; the app only learns it from the push
        // message.
        return host.server.invitationFor(ME);
    }

    private MainActivity main() {
        MainActivity main = host.toMain();
        // Push is started after the main screen exists, so messages reach a running app.
        push.run();
        return main;
    }

    /** Opens the details of a tracker as its card does. */
    private DeviceDetailsActivity details(MainActivity main, DeviceInfo device) {
        return host.start(new Intent(main, DeviceDetailsActivity.class).putExtra("device_info", (Parcelable) device));
    }

    private static String json(String s) {
        // Lets test JSON be written with single quotes; any single quote inside a value would turn
        // into a double quote too.
        return s.replace('\'', '"');
    }

    private static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    /** Waits until the screen shows (or no longer shows) text; the device list reloads in steps. */
    private void waitFor(Activity screen, String text, boolean shown) {
        // At most 10 waits of 500 ms, about 5 seconds, before the assertion reports the screen's
        // texts.
        for (int i = 0; i < 10 && texts(screen).contains(text) != shown; i++) {
            host.wait(Duration.ofMillis(500));
        }
        assertEquals(texts(screen).toString(), shown, texts(screen).contains(text));
    }

    /** The windows the app put over everything (its notices and utilcode's toasts). */
    private List<View> overlays() {
        List<View> out = new ArrayList<>();
        for (View view : host.windows()) {
            // Keeps only TYPE_APPLICATION_OVERLAY windows, so the activities' own windows are left
            // out.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                out.add(view);
            }
        }
        return out;
    }

    private List<String> overlayTexts() {
        List<String> out = new ArrayList<>();
        for (View v : overlays()) {
            out.addAll(AppHost.texts(v));
        }
        return out;
    }

    /**
     * Clicks in the first overlay holding the text and idles so the click's work runs; fails
     * listing all overlay texts if none holds it.
     */
    private void tapOverlay(String text) {
        for (View v : overlays()) {
            View found = AppHost.byText(v, text);
            if (found != null) {
                found.performClick();
                host.idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" over the screen: " + overlayTexts());
    }

    private boolean broadcast(String action) {
        // The recorded broadcasts go back to the test's start, so once a matching one was sent
        // this stays true.
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggedInElsewhereEndsTheSessionHere() {
        bind("Bag", MAC);
        MainActivity main = main();
        DeviceTableOperator devices = new DeviceTableOperator(host.app);
        // The main screen stored the bound tracker on the phone.
        assertEquals(1, devices.queryDevices().size());

        // another account's login elsewhere is not ours
        push.deliver(json("{'code':1002,'response':{'username':'13700000009'}}"));
        // A message for another username leaves the session and the screen alone.
        assertNotNull(LoginModel.getUserInfoEnity());
        assertFalse(main.isFinishing());

        push.deliver(json("{'code':1002,'response':{'username':'" + ME + "'}}"));
        assertEquals("您已在其他设备登录", AppHost.lastToast());
        // The session is cleared, the phone's device table emptied and the login screen started.
        assertNull(LoginModel.getUserInfoEnity());
        assertTrue(devices.queryDevices().isEmpty());
        assertTrue(main.isFinishing());
        assertTrue(host.next() instanceof LoginActivity);
    }

    @Test
    public void emergencyModeOnSuccessAndEnding() {
        bind("Bag", MAC);
        MainActivity main = main();
        // Waits until the device list shows the tracker in its normal mode before switching.
        waitFor(main, "(Mlasting® 300)", true);

        // a member's phone beside the tracker switched emergency tracking on
        api.setDeviceSetMode(MAC, "1", "1").toBlocking().first();
        push.deliver(json("{'code':1003,'response':{'mac':'" + MAC + "'}}"));
        waitFor(main, "(紧急追踪模式)", true);

        // success clears the tray while the app is in front
        NotificationManager tray = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A placeholder notification, so that clearing the tray can be seen.
        tray.notify(1, new Notification());
        push.deliver(json("{'code':1019,'response':{'mac':'" + MAC + "'}}"));
        assertTrue(shadowOf(tray).getAllNotifications().isEmpty());

        push.deliver(json("{'code':1020,'response':{'id':'1','mac':'" + MAC + "','another_name':'Bag','mode':'1',"
                + "'mode_name':'emergency','surplus_time':'300'}}"));
        // 1020 carries the emergency record, which the app passes as a parcel to the window
        // service.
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
        // 1004 carries the SOS record with its position; the app starts the SOS float window
        // service with it.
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
        // 1013 with no time left opens the same emergency window as 1020.
        Intent window = push.started(EmergencyWindowService.class);
        assertNotNull(window);
        assertEquals("Bag", window.<EmergencyLocationBean>getParcelableExtra("key_emmergency_location_bean")
                .getAnother_name());
    }

    @Test
    public void locationUpdateAsksTheOpenDetailsToRefresh() {
        DeviceInfo bag = bind("Bag", MAC);
        MainActivity main = main();
        push.deliver(json("{'code':1014,'response':{'mac':'" + MAC + "'}}"));
        // No details screen is open, so the location message sends no refresh broadcast.
        assertFalse(broadcast(UPLOAD));

        details(main, bag);
        push.deliver(json("{'code':1014,'response':{'mac':'" + MAC + "'}}"));
        // With the details screen open, the same message sends it.
        assertTrue(broadcast(UPLOAD));
    }

    @Test
    public void lowPowerAndChargeReminderShowTheNotice() {
        bind("Bag", MAC);
        main();
        push.deliver(json("{'code':1011,'response':{'mac':'" + MAC + "','anotherName':'Bag'}}"));
        assertTrue(overlayTexts().toString(), overlayTexts().contains("您的设备Bag电量低，请尽快充电。"));
        tapOverlay("确定");
        // Confirming removes the only notice.
        assertTrue(overlayTexts().isEmpty());

        push.deliver(json("{'code':1012,'response':{'mac':'" + MAC + "','anotherName':'Bag'}}"));
        // Three texts over the screen in all, one of them the charge message.
        assertEquals(overlayTexts().toString(), 3, overlayTexts().size());
        assertTrue(overlayTexts().contains("您的设备(Bag)充电完成，请拔掉电源。"));
    }

    @Test
    public void invitationToBecomeAMemberIsAnsweredOnTheNotice() {
        String link = ownerInvitesMe();
        MainActivity main = main();
        push.deliver(json("{'code':1015,'response':{'another_name':'Bag','user_info':{'username':'" + OWNER
                + "','user_device_link_id':'" + link + "'}}}"));
        // 1015 shows an invitation notice that names the inviter and the device; the message
        // carries the link id the answer needs.
        assertTrue(overlayTexts().toString(), overlayTexts().contains("欢乐号用户(" + OWNER + ")添加您"));
        assertTrue(overlayTexts().contains("为设备(Bag)的家庭成员,"));

        tapOverlay("同意");
        assertFalse(overlayTexts().contains("同意"));
        // After agreeing, the device list reloads and shows the tracker as a shared one.
        waitFor(main, "(家人分享)", true);
    }

    @Test
    public void removedFromTheMembersClosesTheDeviceScreens() {
        api.postMemberToAdd(ownerInvitesMe(), "1").toBlocking().first();
        MainActivity main = main();
        waitFor(main, "Bag", true);
        DeviceInfo bag = api.listDevice().toBlocking().first().getResponse().get(0);
        DeviceDetailsActivity details = details(main, bag);
        // Opens settings as the details title's right button does; host.next() returns the
        // activity that was started.
        details.onTitleRightClick(null);
        SettingActivity settings = (SettingActivity) host.next();

        // the owner takes me off the tracker's members
        LoginModel.saveUerInfoEntity(owner);
        for (MembersBean m : api.getMembers(bag.getId()).toBlocking().first().getResponse()) {
            if (ME.equals(m.getUsername())) {
                api.deleteMembers(m.getId()).toBlocking().first();
            }
        }
        LoginModel.saveUerInfoEntity(me);
        // 1007 names the device the member was removed from; both open screens for it finish, and
        // the list drops it.
        push.deliver(json("{'code':1007,'response':{'device_uuid':'" + bag.getId() + "','device_mac':'" + MAC + "'}}"));
        assertTrue(settings.isFinishing());
        assertTrue(details.isFinishing());
        waitFor(main, "Bag", false);
    }

    @Test
    public void myDeviceDeletedDropsItFromTheDeviceTab() {
        DeviceInfo bag = bind("Bag", MAC);
        MainActivity main = main();
        waitFor(main, "Bag", true);

        // the tracker is deleted from the account elsewhere; the server pushes the deletion
        api.unbindDevice(bag.getId()).toBlocking().first();
        // The deletion already happened on the server; 1008 carries no data and only makes the app
        // reload its list.
        push.deliver(json("{'code':1008,'response':{}}"));
        waitFor(main, "Bag", false);
    }

    /**
     * Each message counts in SP "Number"/"TZNumber" and on a vivo launcher badge; then the badge
     * takes the server's unread count, which the main screen shows too; the main screen's start
     * clears the count.
     */
    @Test
    public void everyMessageCountsOnTheLauncherBadge() {
        // The manufacturer set here selects the launcher badge broadcast read below.
        ShadowBuild.setManufacturer("vivo");
        ownerInvitesMe();
        main();
        push.deliver(json("{'code':1008,'response':{}}"));
        push.deliver(json("{'code':1010,'response':{}}"));
        // Two messages, two counts.
        assertEquals(2, host.app.getSharedPreferences("Number", Context.MODE_PRIVATE).getInt("TZNumber", -1));
        List<Integer> badge = new ArrayList<>();
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
            if ("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(i.getAction())) {
                badge.add(i.getIntExtra("notificationNum", -1));
            }
        }
        // The first badge broadcast is the reset to 0 at the main screen's start, then 2 after the
        // two messages, and last the server's unread count, 1.
        assertEquals(badge.toString(), 0, (int) badge.get(0));
        assertTrue(badge.toString(), badge.contains(2));
        // the invitation is the one unread message on the server
        assertEquals(badge.toString(), 1, (int) badge.get(badge.size() - 1));

        MainActivity again = host.start(new Intent(host.app, MainActivity.class));
        // A new start of the main screen sets the stored count back to 0 and shows the server's
        // unread count.
        assertEquals(0, host.app.getSharedPreferences("Number", Context.MODE_PRIVATE).getInt("TZNumber", -1));
        waitFor(again, "1", true);
    }
}
