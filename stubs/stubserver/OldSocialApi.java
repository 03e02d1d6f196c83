// Stand-in for the older app version's server (http://api.company.example/): friends, lovers and
// anniversaries (/friend/*, /lover, /miss, /anniversary), on UserApi's accounts.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Friends: a user asks another by phone number, the asked user passes or refuses the request; a
 * friendship then stands both ways, each side with its own remark. Lovers: a user asks another by
 * phone number (the asked user gets the request's id by push) and the asked user accepts it, or a
 * friend is bound as lover directly; each side keeps the name and birthday it gave the other.
 * Anniversaries belong to the user who adds them.
 */
class OldSocialApi {

    static class FriendRequest {
        int id;
        int fromId, toId;
    }

    static class Friendship {
        int userId, friendId;
        String remarks = "";
    }

    static class LoverRequest {
        int id;
        int fromId, toId;
        String loverName, birthday;
    }

    /** One side of a lover relation: what userId calls loverId. */
    static class Lover {
        int userId, loverId;
        String loverName, birthday;
        long createTime;
    }

    static class Anniversary {
        int id;
        int userId;
        String title, remarks, remindTime;
    }

    private final OldApi old;
    private final StubServer s;
    private final List<FriendRequest> friendRequests = new ArrayList<>();
    private final List<Friendship> friendships = new ArrayList<>();
    private final List<LoverRequest> loverRequests = new ArrayList<>();
    private final List<Lover> lovers = new ArrayList<>();
    private final List<Anniversary> anniversaries = new ArrayList<>();

    OldSocialApi(OldApi old) {
        this.old = old;
        this.s = old.s;
        s.route("GET", "/friend/list", false, old.signed(r -> friends(r, false)));
        s.route("GET", "/friend/listMap", false, old.signed(r -> friends(r, true)));
        s.route("GET", "/friend/addlist", false, old.signed(this::requests));
        s.route("GET", "/friend/get", false, old.signed(this::friend));
        s.route("GET", "/friend/del", false, old.signed(this::deleteFriend));
        s.route("POST", "/friend/add", false, old.signed(this::addFriend));
        s.route("POST", "/friend/pass", false, old.signed(this::pass));
        s.route("POST", "/friend/edit", false, old.signed(this::remark));
        s.route("POST", "/friend/lovebind", false, old.signed(this::bindFriendAsLover));
        s.route("POST", "/friend/love", false, old.signed(this::loverPosition));

        s.route("POST", "/lover", false, old.signed(this::addOrAcceptLover));
        s.route("GET", "/lover", false, old.signed(r -> withLover(r, l -> old.ok(loverJson(l)))));
        s.route("PUT", "/lover", false, old.signed(this::updateLover));
        s.route("DELETE", "/lover", false, old.signed(r -> withLover(r, l -> {
            unbindLovers(l.userId);
            return old.ok(null);
        })));
        s.route("POST", "/miss", false, old.signed(r -> withLover(r, l -> {
            StubServer.log("miss: " + r.user.username + " -> " + s.users.byId(l.loverId).username);
            return old.ok(null);
        })));

        s.route("POST", "/anniversary", false, old.signed(this::addAnniversary));
        s.route("GET", "/anniversary", false, old.signed(this::anniversaries));
        s.route("PUT", "/anniversary", false, old.signed(this::updateAnniversary));
        s.route("DELETE", "/anniversary", false, old.signed(this::deleteAnniversary));
    }

    String loverRequestFor(String username) {
        UserApi.User u = s.users.byName(username);
        if (u == null) return null;
        String id = null;
        for (LoverRequest q : loverRequests) if (q.toId == u.id) id = String.valueOf(q.id);
        return id;
    }

    // ------------------------------------------------------------------ friends

    private Friendship friendship(int userId, String friendId) {
        for (Friendship f : friendships) {
            if (f.userId == userId && String.valueOf(f.friendId).equals(friendId)) return f;
        }
        return null;
    }

    private Map<String, Object> friendJson(Friendship f, boolean withPosition) {
        UserApi.User u = s.users.byId(f.friendId);
        Map<String, Object> m = StubServer.obj(
                "id", String.valueOf(u.id),
                "username", u.username,
                "nickname", u.nickname,
                "figureurl", u.figureurl,
                "remarks", f.remarks);
        if (withPosition) {
            OldApi.Profile p = old.profile(u);
            boolean shown = p.positionDisplay.equals("on");
            m.put("longitude", shown ? p.longitude : "");
            m.put("latitude", shown ? p.latitude : "");
            m.put("address", shown ? p.address : "");
            m.put("last_time", shown ? p.lastTime : "");
        }
        return m;
    }

    /** A page of the user's friends (with their positions for the map, where they show them). */
    private StubServer.Reply friends(StubServer.Req r, boolean withPosition) {
        List<Friendship> mine = new ArrayList<>();
        for (Friendship f : friendships) if (f.userId == r.user.id) mine.add(f);
        List<Object> out = new ArrayList<>();
        for (Friendship f : OldApi.page(mine, r)) out.add(friendJson(f, withPosition));
        if (out.isEmpty()) return old.fail(316, "没有更多数据了");
        return old.ok(out);
    }

    private StubServer.Reply requests(StubServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (FriendRequest q : friendRequests) {
            if (q.toId != r.user.id) continue;
            UserApi.User from = s.users.byId(q.fromId);
            out.add(StubServer.obj(
                    "id", String.valueOf(from.id),
                    "record_id", String.valueOf(q.id),
                    "username", from.username,
                    "nickname", from.nickname,
                    "figureurl", from.figureurl));
        }
        return old.ok(out);
    }

    private StubServer.Reply friend(StubServer.Req r) {
        if (OldApi.empty(r.p("id"))) return old.fail(503, "好友id不能为空");
        Friendship f = friendship(r.user.id, r.p("id"));
        if (f == null) return old.fail(504, "好友不存在");
        Map<String, Object> m = friendJson(f, true);
        m.put("gender", old.profile(s.users.byId(f.friendId)).gender);
        return old.ok(m);
    }

    private StubServer.Reply deleteFriend(StubServer.Req r) {
        Friendship f = friendship(r.user.id, r.p("id"));
        if (f == null) return old.fail(504, "好友不存在");
        friendships.removeIf(x -> x.userId == f.userId && x.friendId == f.friendId
                || x.userId == f.friendId && x.friendId == f.userId);
        return old.ok(null);
    }

    /** Asks the user of the phone number to be friends. */
    private StubServer.Reply addFriend(StubServer.Req r) {
        String phone = r.p("phone", "").trim();
        if (phone.isEmpty()) return old.fail(501, "手机号码不能为空");
        UserApi.User to = s.users.byName(phone);
        if (to == null) return old.fail(204, "该手机号未注册");
        if (to.id == r.user.id || friendship(r.user.id, String.valueOf(to.id)) != null) return old.fail(502, "好友已添加");
        for (FriendRequest q : friendRequests) {
            if (q.fromId == r.user.id && q.toId == to.id) return old.ok(StubServer.obj("record_id", String.valueOf(q.id)));
        }
        FriendRequest q = new FriendRequest();
        q.id = s.nextId();
        q.fromId = r.user.id;
        q.toId = to.id;
        friendRequests.add(q);
        return old.ok(StubServer.obj("record_id", String.valueOf(q.id)));
    }

    /** Answers a request to the user: status "Pass" makes the two friends, "notPass" refuses. */
    private StubServer.Reply pass(StubServer.Req r) {
        String recordId = r.p("record_id", "");
        String status = r.p("status", "");
        if (recordId.isEmpty()) return old.fail(506, "通知ID不能为空");
        if (status.isEmpty()) return old.fail(507, "动作参数status不能为空");
        FriendRequest q = null;
        for (FriendRequest x : friendRequests) if (String.valueOf(x.id).equals(recordId) && x.toId == r.user.id) q = x;
        if (q == null) return old.fail(508, "添加记录不存在");
        if (status.equals("Pass")) {
            befriend(q.fromId, q.toId);
            befriend(q.toId, q.fromId);
        } else if (!status.equals("notPass")) {
            return old.fail(509, "动作参数错误");
        }
        friendRequests.remove(q);
        return old.ok(StubServer.obj("id", String.valueOf(q.fromId)));
    }

    private void befriend(int userId, int friendId) {
        if (friendship(userId, String.valueOf(friendId)) != null) return;
        Friendship f = new Friendship();
        f.userId = userId;
        f.friendId = friendId;
        friendships.add(f);
    }

    private StubServer.Reply remark(StubServer.Req r) {
        Friendship f = friendship(r.user.id, r.p("id"));
        if (f == null) return old.fail(504, "好友不存在");
        if (OldApi.empty(r.p("remarks"))) return old.fail(505, "备注不能为空");
        f.remarks = r.p("remarks").trim();
        return old.ok(null);
    }

    /** Binds a friend as the user's lover, each side naming the other by the shown name. */
    private StubServer.Reply bindFriendAsLover(StubServer.Req r) {
        Friendship f = friendship(r.user.id, r.p("id"));
        if (f == null) return old.fail(504, "好友不存在");
        UserApi.User friend = s.users.byId(f.friendId);
        bindLovers(r.user.id, friend.id, UserApi.shownName(friend), "0");
        bindLovers(friend.id, r.user.id, UserApi.shownName(r.user), "0");
        return old.ok(null);
    }

    /** Where the user's lover is, if the lover shows it. */
    private StubServer.Reply loverPosition(StubServer.Req r) throws Exception {
        return withLover(r, l -> {
            OldApi.Profile p = old.profile(s.users.byId(l.loverId));
            boolean shown = p.positionDisplay.equals("on");
            return old.ok(StubServer.obj(
                    "longitude", shown ? p.longitude : "",
                    "latitude", shown ? p.latitude : "",
                    "address", shown ? p.address : "",
                    "last_time", shown ? p.lastTime : ""));
        });
    }

    // ------------------------------------------------------------------ lovers

    private interface LoverWork {
        StubServer.Reply on(Lover l) throws Exception;
    }

    /** Runs work on the user's side of the lover relation; 513 when the user has no lover. */
    private StubServer.Reply withLover(StubServer.Req r, LoverWork work) throws Exception {
        for (Lover l : lovers) if (l.userId == r.user.id) return work.on(l);
        return old.fail(513, "你还没有绑定恋人");
    }

    /** The lover as the older app's LoverEntity reads it. */
    private Map<String, Object> loverJson(Lover l) {
        UserApi.User u = s.users.byId(l.loverId);
        return StubServer.obj(
                "username", u.username,
                "nickname", u.nickname,
                "figureurl", u.figureurl,
                "gender", old.profile(u).gender,
                "status", "1",
                "create_time", String.valueOf(l.createTime),
                "lover_name", l.loverName,
                "birthday", l.birthday);
    }

    private void bindLovers(int userId, int loverId, String loverName, String birthday) {
        unbindLovers(userId);
        Lover l = new Lover();
        l.userId = userId;
        l.loverId = loverId;
        l.loverName = loverName;
        l.birthday = birthday;
        l.createTime = StubServer.now();
        lovers.add(l);
    }

    /** Ends the relation of the user, on both sides. */
    private void unbindLovers(int userId) {
        for (Lover l : new ArrayList<>(lovers)) {
            if (l.userId == userId) lovers.removeIf(x -> x.userId == l.loverId || x.userId == userId);
        }
    }

    /**
     * With id in the query: accepts that request sent to the user, answering the new lover. Without:
     * asks the user of lover_phone, with the name and birthday given for that user.
     */
    private StubServer.Reply addOrAcceptLover(StubServer.Req r) {
        if (r.has("id")) {
            LoverRequest q = null;
            for (LoverRequest x : loverRequests) if (String.valueOf(x.id).equals(r.p("id")) && x.toId == r.user.id) q = x;
            if (q == null) return old.fail(508, "添加记录不存在");
            loverRequests.remove(q);
            bindLovers(q.fromId, q.toId, q.loverName, q.birthday);
            bindLovers(q.toId, q.fromId, r.p("lover_name", ""), r.p("birthday", "0"));
            Lover mine = null;
            for (Lover l : lovers) if (l.userId == r.user.id) mine = l;
            return old.ok(loverJson(mine));
        }
        String phone = r.p("lover_phone", "").trim();
        if (phone.isEmpty()) return old.fail(501, "手机号码不能为空");
        UserApi.User to = s.users.byName(phone);
        if (to == null) return old.fail(204, "该手机号未注册");
        LoverRequest q = new LoverRequest();
        q.id = s.nextId();
        q.fromId = r.user.id;
        q.toId = to.id;
        q.loverName = r.p("lover_name", "");
        q.birthday = r.p("birthday", "0");
        loverRequests.add(q);
        StubServer.log("lover request " + q.id + ": " + r.user.username + " -> " + to.username);
        return old.ok(null);
    }

    private StubServer.Reply updateLover(StubServer.Req r) throws Exception {
        return withLover(r, l -> {
            l.loverName = r.p("lover_name", "");
            l.birthday = r.p("birthday", "0");
            return old.ok(loverJson(l));
        });
    }

    // ------------------------------------------------------------------ anniversaries

    private Map<String, Object> anniversaryJson(Anniversary a) {
        return StubServer.obj(
                "id", String.valueOf(a.id),
                "title", a.title,
                "remarks", a.remarks,
                "remind_time", a.remindTime);
    }

    private Anniversary anniversary(StubServer.Req r) {
        for (Anniversary a : anniversaries) {
            if (a.userId == r.user.id && String.valueOf(a.id).equals(r.p("id"))) return a;
        }
        return null;
    }

    private StubServer.Reply addAnniversary(StubServer.Req r) {
        Anniversary a = new Anniversary();
        a.id = s.nextId();
        a.userId = r.user.id;
        a.title = r.p("title", "");
        a.remarks = r.p("remarks", "");
        a.remindTime = r.p("remind_time", "0");
        anniversaries.add(a);
        return old.ok(anniversaryJson(a));
    }

    /** With id: that anniversary; else a page of the user's (none when the page is empty). */
    private StubServer.Reply anniversaries(StubServer.Req r) {
        if (r.has("id")) {
            Anniversary a = anniversary(r);
            return a == null ? old.fail(106, "读取数据失败") : old.ok(anniversaryJson(a));
        }
        List<Anniversary> mine = new ArrayList<>();
        for (Anniversary a : anniversaries) if (a.userId == r.user.id) mine.add(a);
        List<Object> out = new ArrayList<>();
        for (Anniversary a : OldApi.page(mine, r)) out.add(anniversaryJson(a));
        return old.ok(out.isEmpty() ? null : out);
    }

    private StubServer.Reply updateAnniversary(StubServer.Req r) {
        Anniversary a = anniversary(r);
        if (a == null) return old.fail(107, "更新数据失败");
        a.title = r.p("title", a.title);
        a.remarks = r.p("remarks", a.remarks);
        a.remindTime = r.p("remind_time", a.remindTime);
        return old.ok(anniversaryJson(a));
    }

    /** Deletes one and answers the user's remaining anniversaries. */
    private StubServer.Reply deleteAnniversary(StubServer.Req r) {
        Anniversary a = anniversary(r);
        if (a == null) return old.fail(108, "删除数据失败");
        anniversaries.remove(a);
        List<Object> out = new ArrayList<>();
        for (Anniversary x : anniversaries) if (x.userId == r.user.id) out.add(anniversaryJson(x));
        return old.ok(out);
    }
}
