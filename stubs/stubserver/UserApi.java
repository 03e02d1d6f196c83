// Stand-in for the app's server (http://api.tracker.example/): accounts, verification codes,
// login tokens and the user profile (/v2/msg/sendverif, /v2/user/*).
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Users and their tokens. A verification code is random per account, written to the log in place
 * of an SMS or e-mail and readable through {@link StubServer#codeFor(String)}. Each login issues a
 * new random token and retires the user's previous one, so the other phone gets 401 ("logged in
 * elsewhere").
 */
class UserApi {

    static class User {
        int id;
        String username;
        String password;
        String nickname = "";
        String figureurl = "";
        String clientId = "";
        String phoneId = "";
        String token;
        long createTime;
    }

    static class Code {
        String type;
        String code;
    }

    private final StubServer s;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> byName = new HashMap<>();
    final Map<Integer, User> byId = new HashMap<>();
    final Map<String, User> byToken = new HashMap<>();
    /** Tokens retired by a later login elsewhere. */
    private final Set<String> replaced = new HashSet<>();
    final Map<String, Code> codes = new HashMap<>();

    UserApi(StubServer s) {
        this.s = s;
        s.route("POST", "/v2/msg/sendverif", false, this::sendVerif);
        s.route("POST", "/v2/user/register", false, this::register);
        s.route("POST", "/v2/user/login", false, this::login);
        s.route("POST", "/v2/user/forgotpassword", false, this::forgotPassword);
        s.route("POST", "/v2/user/signout", false, this::signOut);
        s.route("GET", "/v2/user/get", true, r -> s.ok(json(r.user, true)));
        s.route("POST", "/v2/user/edit", true, this::edit);
    }

    // ------------------------------------------------------------------ lookups for the other areas

    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        return byToken.get(token);
    }

    User byName(String username) {
        return username == null ? null : byName.get(username);
    }

    User byId(int id) {
        return byId.get(id);
    }

    String tokenProblem(String token) {
        if (token == null || token.isEmpty()) return "请先登录";
        if (replaced.contains(token)) return "您的账户已在其他设备登录，请重新登录";
        return "登录已失效，请重新登录";
    }

    String codeFor(String username) {
        Code c = codes.get(username);
        return c == null ? null : c.code;
    }

    /** The user as the app's UserInfoEnity reads it. */
    Map<String, Object> json(User u, boolean withToken) {
        Map<String, Object> m = StubServer.obj(
                "id", String.valueOf(u.id),
                "username", u.username,
                "nickname", u.nickname,
                "figureurl", u.figureurl);
        if (withToken) m.put("token", u.token);
        return m;
    }

    /** The name shown for a user: the nickname, or the account when none is set. */
    static String shownName(User u) {
        return u.nickname == null || u.nickname.isEmpty() ? u.username : u.nickname;
    }

    // ------------------------------------------------------------------ routes

    private StubServer.Reply sendVerif(StubServer.Req r) {
        String type = r.p("type", "");
        String username = r.p("username", "").trim();
        if (!validAccount(username)) return s.fail(202, "手机号或邮箱错误");
        if (type.equals("register")) {
            if (byName.containsKey(username)) return s.fail(203, "用户已存在");
        } else if (type.equals("forgotpassword")) {
            if (!byName.containsKey(username)) return s.fail(204, "用户不存在");
        } else {
            return s.fail(201, "验证码类型错误");
        }
        Code c = new Code();
        c.type = type;
        c.code = String.format("%06d", random.nextInt(1000000));
        codes.put(username, c);
        StubServer.log("verification code for " + username + " (" + type + "): " + c.code);
        return s.ok("验证码已发送", null);
    }

    private StubServer.Reply register(StubServer.Req r) {
        String username = r.p("username", "").trim();
        String password = r.p("password", "");
        if (!validAccount(username)) return s.fail(202, "手机号或邮箱错误");
        if (byName.containsKey(username)) return s.fail(203, "用户已存在");
        if (!takeCode(username, "register", r.p("vcode"))) return s.fail(205, "验证码错误");
        if (password.length() < 6 || password.length() > 16) return s.fail(206, "密码必须6-16位");
        User u = new User();
        u.id = s.nextId();
        u.username = username;
        u.password = password;
        u.createTime = StubServer.now();
        byName.put(username, u);
        byId.put(u.id, u);
        signIn(u, r);
        return s.ok("注册成功", StubServer.obj("id", String.valueOf(u.id), "username", u.username, "token", u.token));
    }

    private StubServer.Reply login(StubServer.Req r) {
        User u = byName.get(r.p("username", "").trim());
        if (u == null) return s.fail(207, "账号不存在");
        if (!u.password.equals(r.p("password"))) return s.fail(208, "密码错误");
        signIn(u, r);
        return s.ok("登录成功", json(u, true));
    }

    private StubServer.Reply forgotPassword(StubServer.Req r) {
        String username = r.p("username", "").trim();
        String password = r.p("password", "");
        User u = byName.get(username);
        if (u == null) return s.fail(204, "用户不存在");
        if (!takeCode(username, "forgotpassword", r.p("vcode"))) return s.fail(205, "验证码错误");
        if (password.length() < 6 || password.length() > 16) return s.fail(206, "密码必须6-16位");
        u.password = password;
        return s.ok("密码修改成功", null);
    }

    private StubServer.Reply signOut(StubServer.Req r) {
        User u = r.user;
        if (u != null) {
            byToken.remove(u.token);
            u.token = null;
        }
        return s.ok("退出成功", null);
    }

    private StubServer.Reply edit(StubServer.Req r) {
        User u = r.user;
        if (r.has("nickname")) {
            String nickname = r.p("nickname").trim();
            if (nickname.isEmpty()) return s.fail(209, "昵称不能为空");
            u.nickname = nickname;
        }
        if (r.has("figureurl")) u.figureurl = r.p("figureurl");
        return s.ok("修改成功", json(u, true));
    }

    // ------------------------------------------------------------------ helpers

    void signIn(User u, StubServer.Req r) {
        if (u.token != null) {
            byToken.remove(u.token);
            replaced.add(u.token);
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.token = sb.toString();
        byToken.put(u.token, u);
        if (r.p("clien_id") != null) u.clientId = r.p("clien_id");
        if (r.p("mac") != null) u.phoneId = r.p("mac");
    }

    boolean takeCode(String username, String type, String vcode) {
        Code c = codes.get(username);
        if (c == null || !c.type.equals(type) || vcode == null || !c.code.equals(vcode.trim())) return false;
        codes.remove(username);
        return true;
    }

    static boolean validAccount(String username) {
        if (username.contains("@")) return username.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
        return username.matches("^1\\d{10}$");
    }
}
