// Stand-in for the older app version's server (http://api.company.example/): devices
// (/equipment/*, /set/wifi, /set/dormant), on the devices, links and locations DeviceApi keeps.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older app's devices are DeviceApi's: the same MAC binds to one owner, the same locations.
 * A device it binds is the anti-loss tag (C1); what only the older app sets is kept here per device:
 * its kind ("2" child, "3" lover, "4" anti-loss), two-way anti-loss ("on" / "off"), dormant and
 * Wi-Fi settings.
 */
class OldDeviceApi {

    /** The older app's settings of a device. */
    static class Settings {
        String type = "4";
        String status = "on";
        String dormant = "", dormantStatus = "";
        String wifi = "", wifiStatus = "";
    }

    /** The product a device the older app binds is. */
    private static final DeviceApi.Product TAG = new DeviceApi.Product("101", "C1", "C1 防丢器", "ffc000");

    private final OldApi old;
    private final StubServer s;
    private final Map<Integer, Settings> settings = new HashMap<>();

    OldDeviceApi(OldApi old) {
        this.old = old;
        this.s = old.s;
        s.route("POST", "/equipment/list", false, old.signed(this::list));
        s.route("GET", "/equipment/del", false, old.signed(this::delete));
        s.route("POST", "/equipment/doublebinding", false, old.signed(this::doubleBinding));
        s.route("POST", "/equipment/add", false, old.signed(this::add));
        s.route("POST", "/equipment/position", false, old.signed(this::position));
        s.route("GET", "/equipment/get", false, old.signed(this::details));
        s.route("POST", "/equipment/edit", false, old.signed(this::edit));
        s.route("POST", "/set/wifi", false, old.signed(this::wifi));
        s.route("POST", "/set/dormant", false, old.signed(this::dormant));
    }

    private Settings settings(DeviceApi.Device d) {
        Settings st = settings.get(d.id);
        if (st == null) {
            st = new Settings();
            settings.put(d.id, st);
        }
        return st;
    }

    /** The device as the older app's BindDeviceEnity and DeviceDetailsEnity read it. */
    private Map<String, Object> json(DeviceApi.Device d) {
        Settings st = settings(d);
        DeviceApi.Loc last = d.locs.isEmpty() ? null : d.locs.get(d.locs.size() - 1);
        return StubServer.obj(
                "id", String.valueOf(d.id),
                "another_name", d.anotherName,
                "mac", d.mac,
                "type", st.type,
                "status", st.status,
                "create_time", String.valueOf(d.createTime),
                "head_img", d.headImg,
                "position", StubServer.obj(
                        "longitude", last == null ? "" : String.valueOf(last.lon),
                        "latitude", last == null ? "" : String.valueOf(last.lat),
                        "address", last == null ? "" : last.address,
                        "last_time", last == null ? "" : OldApi.time(last.time)));
    }

    /** The user's device named by id (or MAC), 318 without one, 319 when the user has no such device. */
    private StubServer.Reply withDevice(StubServer.Req r, String id, String mac, DeviceWork work) throws Exception {
        if (OldApi.empty(id) && OldApi.empty(mac)) return old.fail(318, "设备ID不能为空");
        DeviceApi.Device d = s.devices.visible(r.user, id, mac);
        if (d == null) return old.fail(319, "设备不存在");
        return work.on(d);
    }

    private interface DeviceWork {
        StubServer.Reply on(DeviceApi.Device d) throws Exception;
    }

    private StubServer.Reply list(StubServer.Req r) {
        List<DeviceApi.Device> mine = new ArrayList<>();
        for (DeviceApi.Link l : s.devices.links) {
            if (l.userId == r.user.id && l.accepted) mine.add(s.devices.devices.get(l.deviceId));
        }
        List<Object> out = new ArrayList<>();
        for (DeviceApi.Device d : OldApi.page(mine, r)) out.add(json(d));
        if (out.isEmpty()) return old.fail(316, "没有更多数据了");
        return old.ok(out);
    }

