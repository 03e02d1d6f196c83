// Stand-in for the app's server (http://api.tracker.example/): trackers, binding, modes,
// locations, emergency / SOS and family members (/v2/device/*, /v2/equipment/*, /v2/location/*,
// /v2/trail, /v2/devicebat, /v2/device_location, /v2/sos_reply, /v2/members*, /v2/member_set_sos).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Devices and who may see them. A MAC binds to one user (the owner); other users join a device as
 * family members by invitation (a pending link that the invited user accepts). Locations are the
 * ones the phones upload and the ones a tracker reports itself over its SIM, each kept with its
 * type (GPS or base station); the upload interval follows the device's working mode. Member calls
 * answer code 100 on success, as the app's member screens expect.
 */
class DeviceApi {

    /** Product line the BLE name selects: C1 = 1xx, C2 = 2xx (network, has modes), C3 = 3xx. */
    static class Product {
        String spuId, spuName, modelName, color, mId;

        Product(String spuId, String spuName, String modelName, String color) {
            this.spuId = spuId;
            this.spuName = spuName;
            this.modelName = modelName;
            this.color = color;
            this.mId = "m" + spuId;
        }
    }

    static class Device {
        int id;
        String mac;
        Product product;
        int ownerId;
        String anotherName = "";
        String headImg = "";
        String version = "";
        String iccid = "";
        String imei = "";
        long createTime;
        double bat = 100;
        int chg;
        String baseMode = "0";
        String tmpMode = "0";
        long tmpStart, tmpEnd;
        long lastUpload;
        final List<Loc> locs = new ArrayList<>();
        final List<Map<String, Object>> sosReplies = new ArrayList<>();
    }

    /** A user's link to a device: the owner's, or a member's (pending until accepted). */
    static class Link {
        int id;
        int userId;
        int deviceId;
        int inviterId;
        boolean owner;
        boolean accepted;
        String name;
        String sendSos = "1";
    }

    static class Loc {
        int id;
        double lon, lat;
        String address;
        long time;
        String speed = "0", course = "0", type = "", isMove = "", chg = "0", bat = "";
        /** "1" a GPS fix (the phone's), "2" a base-station fix the tracker made over its SIM. */
        String locationType = "1";
    }

    static final int MEMBER_OK = 100;
    static final int EMERGENCY_SECONDS = 30 * 60;

    private final StubServer s;
    private final List<Product> products = new ArrayList<>();
    /** Product of each MAC that asked get_info_by_mac. */
    private final Map<String, Product> seen = new HashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final List<Link> links = new ArrayList<>();

    DeviceApi(StubServer s) {
        this.s = s;
        products.add(new Product("101", "C1", "C1 防丢器", "ffc000"));
        products.add(new Product("102", "C1", "C1 宠物防丢器", "704d2f"));
        products.add(new Product("201", "C2", "C2 定位器", "ffc000"));
        products.add(new Product("210", "C2", "C2 宠物定位器", "704d2f"));
        products.add(new Product("301", "C3", "C3 温湿度防丢器", "ffc000"));
        products.add(new Product("305", "C3", "C3 宠物防丢器", "704d2f"));

        s.route("POST", "/v2/device/get_info_by_mac", true, this::infoByMac);
        s.route("POST", "/v2/device/check_device_bind_status", true, this::bindStatus);
        s.route("POST", "/v2/device/user_bind_device", true, this::bind);
        s.route("GET", "/v2/device/list", true, this::list);
        s.route("GET", "/v2/equipment/del", true, this::unbind);
        s.route("POST", "/v2/equipment/edit", true, this::edit);
        s.route("GET", "/v2/device/get_default_img", false, r -> s.ok(s.content.defaultImages()));
        s.route("POST", "/v2/device/get_mode", true, this::getMode);
        s.route("POST", "/v2/device/set_mode", true, this::setMode);
        s.route("POST", "/v2/device/get_next_up_time", true, this::nextUpTime);
        s.route("GET", "/v2/devicebat", true, this::battery);
        s.route("POST", "/v2/location/phone_up", true, this::phoneUp);
        s.route("POST", "/v2/location/device_up", false, this::deviceUp);
        s.route("GET", "/v2/location/new", true, this::latest);
        s.route("POST", "/v2/trail", true, this::trail);
        s.route("POST", "/v2/device/fix_position", true, this::fixPosition);
        s.route("GET", "/v2/device_location", true, this::emergencyState);
        s.route("PUT", "/v2/device_location", true, this::emergencySet);
        s.route("POST", "/v2/sos_reply", true, this::sosReply);
        s.route("GET", "/v2/members", true, this::members);
        s.route("PUT", "/v2/members", true, this::renameMember);
        s.route("DELETE", "/v2/members", true, this::deleteMember);
        s.route("POST", "/v2/members/send_request_add", true, this::invite);
        s.route("POST", "/v2/members/agree_to_add", true, this::agree);
        s.route("POST", "/v2/member_set_sos", true, this::memberSos);
    }

