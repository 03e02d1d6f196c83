/*
 * Opens each of three bind screens with the tracker's MAC and type, enters or picks a name, and
 * confirms. Each test then checks that the server lists exactly one device with that MAC, that the
 * phone's database row matches it by id, name and type, and that the expected details screen was
 * started with the device's id. A fresh number is signed up in each test, so the one-device check
 * holds.
 */
package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.view.inside.ChildBindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.inside.LoveBindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostBindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostDetailsActivity;

/**
 * The old version's bind screens, opened by the search with the tracker's MAC and the chosen type:
 * the name is checked, the tracker bound on the server and kept on the phone, and its details open.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {
    /**
     * Each test gets its own host through this rule.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** As SearchDeviceActivity opens the bind screen of its type for the tapped tracker. */
    private <T extends Activity> T open(Class<T> screen, String mac, int type) {
        // The MAC and the type go in the "Mac" and "Type" extras, the keys these bind screens
        // read.
        return host.start(new Intent(host.app, screen).putExtra("Mac", mac).putExtra("Type", type));
    }

    /** The only device of the user on the server, after checking it is kept on the phone too. */
    private BindDeviceEnity boundAndStored(Activity screen, String mac) {
        // Exactly one device, because each test signs up a new number and binds once.
        List<BindDeviceEnity> devices = Inside.serverDevices(host, screen);
        assertEquals(1, devices.size());
        BindDeviceEnity device = devices.get(0);
        assertEquals(mac, device.getMac());
        Device stored = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mac);
        // The database keeps the id as a number, so it is compared through String.valueOf with the
        // server's string id.
        assertEquals(device.getId(), String.valueOf(stored.getDId()));
        assertEquals(device.getAnother_name(), stored.getOtherName());
        assertEquals(device.getType(), stored.getType());
        return device;
    }

    @Test
    public void bindsAChildTrackerAfterRefusingAnEmptyName() {
        Inside.signUp(host, "13700016001");
        // Type 2 opens the child bind screen.
        ChildBindActivity bind = open(ChildBindActivity.class, "C3:00:00:00:16:11", 2);

        // A name made only of spaces is refused with a toast, nothing is started, and nothing is
        // stored for the MAC.
        Inside.type(bind, R.id.kids_bind_name, "  ");
        Inside.click(host, bind, R.id.kids_bind_ok);
        assertEquals("输入内容不合法，请重新输入", AppHost.lastToast());
        assertNull(Inside.started(host));
        assertNull(DaoUtils.getDeviceManagerInstance().getDeviceByMac("C3:00:00:00:16:11"));

        Inside.type(bind, R.id.kids_bind_name, "宝宝");
        Inside.click(host, bind, R.id.kids_bind_ok);
        BindDeviceEnity device = boundAndStored(bind, "C3:00:00:00:16:11");
        assertEquals("宝宝", device.getAnother_name());
        assertEquals("2", device.getType());
        // The child tracker's details open in DoubleModeDetailsActivity, with DID set to the
        // server id and Type 2, and the bind screen finishes.
        Intent details = Inside.started(host);
        assertEquals(DoubleModeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(device.getId(), details.getStringExtra("DID"));
        assertEquals(2, details.getIntExtra("Type", 0));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindsALoveTracker() {
        Inside.signUp(host, "13700016002");
        // Type 3 also leads to DoubleModeDetailsActivity.
        LoveBindActivity bind = open(LoveBindActivity.class, "C3:00:00:00:16:12", 3);
        Inside.type(bind, R.id.love_bind_name, "心意");
        Inside.click(host, bind, R.id.love_bind_ok);

        BindDeviceEnity device = boundAndStored(bind, "C3:00:00:00:16:12");
        assertEquals("心意", device.getAnother_name());
        assertEquals("3", device.getType());
        Intent details = Inside.started(host);
        assertEquals(DoubleModeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("Type", 0));
    }

    @Test
    public void bindsAThreeLostTrackerAsAKey() {
        Inside.signUp(host, "13700016003");
        ThreeLostBindActivity bind = open(ThreeLostBindActivity.class, "C3:00:00:00:16:13", 4);
        // No name is typed; the preset key button supplies the name "钥匙" and the key head image
        // path checked below.
        Inside.click(host, bind, R.id.three_lost_bind_key);
        Inside.click(host, bind, R.id.three_lost_bind_ok);

        BindDeviceEnity device = boundAndStored(bind, "C3:00:00:00:16:13");
        assertEquals("钥匙", device.getAnother_name());
        assertEquals("4", device.getType());
        assertEquals("/static/images/defuault/device/bind_device_key.png", device.getHead_img());
        Intent details = Inside.started(host);
        // Type 4 opens ThreeLostDetailsActivity instead, with the id in DID.
        assertEquals(ThreeLostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(device.getId(), details.getStringExtra("DID"));
    }
}
