package cn.galvetia.vangelis.makeonec.orphan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;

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
}
