/*
 * Tests MainActivity as it opens after login: switching among its four tab fragments, the unread
 * badge, the prompts for a denied location permission, disallowed overlays or Bluetooth off, and a
 * pushed family invitation that is accepted or refused. invited builds the server side, with a
 * second user binding trackers and inviting the first, then restores the first user's login.
 * pushInvitation replays a push payload through the Getui service. overlay finds the invitation
 * window, and shown tells which tab fragment is visible.
 */
package cn.galvetia.vangelis.makeonec.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.OpenBleTipActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.circle.CircleFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.location.LocationFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiIntentService;

/**
 * The main screen as the splash or login opens it: its four tabs, the unread badge, the prompts
 * for what the phone has not allowed, and the answer to a family-member invitation pushed to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        Devices.newDatabase();
    }

    private MainActivity openMain() {
        return host.start(new Intent(host.app, MainActivity.class));
    }

    /**
     * A user of this phone, and another user who binds C2 trackers under the given names
     * (MACs macPrefix + 1, + 2, ...) and invites the first to each; this phone's user is
     * logged in again after. Returns the invitation link ids.
     */
    private String[] invited(String user, String inviter, String macPrefix, String... names) {
        UserInfoEnity me = host.signUp(user, "123456");
        // Signing up the inviter switches the logged-in user, so the bindings below belong to the
        // inviter.
        host.signUp(inviter, "123456");
        String[] links = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // MACs are the prefix plus a 1-based index: prefix C2:00:00:00:04:2 with two names
            // gives C2:00:00:00:04:21 and C2:00:00:00:04:22.
            String mac = macPrefix + (i + 1);
            Devices.bind(host, "m201", names[i], mac);
            // Invites the first user to this tracker; the stub server's pending invitation for
            // that user supplies the link id.
            NetWorkHelper.getInstance().getService().postFamily(user, mac).toBlocking().first();
            links[i] = host.server.invitationFor(user);
        }
        // Restores the first user's saved login so MainActivity opens as them.
        LoginModel.saveUerInfoEntity(me);
        return links;
    }

    /** The push the invited user's phone gets (code 1015), as the push network hands it over. */
    private void pushInvitation(String inviter, String device, String linkId) {
        // The JSON carries code 1015 with the device name, the inviter's username and the link id.
        String payload = "{\"code\":1015,\"response\":{\"another_name\":\"" + device
                + "\",\"user_info\":{\"username\":\"" + inviter + "\",\"user_device_link_id\":\"" + linkId + "\"}}}";
        assertTrue(PushManager.deliverTransmitMessage(host.app, payload.getBytes(StandardCharsets.UTF_8)));
        // Robolectric records started services without running them, so only GetuiIntentService's
        // starts are built and run here, and any other starts are drained and skipped.
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(GetuiIntentService.class.getName())) {
                Robolectric.buildService(GetuiIntentService.class, i).create().startCommand(0, 1);
            }
        }
        // Lets MainActivity act on what the service posted.
        host.idle();
    }

    /** The invitation window MainActivity put over the screen. */
    private View overlay() {
        // The invitation is a window of its own, so every window is searched for the one holding
        // tv_yes.
        List<View> views = host.windows();
        for (View view : views) {
            if (view.findViewById(R.id.tv_yes) != null) {
                return view;
            }
        }
        // Listing the windows found shows what was on screen when no invitation is.
        throw new AssertionError("no invitation among " + views);
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment found but hidden counts as not shown, which tells the current tab apart from
        // those still held by the manager.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void tabsSwitchAndTheBadgeCountsUnreadMessages() {
        // The one invitation set up here leaves the badge at 1.
        invited("13700000012", "13700000011", "C2:00:00:00:04:1", "书包");
        MainActivity main = openMain();

        assertTrue(shown(main, DeviceFragment.TAG));
        TextView badge = main.findViewById(R.id.tv_msg_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.rb_location).performClick();
        host.idle();
        assertTrue(shown(main, LocationFragment.TAG));
        // Switching tabs hides the previous fragment, so the device tab no longer counts as shown.
        assertFalse(shown(main, DeviceFragment.TAG));
        main.findViewById(R.id.rb_circle).performClick();
        host.idle();
        assertTrue(shown(main, CircleFragment.TAG));
        main.findViewById(R.id.rb_mine).performClick();
        host.idle();
        assertTrue(shown(main, MineFragment.TAG));
        assertFalse(shown(main, CircleFragment.TAG));
    }

    @Test
    public void acceptsOrRefusesAFamilyInvitation() {
        // Two trackers give two links: links[0] for 书包, which is accepted, and links[1] for 车钥匙,
        // which is refused.
        String[] links = invited("13700000022", "13700000021", "C2:00:00:00:04:2", "书包", "车钥匙");
        MainActivity main = openMain();

        pushInvitation("13700000021", "书包", links[0]);
        View window = overlay();
        assertEquals("欢乐号用户(13700000021)添加您", ((TextView) window.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("为设备(书包)的家庭成员,", ((TextView) window.findViewById(R.id.tv_device_name)).getText().toString());
        // Accepting adds 书包 to this user's list, followed by the 家人分享 marker.
        window.findViewById(R.id.tv_yes).performClick();
        host.idle();
        host.wait(java.time.Duration.ofSeconds(1));
        List<String> list = AppHost.texts(main.findViewById(R.id.lv_advertise));
        assertTrue(list.toString(), list.contains("书包"));
        assertTrue(list.toString(), list.contains("(家人分享)"));

        pushInvitation("13700000021", "车钥匙", links[1]);
        overlay().findViewById(R.id.tv_no).performClick();
        host.idle();
        // Refusing clears the server's pending invitation for the user, and the declined tracker
        // stays out of the list.
        assertNull(host.server.invitationFor("13700000022"));
        host.wait(java.time.Duration.ofSeconds(1));
        assertFalse(AppHost.texts(main.findViewById(R.id.lv_advertise)).contains("车钥匙"));
    }

    @Test
    public void asksForWhatThePhoneHasNotAllowed() {
        host.signUp("13700000031", "123456");
        // Location permission, overlay drawing and Bluetooth are all withdrawn before the screen
        // opens, so each prompt appears on start.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = openMain();

        Intent tip = Devices.started(host, OpenBleTipActivity.class);
        // The main screen opens the tip with type 0, where the radar uses 2.
        assertEquals(0, tip.getIntExtra("type", -1));
        Activity tipScreen = host.start(tip);
        // With Bluetooth still off, this tip's tap finishes it anyway, unlike the radar's tip.
        tipScreen.findViewById(R.id.img_tt).performClick();
        assertTrue(tipScreen.isFinishing());

        // The denial is fed back by hand through the request MainActivity made last, with
        // PERMISSION_DENIED as the result.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        host.idle();
        assertEquals("必须打开定位权限与设备信息权限，否则无法使用", AppHost.lastToast());

        // The overlay prompt is a dialog; answering 知道了 sends the user to the system
        // overlay-permission settings.
        assertTrue(AppHost.texts(Devices.inDialog("需打开悬浮框权限").getRootView()).contains("提示"));
        host.answer("知道了");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(host.app).getNextStartedActivity().getAction());
    }
}