    // ------------------------------------------------------------------ lookups for the other areas

    Device byMac(String mac) {
        if (mac == null) return null;
        for (Device d : devices.values()) if (d.mac.equalsIgnoreCase(mac)) return d;
        return null;
    }

    Device byId(String id) {
        try {
            return id == null ? null : devices.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Link linkOf(UserApi.User u, Device d) {
        for (Link l : links) if (l.deviceId == d.id && l.userId == u.id && l.accepted) return l;
        return null;
    }

    /** The device by id (or else by MAC) if the user may see it, else null. */
    Device visible(UserApi.User u, String id, String mac) {
        Device d = byId(id);
        if (d == null) d = byMac(mac);
        if (d == null) d = byMac(id);
        return d != null && linkOf(u, d) != null ? d : null;
    }

    List<UserApi.User> usersOf(Device d) {
        List<UserApi.User> out = new ArrayList<>();
        for (Link l : links) {
            if (l.deviceId == d.id && l.accepted) {
                UserApi.User u = s.users.byId(l.userId);
                if (u != null) out.add(u);
            }
        }
        return out;
    }

    StubServer.Reply noDevice() {
        return s.fail(786, "设备不存在或无权查看");
    }

    // ------------------------------------------------------------------ binding

    private Product productFor(String bleName) {
        if (bleName == null) return null;
        String n = bleName.toUpperCase();
        for (Product p : products) if (n.matches(".*(^|\\D)" + p.spuId + "(\\D|$).*")) return p;
        boolean pet = n.contains("PET");
        for (Product p : products) {
            if (n.contains(p.spuName) && pet == p.modelName.contains("宠物")) return p;
        }
        return null;
    }

    private Product productByMId(String mId) {
        for (Product p : products) if (p.mId.equals(mId)) return p;
        return null;
    }

    private StubServer.Reply infoByMac(StubServer.Req r) {
        String mac = r.p("mac", "");
        Device d = byMac(mac);
        if (d != null && linkOf(r.user, d) != null) return s.ok(deviceJson(d, r.user));
        Product p = d != null ? d.product : productFor(r.p("device_name"));
        if (p == null) return s.ok("未知设备", null);
        seen.put(mac.toUpperCase(), p);
        Map<String, Object> m = productJson(p);
        m.put("mac", mac);
        return s.ok(m);
    }

    private StubServer.Reply bindStatus(StubServer.Req r) {
        Device d = byMac(r.p("mac"));
        if (d == null) return s.fail(781, "设备未绑定");
        if (linkOf(r.user, d) != null) return s.fail(782, "设备已绑定");
        if (membersFull(d)) return s.fail(783, "设备成员已达上限");
        return s.fail(784, "设备已经被绑定");
    }

    private StubServer.Reply bind(StubServer.Req r) {
        String mac = r.p("mac", "").trim();
        if (mac.isEmpty() || mac.equals("null")) return s.fail(785, "设备MAC地址错误");
        Device existing = byMac(mac);
        if (existing != null) {
            return linkOf(r.user, existing) != null ? s.fail(782, "设备已绑定") : s.fail(784, "设备已经被绑定");
        }
        Product p = productByMId(r.p("m_id"));
        if (p == null) p = seen.get(mac.toUpperCase());
        if (p == null) return s.fail(785, "未知设备型号");
        String name = r.p("another_name", "").trim();
        if (name.isEmpty() || name.equals("null")) return s.fail(785, "请输入设备名称");
        Device d = new Device();
        d.id = s.nextId();
        d.mac = mac;
        d.product = p;
        d.ownerId = r.user.id;
        d.anotherName = name;
        String head = r.p("head_img", "");
        d.headImg = head.equals("null") ? "" : head;
        d.version = r.p("version", "");
        if (d.version.isEmpty() || d.version.equals("null")) d.version = "100";
        d.iccid = r.p("iccid", "");
        d.imei = r.p("imei", "");
        if (r.has("bat")) d.bat = num(r.p("bat"), d.bat);
        d.createTime = StubServer.now();
        d.lastUpload = d.createTime;
        devices.put(d.id, d);
        Link l = new Link();
        l.id = s.nextId();
        l.userId = r.user.id;
        l.deviceId = d.id;
        l.owner = true;
        l.accepted = true;
        links.add(l);
        return s.ok("绑定成功", deviceJson(d, r.user));
    }

    private StubServer.Reply list(StubServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (Link l : links) {
            if (l.userId == r.user.id && l.accepted) out.add(deviceJson(devices.get(l.deviceId), r.user));
        }
        return s.ok(out);
    }

    private StubServer.Reply unbind(StubServer.Req r) {
        Device d = visible(r.user, r.p("id"), null);
        if (d == null) return noDevice();
        if (d.ownerId == r.user.id) {
            devices.remove(d.id);
            links.removeIf(l -> l.deviceId == d.id);
            s.features.forget(d);
        } else {
            links.removeIf(l -> l.deviceId == d.id && l.userId == r.user.id);
        }
        return s.ok("解绑成功", null);
    }

    private StubServer.Reply edit(StubServer.Req r) {
        Device d = visible(r.user, r.p("id"), null);
        if (d == null) return noDevice();
        if (r.has("another_name")) {
            String name = r.p("another_name").trim();
            if (name.isEmpty()) return s.fail(785, "请输入设备名称");
            if (name.length() > 6) return s.fail(785, "设备别名不能超过6位");
            d.anotherName = name;
        }
        if (r.has("head_img")) d.headImg = r.p("head_img");
        return s.ok("修改成功", StubServer.obj("headImg", d.headImg));
    }

    // ------------------------------------------------------------------ modes and uploads

    static int interval(String mode) {
        switch (mode) {
            case "1":
            case "3":
                return 60;
            case "6":
                return 3600;
            case "0":
                return 1800;
            default:
                return 600;
        }
    }

    static String modeName(String mode) {
        switch (mode) {
            case "1": return "紧急追踪模式";
            case "3": return "实时模式";
            case "4": return "牵引模式";
            case "5": return "防盗模式";
            case "6": return "ECO省电模式";
            case "7": return "Mlasting® 200";
            default: return "Mlasting® 300";
        }
    }

    /** Ends a temporary mode whose time is over. */
    private static void expire(Device d) {
        if (!d.tmpMode.equals("0") && StubServer.now() >= d.tmpEnd) d.tmpMode = "0";
    }

    /** The mode the device runs now: a started temporary mode, else its standing mode. */
    static String runningMode(Device d) {
        expire(d);
        if (!d.tmpMode.equals("0") && StubServer.now() >= d.tmpStart) return d.tmpMode;
        return d.baseMode;
    }

    static long secondsToNextUpload(Device d) {
        return Math.max(0, d.lastUpload + interval(runningMode(d)) - StubServer.now());
    }

    private Map<String, Object> modeJson(Device d) {
        expire(d);
        long now = StubServer.now();
        boolean tmp = !d.tmpMode.equals("0");
        String mode = tmp ? d.tmpMode : d.baseMode;
        return StubServer.obj(
                "mode", mode,
                "surplus_time", String.valueOf(tmp ? Math.max(0, d.tmpEnd - Math.max(now, d.tmpStart)) : 0),
                "open_in_time", String.valueOf(tmp ? Math.max(0, d.tmpStart - now) : 0),
                "device_command", "c=4," + mode + "," + (tmp ? d.tmpEnd : now),
                "tmp_mode", d.tmpMode);
    }

    /**
     * Sets a mode. Emergency (1) and real-time (3) are temporary: they start now when the phone is
     * connected to the device, else at its next upload, and last EMERGENCY_SECONDS. "0" while a
     * temporary mode is set only ends that mode. Returns the end time ("0" for a standing mode).
     */
    private long applyMode(Device d, String mode, boolean connected) {
        expire(d);
        long now = StubServer.now();
        if (mode.equals("1") || mode.equals("3")) {
            d.tmpStart = connected ? now : now + secondsToNextUpload(d);
            d.tmpEnd = d.tmpStart + EMERGENCY_SECONDS;
            d.tmpMode = mode;
            return d.tmpEnd;
        }
        if (mode.equals("0") && !d.tmpMode.equals("0")) {
            d.tmpMode = "0";
            return 0;
        }
        d.tmpMode = "0";
        d.baseMode = mode;
        return 0;
    }

    private static boolean validMode(String mode) {
        return mode != null && mode.matches("[0134567]");
    }

    private StubServer.Reply getMode(StubServer.Req r) {
        Device d = visible(r.user, r.p("mac"), r.p("mac"));
        if (d == null) return noDevice();
        return s.ok(modeJson(d));
    }

    private StubServer.Reply setMode(StubServer.Req r) {
        Device d = visible(r.user, r.p("mac"), r.p("mac"));
        if (d == null) return noDevice();
        String mode = r.p("mode");
        if (!validMode(mode)) return s.fail(788, "不支持的工作模式");
        long end = applyMode(d, mode, "1".equals(r.p("is_connect")));
        return s.ok("设置成功", StubServer.obj("set_over_time", String.valueOf(end)));
    }

    private StubServer.Reply nextUpTime(StubServer.Req r) {
        Device d = visible(r.user, r.p("id"), r.p("id"));
        if (d == null) return noDevice();
        return s.ok(StubServer.obj("next_up_time", String.valueOf(secondsToNextUpload(d))));
    }

    private StubServer.Reply battery(StubServer.Req r) {
        Device d = visible(r.user, r.p("eq_id"), null);
        if (d == null) return noDevice();
        return s.ok(StubServer.obj("bat", d.bat, "chg", d.chg));
    }

    private StubServer.Reply phoneUp(StubServer.Req r) {
        Device d = visible(r.user, r.p("eq_id"), r.p("mac"));
        if (d == null) d = visible(r.user, r.p("id"), r.p("mac"));
        if (d == null) return noDevice();
        double lon, lat;
        try {
            lon = Double.parseDouble(r.p("longitude", ""));
            lat = Double.parseDouble(r.p("latitude", ""));
        } catch (NumberFormatException e) {
            return s.fail(787, "位置信息错误");
        }
        Loc l = new Loc();
        l.id = s.nextId();
        l.lon = lon;
        l.lat = lat;
        l.time = StubServer.now();
        String addr = r.p("address", "");
        l.address = addr.isEmpty() || addr.equals("null") ? coordText(lon, lat) : addr;
        l.speed = r.p("speed", "0");
        l.type = r.p("type", "");
        l.isMove = r.p("is_move", "");
        if (r.has("chg")) {
            l.chg = r.p("chg");
            d.chg = (int) num(l.chg, d.chg);
        }
        String bat = r.has("bat") ? r.p("bat") : r.p("electric_voltage");
        if (bat != null && !bat.isEmpty()) {
            d.bat = num(bat, d.bat);
            l.bat = bat;
        } else {
            l.bat = fmt(d.bat);
        }
        store(d, l);
        return s.ok("上传成功", null);
    }

    /**
     * A position the tracker reports itself over its SIM (mac, longitude, latitude, location_type,
     * "2" a base-station fix when not given), without a user's token.
     */
    private StubServer.Reply deviceUp(StubServer.Req r) {
        Device d = byMac(r.p("mac"));
        if (d == null) return noDevice();
        Loc l = new Loc();
        try {
            l.lon = Double.parseDouble(r.p("longitude", ""));
            l.lat = Double.parseDouble(r.p("latitude", ""));
        } catch (NumberFormatException e) {
            return s.fail(787, "位置信息错误");
        }
        l.id = s.nextId();
        l.time = StubServer.now();
        l.address = coordText(l.lon, l.lat);
        l.locationType = r.p("location_type", "2");
        l.bat = fmt(d.bat);
        store(d, l);
        return s.ok("上传成功", null);
    }

    private void store(Device d, Loc l) {
        d.locs.add(l);
        d.lastUpload = l.time;
        s.features.onLocation(d, l);
    }

    private Map<String, Object> locJson(Device d, Loc l) {
        String sports = l.isMove.equals("1") ? "运动中" : l.isMove.equals("0") ? "静止" : "";
        return StubServer.obj(
                "longitude", String.valueOf(l.lon),
                "latitude", String.valueOf(l.lat),
                "dataFlag", "1",
                "positionType", positionType(l),
                "address", l.address,
                "radius", "30",
                "speed", l.speed,
                "course", l.course,
                "time", l.time,
                "id", String.valueOf(l.id),
                "sports_status", sports,
                "surplus_time", secondsToNextUpload(d),
                "chg", l.chg,
                "bat", l.bat,
                "location_type", l.locationType);
    }

    /**
     * The last uploaded location. A click that asks for a fresh fix while the device is not
     * connected, and the device is past its upload time, answers 774 with the last location.
     */
    private StubServer.Reply latest(StubServer.Req r) {
        Device d = visible(r.user, r.p("eq_id"), null);
        if (d == null) return noDevice();
        if (d.locs.isEmpty()) return s.fail(773, "暂无位置信息");
        Map<String, Object> loc = locJson(d, d.locs.get(d.locs.size() - 1));
        if (r.i("is_click", 0) == 1 && r.i("is_connect", 0) == 0 && secondsToNextUpload(d) == 0) {
            return s.envelope(774, "设备未按时上报，显示最后一次位置", loc);
        }
        return s.ok(loc);
    }

    private StubServer.Reply trail(StubServer.Req r) {
        Device d = visible(r.user, r.p("eq_id"), null);
        if (d == null) return noDevice();
        long from = r.l("start_time", 0), to = r.l("end_time", Long.MAX_VALUE);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        TreeSet<String> dates = new TreeSet<>();
        List<Object> points = new ArrayList<>();
        for (Loc l : d.locs) {
            dates.add(day.format(new Date(l.time * 1000)));
            if (l.time < from || l.time > to) continue;
            points.add(StubServer.obj(
                    "id", String.valueOf(l.id),
                    "class_mark", l.type,
                    "data", StubServer.obj(
                            "longitude", l.lon,
                            "latitude", l.lat,
                            "dataFlag", "1",
                            "positionType", positionType(l),
                            "address", l.address,
                            "speed", l.speed,
                            "course", num(l.course, 0),
                            "time", l.time),
                    "create_time", l.time));
        }
        return s.ok(StubServer.obj("date", new ArrayList<>(dates), "postion", points));
    }

    /** Map correction: moves one stored location (lp_id) to the corrected coordinates. */
    private StubServer.Reply fixPosition(StubServer.Req r) {
        String id = r.p("lp_id", "");
        for (Device d : devices.values()) {
            if (linkOf(r.user, d) == null) continue;
            for (Loc l : d.locs) {
                if (String.valueOf(l.id).equals(id)) {
                    try {
                        l.lon = Double.parseDouble(r.p("longitude", ""));
                        l.lat = Double.parseDouble(r.p("latitude", ""));
                    } catch (NumberFormatException e) {
                        return s.fail(787, "位置信息错误");
                    }
                    if (l.address.startsWith("经度")) l.address = coordText(l.lon, l.lat);
                    return s.ok("纠偏成功", null);
                }
            }
        }
        return s.fail(789, "位置记录不存在");
    }

    // ------------------------------------------------------------------ emergency / SOS

    private StubServer.Reply emergencyState(StubServer.Req r) {
        Device d = visible(r.user, r.p("id"), r.p("mac"));
        if (d == null) return noDevice();
        String running = runningMode(d);
        long left = running.equals(d.tmpMode) && !d.tmpMode.equals("0") ? Math.max(0, d.tmpEnd - StubServer.now()) : 0;
        return s.ok(StubServer.obj(
                "id", String.valueOf(d.id),
                "mac", d.mac,
                "another_name", d.anotherName,
                "mode", running,
                "mode_name", modeName(running),
                "surplus_time", String.valueOf(left)));
    }

    /** status "1" turns emergency mode on, anything else turns it off. */
    private StubServer.Reply emergencySet(StubServer.Req r) {
        Device d = visible(r.user, r.p("id"), r.p("mac"));
        if (d == null) return noDevice();
        long end = applyMode(d, "1".equals(r.p("status")) ? "1" : "0", "1".equals(r.p("is_connect")));
        return s.ok("设置成功", StubServer.obj("set_over_time", String.valueOf(end)));
    }

    private StubServer.Reply sosReply(StubServer.Req r) {
        Device d = visible(r.user, r.p("eq_id"), null);
        if (d == null) return noDevice();
        d.sosReplies.add(StubServer.obj("user_id", r.user.id, "time", StubServer.now()));
        return s.ok("已回复", null);
    }

    // ------------------------------------------------------------------ family members

    private int memberLimit(Device d) {
        int spu = Integer.parseInt(d.product.spuId);
        return spu > 210 && spu < 220 ? 2 : 5;
    }

    private boolean membersFull(Device d) {
        int n = 0;
        for (Link l : links) if (l.deviceId == d.id && !l.owner) n++;
        return n >= memberLimit(d);
    }

    private Link linkById(String id) {
        for (Link l : links) if (String.valueOf(l.id).equals(id)) return l;
        return null;
    }

    private StubServer.Reply members(StubServer.Req r) {
        Device d = visible(r.user, r.p("id"), r.p("id"));
        if (d == null) return noDevice();
        List<Object> out = new ArrayList<>();
        for (Link l : links) {
            if (l.deviceId != d.id || !l.accepted) continue;
            UserApi.User u = s.users.byId(l.userId);
            if (u == null) continue;
            out.add(StubServer.obj(
                    "id", String.valueOf(l.id),
                    "name", l.name != null ? l.name : UserApi.shownName(u),
                    "username", u.username,
                    "figureurl", u.figureurl == null ? "" : u.figureurl,
                    "is_send_sos", l.sendSos));
        }
        return s.ok(out);
    }

    /** A member link of a device the caller belongs to, or null. */
    private Link memberLink(StubServer.Req r) {
        Link l = linkById(r.p("id"));
        if (l == null || !l.accepted) return null;
        Device d = devices.get(l.deviceId);
        return d != null && linkOf(r.user, d) != null ? l : null;
    }

    private StubServer.Reply renameMember(StubServer.Req r) {
        Link l = memberLink(r);
        if (l == null) return s.fail(518, "成员不存在");
        String name = r.p("name", "").trim();
        if (name.isEmpty()) return s.fail(522, "名称不能为空");
        l.name = name;
        return s.envelope(MEMBER_OK, "修改成功", null);
    }

    private StubServer.Reply deleteMember(StubServer.Req r) {
        Link l = memberLink(r);
        if (l == null) return s.fail(518, "成员不存在");
        if (l.owner) return s.fail(520, "不能删除设备管理员");
        Device d = devices.get(l.deviceId);
        if (d.ownerId != r.user.id && l.userId != r.user.id) return s.fail(523, "只有管理员可以删除成员");
        links.remove(l);
        return s.envelope(MEMBER_OK, "删除成功", null);
    }

    private StubServer.Reply memberSos(StubServer.Req r) {
        Link l = memberLink(r);
        if (l == null) return s.fail(518, "成员不存在");
        String v = r.p("is_send_sos", "");
        if (!v.equals("0") && !v.equals("1")) return s.fail(524, "参数错误");
        l.sendSos = v;
        return s.envelope(MEMBER_OK, "设置成功", null);
    }

    /** Invites a registered user; the invitation reaches them as a message carrying the link id. */
    private StubServer.Reply invite(StubServer.Req r) {
        Device d = visible(r.user, null, r.p("mac"));
        if (d == null) return noDevice();
        UserApi.User invited = s.users.byName(r.p("username", "").trim());
        if (invited == null) return s.fail(518, "该用户未注册");
        for (Link l : links) {
            if (l.deviceId == d.id && l.userId == invited.id) {
                return l.accepted ? s.fail(519, "成员已存在") : s.fail(525, "已发送邀请，等待对方同意");
            }
        }
        if (membersFull(d)) return s.fail(521, "设备成员已达上限");
        Link l = new Link();
        l.id = s.nextId();
        l.userId = invited.id;
        l.deviceId = d.id;
        l.inviterId = r.user.id;
        links.add(l);
        Map<String, Object> extra = StubServer.obj("user_device_link_id", String.valueOf(l.id));
        s.messages.add(invited.id, "家庭成员邀请|" + d.anotherName,
                "欢乐号用户(" + r.user.username + ")邀请您成为设备(" + d.anotherName + ")的家庭成员",
                d, extra);
        StubServer.log("invitation " + l.id + ": " + r.user.username + " -> " + invited.username + " for " + d.mac);
        return s.envelope(MEMBER_OK, "请求成功", null);
    }

    private StubServer.Reply agree(StubServer.Req r) {
        Link l = linkById(r.p("user_device_link_id"));
        if (l == null || l.accepted || l.userId != r.user.id) return s.fail(526, "邀请不存在或已处理");
        Device d = devices.get(l.deviceId);
        if ("1".equals(r.p("is_agree"))) {
            l.accepted = true;
            UserApi.User inviter = s.users.byId(l.inviterId);
            if (inviter != null && d != null) {
                s.messages.add(inviter.id, "家庭成员|" + d.anotherName,
                        "用户(" + r.user.username + ")已同意成为设备(" + d.anotherName + ")的家庭成员", d, null);
            }
            return s.envelope(MEMBER_OK, "已同意", null);
        }
        links.remove(l);
        return s.envelope(MEMBER_OK, "已拒绝", null);
    }

    /** The newest pending invitation link id for a user (test hook), or null. */
    String invitationFor(String username) {
        UserApi.User u = s.users.byName(username);
        if (u == null) return null;
        String id = null;
        for (Link l : links) if (l.userId == u.id && !l.accepted) id = String.valueOf(l.id);
        return id;
    }

    // ------------------------------------------------------------------ JSON

    private Map<String, Object> productJson(Product p) {
        return StubServer.obj(
                "mId", p.mId,
                "spuName", p.spuName,
                "spuImg", s.content.image("/static/images/spu/" + p.spuId + ".png"),
                "spuId", p.spuId,
                "spuModelName", p.modelName,
                "resourcesUrl", "",
                "resourcesId", p.spuId,
                "resourcesName", p.modelName,
                "resourcesColor", p.color,
                "layoutId", "1",
                "layoutName", "default",
                "templateId", "1",
                "address", "",
                "version", "",
                "mode", "0",
                "mode_status", "2",
                "power_status", "1");
    }

    Map<String, Object> deviceJson(Device d, UserApi.User viewer) {
        Map<String, Object> m = productJson(d.product);
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String running = runningMode(d);
        Loc last = d.locs.isEmpty() ? null : d.locs.get(d.locs.size() - 1);
        m.put("id", String.valueOf(d.id));
        m.put("headImg", d.headImg);
        m.put("mac", d.mac);
        m.put("createTime", full.format(new Date(d.createTime * 1000)));
        m.put("anotherName", d.anotherName);
        m.put("version", d.version);
        m.put("isOnline", StubServer.now() - d.lastUpload <= 2L * interval(running) ? 1 : 0);
        m.put("bat", (int) Math.round(d.bat));
        m.put("radius", "30");
        m.put("speed", last == null ? "0" : last.speed);
        m.put("course", last == null ? "0" : last.course);
        m.put("isShare", d.ownerId == viewer.id ? 0 : 1);
        // "0" is no position yet: the app parses both and skips a zero position on its maps
        m.put("longitude", last == null ? "0" : String.valueOf(last.lon));
        m.put("latitude", last == null ? "0" : String.valueOf(last.lat));
        m.put("address", last == null ? "" : last.address);
        m.put("lastTime", full.format(new Date((last == null ? d.createTime : last.time) * 1000)));
        m.put("isEmergent", running.equals("1") ? 1 : 0);
        m.put("mode", d.tmpMode.equals("0") ? d.baseMode : d.tmpMode);
        m.put("mode_status", d.tmpMode.equals("0") || running.equals(d.tmpMode) ? "2" : "1");
        m.put("power_status", "1");
        return m;
    }

    // ------------------------------------------------------------------ helpers

    static double num(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String positionType(Loc l) {
        return l.locationType.equals("2") ? "LBS" : "GPS";
    }

    static String coordText(double lon, double lat) {
        return String.format("经度%.5f, 纬度%.5f", lon, lat);
    }
}
