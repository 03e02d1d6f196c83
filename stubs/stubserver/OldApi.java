// Stand-in for the older app version's server (http://api.company.example/, the API of
// config.MakeOneService), which cannot be had: its paths, served by the same loopback server as the
// /v2 API and on the same state. This part: the envelope and signing, accounts, the start-up
// resources, images and versions; OldDeviceApi and OldSocialApi hold the rest.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older API. It answers in its own envelope (code 100 on success, else the codes the app's
 * http.MakeOneApiException knows) on the state the /v2 areas keep: the same accounts, verification
 * codes and tokens (UserApi), devices and their locations (DeviceApi), stored files and the latest
 * app version (ContentApi). What only the older app has is kept here (a user's gender, position and
 * whether friends see it; the device firmware), in OldDeviceApi and in OldSocialApi. A call that
 * carries a user is signed: headers token, timestamp and sign, the MD5 of timestamp + token.
 */
public class OldApi {

    /** Host the older app's URLs name; file URLs it gets start with it. */
    static final String HOST = "http://api.company.example";

    static final int CODE_OK = 100;

    /** What the older app keeps of a user beyond the account. */
    static class Profile {
        String gender = "";
        /** "on" when friends see the user's position. */
        String positionDisplay = "on";
        String longitude = "", latitude = "", address = "", lastTime = "";
    }

    final StubServer s;
    final OldDeviceApi devices;
    final OldSocialApi social;
    private final Map<Integer, Profile> profiles = new HashMap<>();
    private final String shopUrl;
    private int firmwareVersion;
    private String firmwareUrl;

    /** Registers the routes; the /v2 areas need not exist yet (they are reached per request). */
    public OldApi(StubServer s) {
        this.s = s;
        String shop = "<html><head><meta charset=\"utf-8\"><title>官方商店</title></head><body><h3>官方商店</h3></body></html>";
        s.putFile("/static/shop/index.html", "text/html; charset=UTF-8", shop.getBytes(StandardCharsets.UTF_8));
        shopUrl = HOST + "/static/shop/index.html";
        setLatestFirmware(1, "placeholder firmware 1".getBytes(StandardCharsets.UTF_8));
        s.route("POST", "/init/init", false, r -> ok(StubServer.obj("shop_url", shopUrl)));
        s.route("POST", "/msg/sendverif", false, this::sendVerif);
        s.route("POST", "/images/upload", false, signed(this::upload));
        s.route("POST", "/user/register", false, this::register);
        s.route("POST", "/user/login", false, this::login);
        s.route("POST", "/user/forgotpassword", false, this::forgotPassword);
        s.route("GET", "/user/signout", false, signed(this::signOut));
        s.route("GET", "/user/get", false, signed(r -> ok(userJson(r.user))));
        s.route("POST", "/user/edit", false, signed(this::edit));
        s.route("POST", "/user/addusersposition", false, signed(this::position));
        s.route("POST", "/user/checkoldphone", false, signed(this::checkOldPhone));
        s.route("POST", "/set/postionswitch", false, signed(this::positionSwitch));
        s.route("GET", "/ota/checkupdate", false, r -> ok(StubServer.obj(
                "version", String.valueOf(firmwareVersion),
                "download_url", firmwareUrl)));
        s.route("POST", "/app/checkupdate", false, r -> ok(StubServer.obj(
                "version", String.valueOf(s.content.versionCode),
                "version_code", s.content.versionName,
                "download_url", s.content.apkUrl,
                "introduction", s.content.versionContent)));
        devices = new OldDeviceApi(this);
        social = new OldSocialApi(this);
    }

    // ------------------------------------------------------------------ test hooks

    /** Sets the device firmware /ota/checkupdate reports; bin is served at the URL it names. */
    public void setLatestFirmware(int version, byte[] bin) {
        synchronized (s) {
            String path = "/static/ota/firmware-" + version + ".bin";
            s.putFile(path, "application/octet-stream", bin);
            firmwareVersion = version;
            firmwareUrl = HOST + path;
        }
    }

