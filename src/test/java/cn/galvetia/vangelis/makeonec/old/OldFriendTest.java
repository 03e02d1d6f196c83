/*
 * Runs a friend request from one account to another through FriendControlPresenter, then checks
 * the friendship from both sides until it is deleted. Two accounts sign up and the later one is
 * current, so it sends the request. Old.use switches the current account before each step that
 * must run as the other side. Each presenter view is set once before its first call and reused
 * afterwards, and Views collects the callbacks that the test waits on by name.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddRequestListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendIsPassEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendListEnity;
import cn.galvetia.vangelis.makeonec.model.friend.IAddFriendView;
import cn.galvetia.vangelis.makeonec.model.friend.IDeleteFriendView;
import cn.galvetia.vangelis.makeonec.model.friend.IFriendDetailView;
import cn.galvetia.vangelis.makeonec.model.friend.IFriendIsPassView;
import cn.galvetia.vangelis.makeonec.model.friend.IGetFriendsView;
import cn.galvetia.vangelis.makeonec.model.friend.IGetRequestFriendsView;
import cn.galvetia.vangelis.makeonec.model.friend.IModifyFriendRemarkView;
import cn.galvetia.vangelis.makeonec.presenter.FriendControlPresenter;

/** The old version's friends: a request by phone number, its answer, the lists, remark and delete. */
@RunWith(RobolectricTestRunner.class)
public class OldFriendTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void passedRequestMakesFriendsBothWays() throws Exception {
        Activity screen = Old.screen(host);
        Old.User friend = Old.signUp(host, screen, "13700007777", "secret1");
        Old.User user = Old.signUp(host, screen, "13700008888", "secret1");
        Views views = new Views();
        FriendControlPresenter friends = new FriendControlPresenter(screen);

        friends.setAddFriendListener(views.of(IAddFriendView.class));
        // An empty number is reported as phoneNumberEmpty, separately from addFriendError.
        friends.addFriend("");
        views.await(host, "phoneNumberEmpty");
        // An unregistered number fails, and the first argument is the server's message that the
        // phone is not registered.
        friends.addFriend("13700009999");
        assertEquals("该手机号未注册", views.await(host, "addFriendError")[0]);
        // Sent by the current account, the user who signed up last, to the friend.
        friends.addFriend(friend.phone);
        views.await(host, "addFriendSuccess");

        // the asked user's request list (FriendRequestAdapter) and its accept button
        Old.use(friend);
        friends.setGetRequestFriendsListener(views.of(IGetRequestFriendsView.class));
        friends.getRequestFriends();
        List<FriendAddRequestListEnity> requests = views.first(host, "getRequestFriendsSuccess");
        assertEquals(1, requests.size());
        FriendAddRequestListEnity request = requests.get(0);
        // The request's id is the asker's user id; the record id used to answer the request is a
        // separate field.
        assertEquals(user.id, request.getId());
        assertEquals(user.phone, request.getUsername());
        // The asker never set a nickname, so it comes back empty, while a figure URL is still
        // given.
        assertEquals("", request.getNickname());
        assertNotNull(request.getFigureurl());
        friends.setFriendIsPassListener(views.of(IFriendIsPassView.class));
        // Answered with the record id, the asker's id and "Pass"; the reply names the asker.
        friends.passFriendAdd(request.getRecord_id(), request.getId(), "Pass");
        assertEquals(user.id, views.<FriendIsPassEnity>first(host, "passAddFriend").getId());
        friends.getRequestFriends();
        // Once answered, the request no longer appears in the asked user's list.
        assertTrue(views.<List<?>>first(host, "getRequestFriendsSuccess").isEmpty());

        friends.setGetFriendsListener(views.of(IGetFriendsView.class));
        friends.getFriends("1", "10");
        // The friend now has exactly one friend, and the user's own list below shows the same from
        // the other side.
        assertEquals(1, views.<List<FriendListEnity>>first(host, "getFriendsSuccess").size());

        Old.use(user);
        friends.getFriends("1", "10");
        assertEquals(1, views.<List<FriendListEnity>>first(host, "getFriendsSuccess").size());
        friends.setFriendDetailListener(views.of(IFriendDetailView.class));
        // User ids are held as strings, but this call takes an int, so the id is parsed here.
        friends.getFriendDetail(Integer.parseInt(friend.id));
        views.await(host, "getFriendDetailSuccess");
        friends.setModifyFriendRemarkListener(views.of(IModifyFriendRemarkView.class));
        friends.modifyFriendRemark(Integer.parseInt(friend.id), "同事");
        views.await(host, "modifyFriendRemarkSuccess");
        // Read raw as the user, because the remark is checked in the JSON of the list reply.
        String list = Old.signedGet(user, "/friend/list?submit=1&pageNo=1&pageSize=10");
        // The whole reply is passed as the assertion message, so a failure shows what came back.
        assertTrue(list, list.contains("\"remarks\":\"同事\""));

        friends.setDeleteFriendListener(views.of(IDeleteFriendView.class));
        // Deleted by the user; the checks that follow show the friendship gone from both sides.
        friends.deleteFriend(Integer.parseInt(friend.id));
        views.await(host, "deleteFriendSuccess");
        friends.getFriends("1", "10");
        views.await(host, "friendsEmpty");
        friends.getFriendDetail(Integer.parseInt(friend.id));
        // Reading a deleted friend fails with the server's message that the friend does not exist.
        assertEquals("好友不存在", views.await(host, "getFriendDetailError")[0]);
        Old.use(friend);
        friends.getFriends("1", "10");
        views.await(host, "friendsEmpty");
    }
}
