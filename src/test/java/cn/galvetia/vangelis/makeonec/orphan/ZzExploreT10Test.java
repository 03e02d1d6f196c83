package cn.galvetia.vangelis.makeonec.orphan;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsC3Activity;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreT10Test {
    @Test
    public void t() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        Phone.signUp(host, "13800138099");
        DeviceInfo c3 = Phone.bind("AA:BB:CC:00:03:09", "m301", "温度计");
        for (Class<?> c : new Class<?>[]{DeviceDetailsActivity.class, DeviceDetailsC3Activity.class}) {
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.topActivity = new android.content.ComponentName(host.app, c);
            org.robolectric.Shadows.shadowOf((android.app.ActivityManager) host.app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
            Intent intent = new Intent(host.app, c);
            intent.putExtra("device_info", (Parcelable) c3);
            try {
                Activity a = host.start(intent);
                host.idle();
                System.out.println("DBG " + c.getSimpleName() + " " + AppHost.texts(a.getWindow().getDecorView()));
            } catch (Throwable e) {
                System.out.println("DBG " + c.getSimpleName() + " failed");
                e.printStackTrace(System.out);
            }
        }
        host.stop();
    }
}