    /** The id of the newest lover request sent to a user (what the push to that user carries), or null. */
    public String loverRequestFor(String username) {
        synchronized (s) {
            return social.loverRequestFor(username);
        }
    }

    // ------------------------------------------------------------------ envelope, signing, helpers

    StubServer.Reply ok(Object payload) {
        return s.envelope(CODE_OK, "请求成功", payload);
    }

    StubServer.Reply fail(int code, String description) {
        return s.envelope(code, description, null);
    }

    /**
     * A route that needs the signed user: 103 without token, timestamp or sign, 104 when sign is
     * not MD5(timestamp + token), 111 when the token is not a signed-in user's.
     */
    StubServer.Handler signed(StubServer.Handler handler) {
        return r -> {
            String token = r.header("token"), timestamp = r.header("timestamp"), sign = r.header("sign");
            if (empty(token) || empty(timestamp) || empty(sign)) return fail(103, "token,timestamp,sign 不能为空");
            if (!md5(timestamp + token).equalsIgnoreCase(sign)) return fail(104, "无效签名");
            if (r.user == null) return fail(111, "token无效");
            return handler.handle(r);
        };
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** One page (pageNo from 1, pageSize) of a list. */
    static <T> List<T> page(List<T> all, StubServer.Req r) {
        int no = Math.max(1, r.i("pageNo", 1)), size = Math.max(1, r.i("pageSize", 10));
        List<T> out = new ArrayList<>();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) out.add(all.get(i));
        return out;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    Profile profile(UserApi.User u) {
        Profile p = profiles.get(u.id);
        if (p == null) {
            p = new Profile();
            profiles.put(u.id, p);
        }
        return p;
    }

    /** The account as the older app's UserInfoEnity reads it. */
    Map<String, Object> userJson(UserApi.User u) {
        Profile p = profile(u);
        return StubServer.obj(
                "id", String.valueOf(u.id),
                "username", u.username,
                "nickname", u.nickname,
                "figureurl", u.figureurl,
                "gender", p.gender,
                "create_time", String.valueOf(u.createTime),
                "clien_id", u.clientId,
                "status", "1",
                "position_display", p.positionDisplay);
    }

    // ------------------------------------------------------------------ accounts

    private StubServer.Reply sendVerif(StubServer.Req r) {
        String type = r.p("type", "");
        String username = r.p("username", "").trim();
        if (username.isEmpty()) return fail(501, "手机号码不能为空");
        if (!UserApi.validAccount(username)) return fail(202, "手机号码不正确");
        boolean exists = s.users.byName(username) != null;
        switch (type) {
            case "register":
            case "changPhone":
                if (exists) return fail(203, "用户已存在");
                break;
            case "forgotpassword":
            case "oldPhone":
                if (!exists) return fail(204, "该手机号未注册");
                break;
            default:
                return fail(215, "type错误");
        }
        UserApi.Code c = new UserApi.Code();
        c.type = type;
        c.code = String.format("%06d", s.users.random.nextInt(1000000));
        s.users.codes.put(username, c);
        StubServer.log("verification code for " + username + " (" + type + "): " + c.code);
        return ok(null);
    }

    private StubServer.Reply register(StubServer.Req r) {
        String username = r.p("username", "").trim();
        String password = r.p("password", "");
        if (username.isEmpty()) return fail(201, "用户名必须");
        if (!UserApi.validAccount(username)) return fail(202, "手机号码不正确");
        if (s.users.byName(username) != null) return fail(203, "用户已存在");
        if (empty(r.p("vcode"))) return fail(211, "验证码必须");
        if (!s.users.takeCode(username, "register", r.p("vcode"))) return fail(212, "验证码不正确");
        if (password.isEmpty()) return fail(205, "密码必须");
        if (password.length() < 6 || password.length() > 20) return fail(206, "密码长度必须6~20位");
        UserApi.User u = new UserApi.User();
        u.id = s.nextId();
        u.username = username;
        u.password = password;
        u.createTime = StubServer.now();
        s.users.byName.put(username, u);
        s.users.byId.put(u.id, u);
        s.users.signIn(u, r);
        return ok(StubServer.obj("id", String.valueOf(u.id), "username", u.username, "token", u.token));
    }

    private StubServer.Reply login(StubServer.Req r) {
        UserApi.User u = s.users.byName(r.p("username", "").trim());
        if (u == null) return fail(204, "该手机号未注册");
        if (empty(r.p("password"))) return fail(205, "密码必须");
        if (!u.password.equals(r.p("password"))) return fail(207, "无效密码");
        s.users.signIn(u, r);
        Map<String, Object> m = userJson(u);
        m.put("token", u.token);
        return ok(m);
    }

    private StubServer.Reply forgotPassword(StubServer.Req r) {
        String username = r.p("username", "").trim();
        String password = r.p("password", "");
        UserApi.User u = s.users.byName(username);
        if (u == null) return fail(204, "该手机号未注册");
        if (empty(r.p("vcode"))) return fail(211, "验证码必须");
        if (!s.users.takeCode(username, "forgotpassword", r.p("vcode"))) return fail(212, "验证码不正确");
        if (password.length() < 6 || password.length() > 20) return fail(208, "新密码长度必须6~20位");
        u.password = password;
        return ok(null);
    }

    private StubServer.Reply signOut(StubServer.Req r) {
        s.users.byToken.remove(r.user.token);
        r.user.token = null;
        return ok(null);
    }

    /** Changes what is given: an empty field keeps its value. type is the account's kind. */
    private StubServer.Reply edit(StubServer.Req r) {
        String type = r.p("type", "");
        if (!type.equals("username") && !type.equals("qq") && !type.equals("wechat")) return fail(215, "type错误");
        String gender = r.p("gender", "");
        if (!gender.isEmpty() && !gender.equals("boy") && !gender.equals("girl")) return fail(216, "没有该性别");
        if (!gender.isEmpty()) profile(r.user).gender = gender;
        if (!empty(r.p("nickname"))) r.user.nickname = r.p("nickname").trim();
        if (!empty(r.p("figureurl"))) r.user.figureurl = r.p("figureurl");
        return ok(userJson(r.user));
    }

    private StubServer.Reply position(StubServer.Req r) {
        if (empty(r.p("longitude")) || empty(r.p("latitude"))) return fail(321, "经度和维度不能为空");
        Profile p = profile(r.user);
        p.longitude = r.p("longitude");
        p.latitude = r.p("latitude");
        p.address = r.p("address", "");
        p.lastTime = time(StubServer.now());
        return ok(null);
    }

    private StubServer.Reply checkOldPhone(StubServer.Req r) {
        String phone = r.p("phone", "").trim();
        if (phone.isEmpty()) return fail(501, "手机号码不能为空");
        if (!phone.equals(r.user.username)) return fail(202, "手机号码不正确");
        if (!s.users.takeCode(phone, "oldPhone", r.p("vcode"))) return fail(212, "验证码不正确");
        return ok(null);
    }

    private StubServer.Reply positionSwitch(StubServer.Req r) {
        String status = r.p("status", "");
        if (!status.equals("on") && !status.equals("off")) return fail(509, "动作参数错误");
        profile(r.user).positionDisplay = status;
        return ok(null);
    }

    // ------------------------------------------------------------------ images

    /** Stores the uploaded picture ("images" part) and answers the URL it is served at. */
    private StubServer.Reply upload(StubServer.Req r) {
        StubServer.Part part = null;
        for (StubServer.Part p : r.parts) if ("images".equals(p.name) && p.data.length > 0) part = p;
        if (part == null) return fail(401, "图片资源不存在");
        String name = part.filename == null ? "image.jpg" : part.filename.replaceAll("[^\\w.-]", "_");
        String path = "/upload/images/" + s.nextId() + "_" + name;
        s.putFile(path, part.contentType == null ? "image/jpeg" : part.contentType, part.data);
        return ok(StubServer.obj("imgUrl", HOST + path));
    }
}