    /**
     * Binds a MAC to the user. A MAC another account holds answers that account's username instead
     * of an id.
     */
    private StubServer.Reply add(StubServer.Req r) {
        String mac = r.p("mac", "").trim();
        if (mac.isEmpty()) return old.fail(301, "设备MAC不能为空");
        String name = r.p("another_name", "").trim();
        if (name.isEmpty()) return old.fail(302, "设备别名不能为空");
        DeviceApi.Device existing = s.devices.byMac(mac);
        if (existing != null) {
            if (s.devices.linkOf(r.user, existing) != null) return old.fail(314, "设备已经被添加");
            UserApi.User owner = s.users.byId(existing.ownerId);
            return old.ok(StubServer.obj("username", owner == null ? "" : owner.username));
        }
        DeviceApi.Device d = new DeviceApi.Device();
        d.id = s.nextId();
        d.mac = mac;
        d.product = TAG;
        d.ownerId = r.user.id;
        d.anotherName = name;
        d.headImg = r.p("head_img", "");
        d.version = "100";
        d.createTime = StubServer.now();
        d.lastUpload = d.createTime;
        s.devices.devices.put(d.id, d);
        DeviceApi.Link l = new DeviceApi.Link();
        l.id = s.nextId();
        l.userId = r.user.id;
        l.deviceId = d.id;
        l.owner = true;
        l.accepted = true;
        s.devices.links.add(l);
        if (!OldApi.empty(r.p("type"))) settings(d).type = r.p("type");
        return old.ok(StubServer.obj("id", String.valueOf(d.id), "username", ""));
    }

    /** The owner unbinds the device for everyone; a member leaves it. */
    private StubServer.Reply delete(StubServer.Req r) throws Exception {
        return withDevice(r, r.p("id"), null, d -> {
            if (d.ownerId == r.user.id) {
                s.devices.devices.remove(d.id);
                s.devices.links.removeIf(l -> l.deviceId == d.id);
                s.features.forget(d);
                settings.remove(d.id);
            } else {
                s.devices.links.removeIf(l -> l.deviceId == d.id && l.userId == r.user.id);
            }
            return old.ok(null);
        });
    }

    private StubServer.Reply details(StubServer.Req r) throws Exception {
        return withDevice(r, r.p("id"), null, d -> old.ok(json(d)));
    }

    /** Changes what is given: an empty name, picture or kind keeps its value. */
    private StubServer.Reply edit(StubServer.Req r) throws Exception {
        return withDevice(r, r.p("id"), null, d -> {
            if (!OldApi.empty(r.p("another_name"))) d.anotherName = r.p("another_name").trim();
            if (!OldApi.empty(r.p("head_img"))) d.headImg = r.p("head_img");
            if (!OldApi.empty(r.p("type"))) settings(d).type = r.p("type");
            return old.ok(json(d));
        });
    }

    private StubServer.Reply doubleBinding(StubServer.Req r) throws Exception {
        return withDevice(r, r.p("id"), null, d -> {
            if (OldApi.empty(r.p("status"))) return old.fail(507, "动作参数status不能为空");
            settings(d).status = r.p("status");
            return old.ok(null);
        });
    }

    /** A place the phone found for the device (by its MAC, or its id). */
    private StubServer.Reply position(StubServer.Req r) throws Exception {
        return withDevice(r, r.p("id"), r.p("mac"), d -> {
            DeviceApi.Loc l = new DeviceApi.Loc();
            try {
                l.lon = Double.parseDouble(r.p("longitude", ""));
                l.lat = Double.parseDouble(r.p("latitude", ""));
            } catch (NumberFormatException e) {
                return old.fail(321, "经度和维度不能为空");
            }
            l.id = s.nextId();
            l.time = StubServer.now();
            l.address = OldApi.empty(r.p("address")) ? DeviceApi.coordText(l.lon, l.lat) : r.p("address");
            l.bat = DeviceApi.fmt(d.bat);
            d.locs.add(l);
            d.lastUpload = l.time;
            s.features.onLocation(d, l);
            return old.ok(null);
        });
    }

    /** The device's Wi-Fi (type names the device). */
    private StubServer.Reply wifi(StubServer.Req r) throws Exception {
        return withDevice(r, r.p("type"), null, d -> {
            Settings st = settings(d);
            st.wifi = r.p("wifi", "");
            st.wifiStatus = r.p("status", "");
            return old.ok(StubServer.obj("wifi", st.wifi, "status", st.wifiStatus));
        });
    }

    /** The device's dormant time (type names the device). */
    private StubServer.Reply dormant(StubServer.Req r) throws Exception {
        return withDevice(r, r.p("type"), null, d -> {
            Settings st = settings(d);
            st.dormant = r.p("dormant", "");
            st.dormantStatus = r.p("status", "");
            return old.ok(null);
        });
    }
}
