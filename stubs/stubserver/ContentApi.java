// Stand-in for the app's server (http://api.tracker.example/): content the server keeps -
// adverts, the lost-and-found circle, uploaded images, default device photos and the app version
// record (/v2/adv/get_list, /v2/lostfound/*, /v2/images/upload, /v2/app/checkupdate).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adverts by place, lost-and-found categories and posts (the public feed, or one author's posts
 * when the query carries that author's token), uploaded images served back at the URL the upload
 * returns, and the latest app version with its apk. Pictures the server starts with are a small
 * placeholder PNG; pages it links to are small HTML files it holds.
 */
class ContentApi {

    static class Advert {
        String place, faceImg, url;
    }

    static class Post {
        int id;
        int authorId;
        String typeName, title, intro, address;
        long createTime;
        int isAdv;
        List<String> imgs = new ArrayList<>();
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final String[] TYPES = {"寻人", "寻物", "寻宠"};

    private final StubServer s;
    private final List<Advert> adverts = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    int versionCode;
    String versionName, versionContent, apkUrl;
    private boolean force;

    ContentApi(StubServer s) {
        this.s = s;
        s.route("GET", "/v2/adv/get_list", false, this::adverts);
        s.route("GET", "/v2/lostfound/get_index_type", false, this::types);
        s.route("GET", "/v2/lostfound/index", false, this::typePage);
        s.route("GET", "/v2/lostfound/get_list", false, this::posts);
        s.route("POST", "/v2/lostfound/del", true, this::deletePost);
        s.route("GET", "/v2/lostfound/detail", false, this::postPage);
        s.route("POST", "/v2/images/upload", true, this::upload);
        s.route("POST", "/v2/app/checkupdate", false, r -> s.ok(StubServer.obj(
                "version", String.valueOf(versionCode),
                "version_name", versionName,
                "apk_url", apkUrl,
                "content", versionContent,
                "is_force", force ? "1" : "0")));

        // Places the app asks for: 0 device list, 1 device search, 2 circle banner, 3 start pages,
        // 12 temperature / humidity, 17 family members, 18 electric fence.
        addAdvert("0", "设备列表推荐");
        addAdvert("1", "添加设备指南");
        addAdvert("2", "寻人寻物公益行动");
        addAdvert("2", "宠物防丢小贴士");
        addAdvert("12", "温湿度报警说明");
        addAdvert("17", "家庭成员共享");
        addAdvert("18", "电子围栏使用说明");
        addAdvert("3", "欢迎使用");
        addAdvert("3", "蓝牙防丢，随时找回");

        addPost(0, "寻人", "寻找走失老人", "老人今早在公园附近走失，身穿灰色外套，请知情者联系。", "北京市朝阳区", 0);
        addPost(0, "寻物", "捡到黑色钱包", "在地铁站捡到黑色钱包一个，内有证件，请失主联系认领。", "上海市徐汇区", 0);
        addPost(0, "寻宠", "寻找橘猫", "家中橘猫走失，脖子上戴有蓝色项圈，有酬谢。", "广州市天河区", 0);
        addPost(0, "寻物", "定位器防丢，安心出行", "为贵重物品配一个防丢器。", "", 1);

        // the customer-service WeChat QR code SkillSupportActivity shows (its own host, same path)
        image("/static/images/kefu/wechat.png");
        // the device photo DeviceSettingActivity binds with when none is chosen (the map screens load it)
        image("/static/images/logo_1.png");
        // the older version's: its service QR code (view.inside.QrCodeActivity), the head of a device
        // without one (view.fragment.MapFragment) and the pictures a tracker is bound with
        // (config.InterfaceConfig.IMAGE_TYPE_*_URL)
        image("/static/images/kefu/wechat.jpeg");
        image("/static/images/defuault/v2/icon_default_head_three_lost.png");
        for (String kind : new String[] {"key", "wallet", "phone"}) {
            image("/static/images/defuault/device/bind_device_" + kind + ".png");
        }

        setLatestVersion(64, "2.0.8.8", "当前版本", false, "placeholder apk 2.0.8.8".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ for the core and the other areas

    /** Stores the placeholder picture at a path (once) and returns its URL. */
    String image(String path) {
        return s.putFile(path, "image/png", PNG);
    }

    private String page(String path, String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>";
        return s.putFile(path, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    void addAdvert(String place, String title) {
        Advert a = new Advert();
        int n = adverts.size() + 1;
        a.place = place;
        a.faceImg = image("/static/images/adv/" + n + ".png");
        a.url = page("/static/adv/" + n + ".html", title, title);
        adverts.add(a);
    }

    void clearAdverts() {
        adverts.clear();
    }

    void addPost(int authorId, String typeName, String title, String intro, String address, int isAdv) {
        Post p = new Post();
        p.id = s.nextId();
        p.authorId = authorId;
        p.typeName = typeName;
        p.title = title;
        p.intro = intro;
        p.address = address;
        p.isAdv = isAdv;
        p.createTime = StubServer.now();
        p.imgs.add(image("/static/images/lostfound/" + p.id + ".png"));
        posts.add(p);
    }

    void setLatestVersion(int code, String name, String content, boolean force, byte[] apk) {
        versionCode = code;
        versionName = name;
        versionContent = content;
        this.force = force;
        apkUrl = s.putFile("/apk/app-" + name + ".apk", "application/vnd.android.package-archive", apk);
    }

    List<Object> defaultImages() {
        List<Object> out = new ArrayList<>();
        out.add(group(1, "物品", "钥匙", "钱包", "背包", "其他"));
        out.add(group(2, "家人", "老人", "儿童", "其他"));
        out.add(group(3, "宠物", "猫", "狗", "其他"));
        return out;
    }

    private Map<String, Object> group(int n, String type, String... names) {
        List<Object> content = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            content.add(StubServer.obj("name", names[i], "img", image("/static/images/default/" + n + "_" + (i + 1) + ".png")));
        }
        return StubServer.obj("typeName", type, "content", content);
    }

    // ------------------------------------------------------------------ routes

    private StubServer.Reply adverts(StubServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (Advert a : adverts) {
            if (a.place.equals(r.p("place"))) out.add(StubServer.obj("faceImg", a.faceImg, "url", a.url));
        }
        return s.ok(out);
    }

    private StubServer.Reply types(StubServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            // the app appends "&token=..." to this URL (WebActivity "circle"), so it carries a query
            out.add(StubServer.obj(
                    "name", TYPES[i],
                    "icon", image("/static/images/lostfound/type" + (i + 1) + ".png"),
                    "url", StubServer.HOST + "/v2/lostfound/index?type=" + (i + 1)));
        }
        return s.ok(out);
    }

    /** The page of one category (its posts' titles), as the category's url names it. */
    private StubServer.Reply typePage(StubServer.Req r) {
        int i = r.i("type", 0) - 1;
        if (i < 0 || i >= TYPES.length) {
            return StubServer.Reply.bytes(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder body = new StringBuilder();
        for (Post p : posts) if (p.isAdv == 0 && p.typeName.equals(TYPES[i])) body.append(p.title).append("<br>");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + TYPES[i] + "</title></head><body><h3>" + TYPES[i]
                + "</h3><p>" + body + "</p></body></html>";
        return StubServer.Reply.bytes(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** One page of posts, newest first: all of them, or the posts of the user whose token the query names. */
    private StubServer.Reply posts(StubServer.Req r) {
        Integer author = null;
        if (r.has("token")) {
            UserApi.User u = s.users.byToken(r.p("token"));
            if (u == null) return s.fail(StubServer.CODE_TOKEN_INVALID, s.users.tokenProblem(r.p("token")));
            author = u.id;
        }
        List<Post> shown = new ArrayList<>();
        for (Post p : posts) if (author == null ? true : p.authorId == author && p.isAdv == 0) shown.add(p);
        Collections.reverse(shown);
        int page = Math.max(1, r.i("pageNo", 1)), size = Math.max(1, r.i("pageSize", 10));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(shown.size(), page * size); i++) {
            Post p = shown.get(i);
            String url = StubServer.HOST + "/v2/lostfound/detail?id=" + p.id;
            out.add(StubServer.obj(
                    "id", p.id,
                    "title", p.title,
                    "intro", p.intro,
                    "typeName", p.typeName,
                    "isAdv", p.isAdv,
                    "imgArr", p.imgs,
                    "createTime", f.format(new Date(p.createTime * 1000)),
                    "address", p.address,
                    "url", url,
                    "editUrl", url));
        }
        return s.ok(out);
    }

    private StubServer.Reply deletePost(StubServer.Req r) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(r.p("id"))) {
                if (p.authorId != r.user.id) return s.fail(811, "只能删除自己发布的信息");
                posts.remove(p);
                return s.ok("删除成功", null);
            }
        }
        return s.fail(812, "信息不存在");
    }

    private StubServer.Reply postPage(StubServer.Req r) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(r.p("id"))) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + p.title + "</title></head><body><h3>["
                        + p.typeName + "] " + p.title + "</h3><p>" + p.intro + "</p><p>" + p.address + "</p></body></html>";
                return StubServer.Reply.bytes(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.Reply.bytes(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the uploaded picture ("images" part) and returns the URL it is served at. */
    private StubServer.Reply upload(StubServer.Req r) {
        StubServer.Part part = null;
        for (StubServer.Part p : r.parts) if ("images".equals(p.name) && p.data.length > 0) part = p;
        if (part == null) return s.fail(810, "请选择图片");
        String name = part.filename == null ? "image.jpg" : part.filename.replaceAll("[^\\w.-]", "_");
        String url = s.putFile("/upload/images/" + s.nextId() + "_" + name,
                part.contentType == null ? "image/jpeg" : part.contentType, part.data);
        return s.ok("上传成功", StubServer.obj("imgUrl", url));
    }
}
