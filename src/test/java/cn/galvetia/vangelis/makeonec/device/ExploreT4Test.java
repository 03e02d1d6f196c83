package cn.galvetia.vangelis.makeonec.device;

import android.content.Intent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceFragment;

@RunWith(RobolectricTestRunner.class)
public class ExploreT4Test {
    @Test
    public void explore() {
        AppHost host = new AppHost();
        Devices.signUp(host, "13700000001");
        DeviceInfo c1 = Devices.bind(host, "m101", "钥匙", "C1:00:00:00:04:01", "3047");
        DeviceInfo c2 = Devices.bind(host, "m201", "书包", "C2:00:00:00:04:01", "3047");
        Devices.upload(c2, 116.4, 39.9);
        Devices.inRange("C1:00:00:00:04:01");
        DeviceFragment.number = -1;
        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        host.wait(Duration.ofSeconds(1));
        System.out.println("T4 texts " + AppHost.texts(main.getWindow().getDecorView()));
        Devices.connect(host, "C1:00:00:00:04:01");
        host.wait(Duration.ofSeconds(1));
        System.out.println("T4 texts " + AppHost.texts(main.getWindow().getDecorView()));
        System.out.println("T4 next " + host.next());
        Devices.tap(host, main.getWindow().getDecorView(), "钥匙");
        android.app.Activity d = host.next();
        System.out.println("T4 next " + d);
        host.wait(Duration.ofSeconds(6));
        System.out.println("T4 texts " + AppHost.texts(d.getWindow().getDecorView()));
        System.out.println("T4 written " + Devices.written("C1:00:00:00:04:01"));
        Devices.tap(host, d.getWindow().getDecorView(), "双向报警(关)");
        System.out.println("T4 dialog " + AppHost.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        Devices.answer(host, "知道了");
        System.out.println("T4 written " + Devices.written("C1:00:00:00:04:01"));
        System.out.println("T4 texts " + AppHost.texts(d.getWindow().getDecorView()));
        Devices.tap(host, d.getWindow().getDecorView(), "呼叫");
        System.out.println("T4 written " + Devices.written("C1:00:00:00:04:01"));
        System.out.println("T4 dialog " + AppHost.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        host.wait(Duration.ofSeconds(16));
        System.out.println("T4 written " + Devices.written("C1:00:00:00:04:01"));
        Devices.tap(host, d.getWindow().getDecorView(), "设置");
        android.app.Activity st = host.next();
        System.out.println("T4 texts " + AppHost.texts(st.getWindow().getDecorView()));
        Devices.tap(host, st.getWindow().getDecorView(), "报警模式");
        System.out.println("T4 dialog " + AppHost.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        Devices.pick(host, "远距离模式");
        System.out.println("T4 written " + Devices.written("C1:00:00:00:04:01"));
        System.out.println("T4 texts " + AppHost.texts(d.getWindow().getDecorView()));
        host.stop();
    }
}
