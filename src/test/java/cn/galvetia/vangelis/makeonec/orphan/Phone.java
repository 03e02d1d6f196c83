package cn.galvetia.vangelis.makeonec.orphan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;

/**
 * The phone's side in these tests: trackers bound to the logged-in user on the server replacement
 * (through the app's own API) and stored on the phone, and what the phone's windows show.
 */
final class Phone {
    private Phone() {
    }

    /**
     * Stores device in the phone's device table, as the device list does, in a table emptied
     * first: the app's database helper is a static singleton and keeps the rows of the tests run
     * before in this JVM, whose server ids may repeat.
     */
    static void store(Context context, DeviceInfo device) {
        DeviceTableOperator table = new DeviceTableOperator(context);
        for (DeviceInfo stale : table.queryDevices()) {
            table.deleteByMac(stale.getMac());
        }
        table.updateIfExistsElseInsert(device);
    }

    /** A successful fix at the given place, as AMap reports one. */
    static AMapLocation fix(double lon, double lat) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        return fix;
    }

    /** The intent the app last started service cls with (the intents of other services are passed over). */
    static Intent startedService(Application app, Class<?> cls) {
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        if (found == null) {
            throw new AssertionError(cls.getSimpleName() + " was not started");
        }
        return found;
    }

    /**
     * The listener that owner handed to its AMap location client: AMap's positioning cannot make a
     * fix here, so the test hands the fixes to it.
     */
    static AMapLocationListener locationListener(Object owner) throws IllegalAccessException {
        Deque<Object> todo = new ArrayDeque<>();
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        todo.add(owner);
        while (!todo.isEmpty()) {
            Object o = todo.poll();
            if (!seen.add(o)) continue;
            if (o != owner && o instanceof AMapLocationListener) return (AMapLocationListener) o;
            if (o instanceof Collection) {
                todo.addAll((Collection<?>) o);
                continue;
            }
            if (o != owner && !o.getClass().getName().matches("com\\.(amap|loc)\\..*")) continue;
            for (Class<?> c = o.getClass(); !c.getName().startsWith("java."); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType().isPrimitive() || Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    Object value = f.get(o);
                    if (value != null) todo.add(value);
                }
            }
        }
        throw new AssertionError("no location listener in " + owner);
    }
}
