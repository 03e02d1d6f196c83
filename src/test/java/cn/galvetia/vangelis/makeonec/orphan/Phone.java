package cn.galvetia.vangelis.makeonec.orphan;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.igexin.sdk.PushManager;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

/**
 * The phone's side in these tests: a logged-in user and trackers bound to it on the server
 * replacement (through the app's own API), and what the phone's windows show.
 */
final class Phone {
    private Phone() {
    }

    /** A registered, logged-in user; the push client id is made first, as the app's start does. */
    static void signUp(AppHost host, String phone) {
        PushManager.getInstance().initialize(host.app, GetuiPushService.class);
        host.signUp(phone, "123456");
    }

    /** Binds mac as product mId ("m101" C1, "m201" C2, "m301" C3) under name; returns the server's device. */
    static DeviceInfo bind(String mac, String mId, String name) {
        Map<String, String> form = new HashMap<>();
        form.put("mac", mac);
        form.put("m_id", mId);
        form.put("another_name", name);
        return NetWorkHelper.getInstance().getService().uploadBindResultToServer(form)
                .toBlocking().first().getResponse();
    }

    /** The windows added to the phone's window manager (overlays, toasts shown as overlays, screens). */
    static List<View> windows(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    /** The texts of every window, each window's texts in screen order. */
    static List<String> windowTexts(Context context) {
        List<String> out = new ArrayList<>();
        for (View view : windows(context)) {
            out.addAll(AppHost.texts(view));
        }
        return out;
    }

    /**
     * The text of the toast shown last: a Toast, or else (as the utility library shows one where
     * the phone allows overlays) the last overlay window's first text.
     */
    static String toast(Context context) {
        String shown = AppHost.lastToast();
        for (View view : windows(context)) {
            List<String> texts = AppHost.texts(view);
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY && !texts.isEmpty()) {
                shown = texts.get(0);
            }
        }
        return shown;
    }

    /**
     * The location listener an AMapLocationClient was given: AMap's positioning server does not
     * answer here, so a test hands the fix to it. Found among the client's objects (AMap's own
     * classes have no readable names).
     */
    static AMapLocationListener listenerOf(AMapLocationClient client) {
        AMapLocationListener found = find(client, new IdentityHashMap<>(), 4);
        if (found == null) {
            throw new AssertionError("no listener in " + client);
        }
        return found;
    }

    private static AMapLocationListener find(Object value, Map<Object, Boolean> seen, int depth) {
        if (value instanceof AMapLocationListener) {
            return (AMapLocationListener) value;
        }
        if (value == null || depth == 0 || seen.put(value, true) != null || value instanceof Context
                || value.getClass().isPrimitive() || value instanceof CharSequence || value instanceof Number) {
            return null;
        }
        if (value instanceof Collection || value instanceof Map) {
            for (Object item : value instanceof Map ? ((Map<?, ?>) value).values() : (Collection<?>) value) {
                AMapLocationListener found = find(item, seen, depth - 1);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    AMapLocationListener found = find(field.get(value), seen, depth - 1);
                    if (found != null) {
                        return found;
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // a field the JVM will not open holds no listener of the app
                }
            }
        }
        return null;
    }

    /** A successful fix at the given place, as AMap reports one. */
    static AMapLocation fix(double lon, double lat) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        return fix;
    }
}
