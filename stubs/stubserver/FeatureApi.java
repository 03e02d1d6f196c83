// Stand-in for the app's server (http://api.tracker.example/): per-device features - electric
// fences and their log, AI no-disturb Wi-Fi, common places (Wi-Fi), temperature / humidity alarms
// (/v2/fence, /v2/fencelog, /v2/device/*_disturb, /v2/device/*_wifi, /v2/device/*temp_and_humidity*).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fences are circles around a point; every uploaded location is checked against the device's
 * fences, and each crossing is logged (and sent to the device's users as a message). No-disturb
 * and common-place entries are Wi-Fi networks stored per device. Temperature / humidity alarm
 * settings are one per device.
 */
class FeatureApi {

    static class Fence {
        int id;
        int deviceId;
        String name, lon, lat, radius;
        /** Whether the device's last location was inside; null until a location is known. */
        Boolean inside;
    }

    static class Wifi {
        int id;
        int deviceId;
        String mac, positionName, positionAddress, wifiName, wifiMac, isOpen, other;
    }

    static class Wsd {
        int id;
        int deviceId;
        String mac;
        double tempHigh, tempLow;
        int humHigh, humLow;
        String tempOpen, humOpen;
        long createTime, updateTime;
    }

    private final StubServer s;
    private final List<Fence> fences = new ArrayList<>();
    /** Fence crossings, oldest first: [device id, FenceLogBean JSON]. */
    private final List<Object[]> fenceLog = new ArrayList<>();
    private final List<Wifi> disturbs = new ArrayList<>();
    private final List<Wifi> places = new ArrayList<>();
    private final List<Wsd> wsds = new ArrayList<>();

    FeatureApi(StubServer s) {
        this.s = s;
        s.route("GET", "/v2/fence", true, this::listFences);
        s.route("POST", "/v2/fence", true, this::addFence);
        s.route("PUT", "/v2/fence", true, this::editFence);
        s.route("DELETE", "/v2/fence", true, this::deleteFence);
        s.route("GET", "/v2/fencelog", true, this::listFenceLog);
        wifiRoutes("disturb", disturbs);
        wifiRoutes("wifi", places);
        s.route("GET", "/v2/device/get_temp_and_humidity_set_list", true, this::listWsd);
        s.route("POST", "/v2/device/add_temp_and_humidity_set", true, this::addWsd);
        s.route("POST", "/v2/device/edit_temp_and_humidity_set", true, this::editWsd);
    }

    /** Drops everything kept for a device that was unbound. */
    void forget(DeviceApi.Device d) {
        fences.removeIf(f -> f.deviceId == d.id);
        disturbs.removeIf(w -> w.deviceId == d.id);
        places.removeIf(w -> w.deviceId == d.id);
        wsds.removeIf(w -> w.deviceId == d.id);
        fenceLog.removeIf(e -> (int) e[0] == d.id);
    }

    // ------------------------------------------------------------------ fences

    /** Checks a new location against the device's fences and logs each crossing. */
    void onLocation(DeviceApi.Device d, DeviceApi.Loc loc) {
        for (Fence f : fences) {
            if (f.deviceId != d.id) continue;
            boolean in = inside(f, loc.lon, loc.lat);
            if (f.inside != null && f.inside != in) {
                Map<String, Object> e = StubServer.obj(
                        "fenceInfo", StubServer.obj("time", loc.time, "action", in ? "into" : "out", "fence_name", f.name),
                        "deviceInfo", StubServer.obj("another_name", d.anotherName));
                fenceLog.add(new Object[]{d.id, e});
                for (UserApi.User u : s.devices.usersOf(d)) {
                    s.messages.add(u.id, "电子围栏提醒|" + d.anotherName,
                            "设备(" + d.anotherName + ")" + (in ? "进入" : "离开") + "了围栏(" + f.name + ")", d, null);
                }
            }
            f.inside = in;
        }
    }

    private static boolean inside(Fence f, double lon, double lat) {
        double clon = DeviceApi.num(f.lon, 0), clat = DeviceApi.num(f.lat, 0);
        double r = 6371000;
        double dLat = Math.toRadians(lat - clat), dLon = Math.toRadians(lon - clon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(clat)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double dist = 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
        return dist <= DeviceApi.num(f.radius, 0);
    }

    private Map<String, Object> fenceJson(Fence f) {
        return StubServer.obj(
                "id", String.valueOf(f.id),
                "name", f.name,
                "des", DeviceApi.coordText(DeviceApi.num(f.lon, 0), DeviceApi.num(f.lat, 0)),
                "radius", f.radius,
                "c_lon", f.lon,
                "c_lat", f.lat,
                "fence_type", "1",
                "fence_img_url", "");
    }

    private Fence fenceOf(StubServer.Req r) {
        for (Fence f : fences) {
            if (String.valueOf(f.id).equals(r.p("id"))) {
                DeviceApi.Device d = s.devices.devices.get(f.deviceId);
                return d != null && s.devices.linkOf(r.user, d) != null ? f : null;
            }
        }
        return null;
    }

    /** Validates and stores name, centre and radius; returns an error reply or null. */
    private StubServer.Reply fill(Fence f, StubServer.Req r) {
        String name = r.p("name", "").trim();
        if (name.isEmpty()) return s.fail(792, "请输入围栏名称");
        double lon = DeviceApi.num(r.p("c_lon", ""), Double.NaN), lat = DeviceApi.num(r.p("c_lat", ""), Double.NaN);
        if (Double.isNaN(lon) || Double.isNaN(lat)) return s.fail(787, "位置信息错误");
        double radius = DeviceApi.num(r.p("radius", ""), 0);
        if (radius <= 0) return s.fail(793, "围栏半径错误");
        f.name = name;
        f.lon = r.p("c_lon").trim();
        f.lat = r.p("c_lat").trim();
        f.radius = r.p("radius").trim();
        return null;
    }

    private void initInside(Fence f) {
        DeviceApi.Device d = s.devices.devices.get(f.deviceId);
        f.inside = d == null || d.locs.isEmpty() ? null : inside(f, d.locs.get(d.locs.size() - 1).lon, d.locs.get(d.locs.size() - 1).lat);
    }

    private StubServer.Reply listFences(StubServer.Req r) {
        DeviceApi.Device d = s.devices.visible(r.user, r.p("eq_id"), null);
        if (d == null) return s.devices.noDevice();
        List<Object> out = new ArrayList<>();
        for (Fence f : fences) if (f.deviceId == d.id) out.add(fenceJson(f));
        return s.ok(out);
    }

    private StubServer.Reply addFence(StubServer.Req r) {
        DeviceApi.Device d = s.devices.visible(r.user, r.p("eq_id"), null);
        if (d == null) return s.devices.noDevice();
        Fence f = new Fence();
        StubServer.Reply err = fill(f, r);
        if (err != null) return err;
        f.id = s.nextId();
        f.deviceId = d.id;
        initInside(f);
        fences.add(f);
        return s.ok("添加成功", null);
    }

    private StubServer.Reply editFence(StubServer.Req r) {
        Fence f = fenceOf(r);
        if (f == null) return s.fail(794, "围栏不存在");
        StubServer.Reply err = fill(f, r);
        if (err != null) return err;
        initInside(f);
        return s.ok("修改成功", null);
    }

    private StubServer.Reply deleteFence(StubServer.Req r) {
        Fence f = fenceOf(r);
        if (f == null) return s.fail(794, "围栏不存在");
        fences.remove(f);
        return s.ok("删除成功", null);
    }

    private StubServer.Reply listFenceLog(StubServer.Req r) {
        DeviceApi.Device d = s.devices.visible(r.user, r.p("mac"), r.p("mac"));
        if (d == null) return s.devices.noDevice();
        List<Object> out = new ArrayList<>();
        for (int i = fenceLog.size() - 1; i >= 0; i--) {
            if ((int) fenceLog.get(i)[0] == d.id) out.add(fenceLog.get(i)[1]);
        }
        return s.ok(out);
    }

    // ------------------------------------------------------------------ no-disturb Wi-Fi and common places

    private void wifiRoutes(String kind, List<Wifi> store) {
        s.route("POST", "/v2/device/select_" + kind, true, r -> {
            DeviceApi.Device d = s.devices.visible(r.user, r.p("id"), r.p("mac"));
            if (d == null) return s.devices.noDevice();
            List<Object> out = new ArrayList<>();
            for (Wifi w : store) if (w.deviceId == d.id) out.add(wifiJson(w));
            return s.ok(out);
        });
        s.route("POST", "/v2/device/add_" + kind, true, r -> {
            DeviceApi.Device d = s.devices.visible(r.user, r.p("id"), r.p("mac"));
            if (d == null) return s.devices.noDevice();
            Wifi w = new Wifi();
            w.isOpen = "1";
            StubServer.Reply err = fillWifi(w, r, store, d.id);
            if (err != null) return err;
            w.id = s.nextId();
            w.deviceId = d.id;
            w.mac = d.mac;
            store.add(w);
            return s.ok("添加成功", null);
        });
        s.route("POST", "/v2/device/edit_" + kind, true, r -> {
            Wifi w = wifiOf(r, store);
            if (w == null) return s.fail(795, "地点不存在");
            StubServer.Reply err = fillWifi(w, r, store, w.deviceId);
            return err != null ? err : s.ok("修改成功", null);
        });
        s.route("POST", "/v2/device/del_" + kind, true, r -> {
            Wifi w = wifiOf(r, store);
            if (w == null) return s.fail(795, "地点不存在");
            store.remove(w);
            return s.ok("删除成功", null);
        });
    }

    private Wifi wifiOf(StubServer.Req r, List<Wifi> store) {
        for (Wifi w : store) {
            if (String.valueOf(w.id).equals(r.p("id"))) {
                DeviceApi.Device d = s.devices.devices.get(w.deviceId);
                return d != null && s.devices.linkOf(r.user, d) != null ? w : null;
            }
        }
        return null;
    }

    /** Copies the sent fields (an omitted field keeps its value); returns an error reply or null. */
    private StubServer.Reply fillWifi(Wifi w, StubServer.Req r, List<Wifi> store, int deviceId) {
        String name = r.has("position_name") ? r.p("position_name").trim() : w.positionName;
        if (name == null || name.isEmpty()) return s.fail(796, "请输入地点名称");
        String wifiMac = r.has("main_wifi_mac") ? r.p("main_wifi_mac") : w.wifiMac;
        if (wifiMac != null && !wifiMac.isEmpty()) {
            for (Wifi o : store) {
                if (o != w && o.deviceId == deviceId && wifiMac.equalsIgnoreCase(o.wifiMac)) return s.fail(797, "该WiFi已添加");
            }
        }
        w.positionName = name;
        w.wifiMac = wifiMac;
        if (r.has("position_address")) w.positionAddress = r.p("position_address");
        if (r.has("main_wifi_name")) w.wifiName = r.p("main_wifi_name");
        if (r.has("is_open")) w.isOpen = r.p("is_open");
        if (r.has("other")) w.other = r.p("other");
        return null;
    }

    private static Map<String, Object> wifiJson(Wifi w) {
        return StubServer.obj(
                "id", String.valueOf(w.id),
                "mac", w.mac,
                "position_name", w.positionName,
                "position_address", w.positionAddress == null ? "" : w.positionAddress,
                "main_wifi_name", w.wifiName == null ? "" : w.wifiName,
                "main_wifi_mac", w.wifiMac == null ? "" : w.wifiMac,
                "is_open", w.isOpen,
                "other", w.other == null ? "" : w.other);
    }

    // ------------------------------------------------------------------ temperature / humidity alarms

    private StubServer.Reply listWsd(StubServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (Wsd w : wsds) {
            DeviceApi.Device d = s.devices.devices.get(w.deviceId);
            if (d == null || s.devices.linkOf(r.user, d) == null) continue;
            out.add(wsdJson(w));
        }
        return s.ok(out);
    }

    private static Map<String, Object> wsdJson(Wsd w) {
        return StubServer.obj(
                "mac", w.mac,
                "temp_highest", w.tempHigh,
                "temp_lowest", w.tempLow,
                "temp_unit", "℃",
                "humidity_highest", w.humHigh,
                "humidity_lowest", w.humLow,
                "humidity_unit", "%",
                "id", String.valueOf(w.id),
                "temp_warn_is_open", w.tempOpen,
                "humidity_warn_is_open", w.humOpen,
                "is_del", 0,
                "update_time", w.updateTime,
                "create_time", w.createTime);
    }

    /** Copies the thresholds and switches; returns an error reply or null. */
    private StubServer.Reply fillWsd(Wsd w, StubServer.Req r) {
        double th = DeviceApi.num(r.p("temp_highest", ""), Double.NaN), tl = DeviceApi.num(r.p("temp_lowest", ""), Double.NaN);
        double hh = DeviceApi.num(r.p("humidity_highest", ""), Double.NaN), hl = DeviceApi.num(r.p("humidity_lowest", ""), Double.NaN);
        if (Double.isNaN(th) || Double.isNaN(tl) || Double.isNaN(hh) || Double.isNaN(hl)) return s.fail(798, "请输入正确的数值");
        if (th < tl || hh < hl) return s.fail(799, "最高值不能低于最低值");
        w.tempHigh = th;
        w.tempLow = tl;
        w.humHigh = (int) Math.round(hh);
        w.humLow = (int) Math.round(hl);
        w.tempOpen = r.p("temp_warn_is_open", "0");
        w.humOpen = r.p("humidity_warn_is_open", "0");
        w.updateTime = StubServer.now();
        return null;
    }

    private StubServer.Reply addWsd(StubServer.Req r) {
        DeviceApi.Device d = s.devices.visible(r.user, null, r.p("mac"));
        if (d == null) return s.devices.noDevice();
        for (Wsd o : wsds) if (o.deviceId == d.id) return s.fail(800, "该设备已设置，请修改");
        Wsd w = new Wsd();
        StubServer.Reply err = fillWsd(w, r);
        if (err != null) return err;
        w.id = s.nextId();
        w.deviceId = d.id;
        w.mac = d.mac;
        w.createTime = w.updateTime;
        wsds.add(w);
        return s.ok("添加成功", wsdJson(w));
    }

    private StubServer.Reply editWsd(StubServer.Req r) {
        for (Wsd w : wsds) {
            if (!String.valueOf(w.id).equals(r.p("id"))) continue;
            DeviceApi.Device d = s.devices.devices.get(w.deviceId);
            if (d == null || s.devices.linkOf(r.user, d) == null) break;
            StubServer.Reply err = fillWsd(w, r);
            return err != null ? err : s.ok("修改成功", wsdJson(w));
        }
        return s.fail(801, "设置不存在");
    }
}
