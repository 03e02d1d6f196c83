/*
 * Checks two kinds of position upload against the server. One test binds a device, uploads a place
 * for it through DeviceControlPresenter as LocationService would, and reads the place back in the
 * device list. The other makes two accounts friends and uploads the user's own place through
 * UserControlPresenter. It then reads the friend's map list raw with Old.signedGet, first with the
 * place shown and then, after the user switches "my position" off, with the user still listed but
 * the place hidden. Each view is set on its presenter before the call that reports to it.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddRequestListEnity;
import cn.galvetia.vangelis.makeonec.model.device.IBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceUploadPostionView;
import cn.galvetia.vangelis.makeonec.model.device.IGetBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IMyPositionSwitchView;
import cn.galvetia.vangelis.makeonec.model.friend.IAddFriendView;
import cn.galvetia.vangelis.makeonec.model.friend.IFriendIsPassView;
import cn.galvetia.vangelis.makeonec.model.friend.IGetRequestFriendsView;
import cn.galvetia.vangelis.makeonec.model.user.IUploadUserPosition;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.FriendControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;

/** The old version's position uploads: a device's place (LocationService) and the user's own. */
@RunWith(RobolectricTestRunner.class)
public class OldLocationTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void devicePositionIsUploadedAndListed() {
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, "13700004444", "secret1");
        Views views = new Views();
        DeviceControlPresenter devices = new DeviceControlPresenter(screen);
        devices.setBindDeviceView(views.of(IBindDeviceView.class));
        devices.bindDevice("C8:FD:19:00:00:41", "背包", "4", "");
        // The bound device's id is needed by the upload that follows.
        String id = views.<DeviceBoundEnity>first(host, "bindDeviceSuccess").getId();

        // as LocationService uploads the phone's fix for a device it lost
        devices.setUploadPostionListener(views.of(IDeviceUploadPostionView.class));
        // Arguments are MAC, longitude, latitude, address, a state of "normal" and the device id;
        // the assertions below show which getter returns which value.
        devices.uploadPosition("C8:FD:19:00:00:41", "116.397", "39.909", "北京市东城区", "normal", id);
        views.await(host, "uploadPositionSuccess");

        devices.setGetBindDevicesView(views.of(IGetBindDeviceView.class));
        devices.getBindDevices("1", "1000");
        BindDeviceEnity.PositionBean position =
                views.<List<BindDeviceEnity>>first(host, "getBindDevicesSuccess").get(0).getPosition();
        assertEquals("116.397", position.getLongitude());
        assertEquals("39.909", position.getLatitude());
        assertEquals("北京市东城区", position.getAddress());
        // The server stamps a last time on the upload, so the field must not be empty.
        assertFalse(position.getLast_time().isEmpty());
    }

    @Test
    public void userPositionShowsToFriendsWhileSwitchedOn() throws Exception {
        Activity screen = Old.screen(host);
        Old.User friend = Old.signUp(host, screen, "13700005555", "secret1");
        Old.User user = Old.signUp(host, screen, "13700006666", "secret1");
        Views views = new Views();
        FriendControlPresenter friends = new FriendControlPresenter(screen);
        friends.setAddFriendListener(views.of(IAddFriendView.class));
        // The user, signed up last and so the current account, asks the friend.
        friends.addFriend(friend.phone);
        views.await(host, "addFriendSuccess");
        Old.use(friend);
        friends.setGetRequestFriendsListener(views.of(IGetRequestFriendsView.class));
        friends.getRequestFriends();
        FriendAddRequestListEnity request =
                views.<List<FriendAddRequestListEnity>>first(host, "getRequestFriendsSuccess").get(0);
        friends.setFriendIsPassListener(views.of(IFriendIsPassView.class));
        // The friend accepts, so the friendship exists before any position is uploaded.
        friends.passFriendAdd(request.getRecord_id(), request.getId(), "Pass");
        views.await(host, "passAddFriend");

        Old.use(user);
        UserControlPresenter users = new UserControlPresenter(screen);
        users.setUploadUserPositionListener(views.of(IUploadUserPosition.class));
        // Longitude, latitude, address and state, in the same order as a device upload.
        users.uploadUserPosition("121.4737", "31.2304", "上海市黄浦区", "normal");
        views.await(host, "uploadUserPositionSuccess");
        // Read as the friend, since the map list shows friends' places to the account that asks.
        String map = Old.signedGet(friend, "/friend/listMap?submit=1&pageNo=1&pageSize=10");
        assertTrue(map, map.contains("\"longitude\":\"121.4737\"") && map.contains("上海市黄浦区"));

        // as UserProfileActivity turns "my position" off
        DeviceControlPresenter devices = new DeviceControlPresenter(screen);
        devices.setMyPositionSwitchListener(views.of(IMyPositionSwitchView.class));
        // Switched off by the current account, the user.
        devices.switchMyPositionState("off");
        views.await(host, "switchPositionSuccess");
        map = Old.signedGet(friend, "/friend/listMap?submit=1&pageNo=1&pageSize=10");
        // Switching off hides the place but keeps the user in the friend's map list.
        assertTrue(map, map.contains("\"username\":\"13700006666\"") && !map.contains("121.4737"));
    }
}
