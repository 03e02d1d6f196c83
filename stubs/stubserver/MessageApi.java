// Stand-in for the app's server (http://api.tracker.example/): each user's messages
// (/v2/message/list, delete, unreadCount, add; the message page each message links to).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Messages per user, newest first. The server writes them itself (family invitations, fence
 * crossings) and from the phone's alarm reports (/v2/message/add: 1021 device left behind, 1022
 * call from the device), which reach every user of the device. A listed message counts as read
 * from then on.
 */
class MessageApi {

    static class Message {
        int id;
        int userId;
        String title, content, img;
        long ctime;
        boolean read;
        Map<String, Object> extra;
    }

    private final StubServer s;
    private final List<Message> messages = new ArrayList<>();

    MessageApi(StubServer s) {
        this.s = s;
        s.route("POST", "/v2/message/list", true, this::list);
        s.route("GET", "/v2/message/delete", true, this::delete);
        s.route("GET", "/v2/message/unreadCount", true, this::unread);
        s.route("POST", "/v2/message/add", true, this::report);
        s.route("GET", "/v2/message/detail", false, this::detail);
    }

    /** Adds a message for a user; title is "type|device", extra fields go into its JSON. */
    Message add(int userId, String title, String content, DeviceApi.Device d, Map<String, Object> extra) {
        Message m = new Message();
        m.id = s.nextId();
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.img = d == null ? "" : s.content.image("/static/images/spu/" + d.product.spuId + ".png");
        m.ctime = StubServer.now();
        m.extra = extra;
        messages.add(m);
        return m;
    }

    private Map<String, Object> json(Message m) {
        Map<String, Object> j = StubServer.obj(
                "id", String.valueOf(m.id),
                "title", m.title,
                "content", m.content,
                "ctime", String.valueOf(m.ctime),
                "status", m.read ? "2" : "1",
                "defaultImgUrl", m.img,
                "url", StubServer.HOST + "/v2/message/detail?id=" + m.id);
        if (m.extra != null) j.putAll(m.extra);
        return j;
    }

    private StubServer.Reply list(StubServer.Req r) {
        int page = Math.max(1, r.i("pageNo", 1)), size = Math.max(1, r.i("pageSize", 10));
        List<Message> mine = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).userId == r.user.id) mine.add(messages.get(i));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            out.add(json(mine.get(i)));
            mine.get(i).read = true;
        }
        return s.ok(out);
    }

    private StubServer.Reply delete(StubServer.Req r) {
        for (Message m : messages) {
            if (m.userId == r.user.id && String.valueOf(m.id).equals(r.p("id"))) {
                messages.remove(m);
                return s.ok("删除成功", null);
            }
        }
        return s.fail(790, "消息不存在");
    }

    private StubServer.Reply unread(StubServer.Req r) {
        int n = 0;
        for (Message m : messages) if (m.userId == r.user.id && !m.read) n++;
        return s.ok(StubServer.obj("countNum", n));
    }

    private StubServer.Reply report(StubServer.Req r) {
        DeviceApi.Device d = s.devices.visible(r.user, null, r.p("mac"));
        if (d == null) return s.devices.noDevice();
        String title, content;
        if ("1021".equals(r.p("code"))) {
            title = "设备脱手提醒|" + d.anotherName;
            content = "设备(" + d.anotherName + ")已与手机断开连接，请注意查看";
        } else if ("1022".equals(r.p("code"))) {
            title = "设备呼叫|" + d.anotherName;
            content = "设备(" + d.anotherName + ")正在呼叫您";
        } else {
            return s.fail(791, "未知消息类型");
        }
        for (UserApi.User u : s.devices.usersOf(d)) add(u.id, title, content, d, null);
        return s.ok("上传成功", null);
    }

    /** The page a message's url names (opened in the app's WebActivity); opening it marks it read. */
    private StubServer.Reply detail(StubServer.Req r) {
        for (Message m : messages) {
            if (String.valueOf(m.id).equals(r.p("id"))) {
                m.read = true;
                String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(m.title) + "</title></head><body><h3>"
                        + esc(m.title.replace("|", " ")) + "</h3><p>" + esc(m.content) + "</p></body></html>";
                return StubServer.Reply.bytes(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.Reply.bytes(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
