/*
 * Covers the electric fence screens of one tracker: the banner, adding a fence around a location
 * fix, renaming it, the crossing log and deleting it, plus the checks that refuse a fence. The
 * list is opened with the device id and MAC rather than the whole device, and the add form gets
 * its centre when the test calls onLocationChanged directly. Crossings come from positions the
 * tracker uploads, and the list shows the latest one as the log view's content description. Fences
 * created straight through the service count toward the limit of three once the list is reopened.
 */
package cn.galvetia.vangelis.makeonec.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.amap.api.location.AMapLocation;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.AddElectricFenceActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.ElectricFenceActivity;

/**
 * Electric fences of a device, opened as SettingActivity.onElectricFenceClick opens them: the
 * banner, the list, adding one around the phone's fix, editing, the log of crossings and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectricFenceTest {
    @Rule
    public final AppHost host = new AppHost();
    private Tracker tracker;

    @Before
    public void setUp() {
        host.signUp("13900000001", "123456");
        tracker = Tracker.bind(host, "小狗", "C2:00:00:00:00:01");
    }

    /**
     * Passes the same extras SettingActivity uses: the device id, the MAC, the working mode and
     * the SPU id.
     */
    private ElectricFenceActivity openFences() {
        Intent intent = new Intent(host.app, ElectricFenceActivity.class);
        intent.putExtra("deviceId", tracker.info.getId());
        intent.putExtra("mac", tracker.info.getMac());
        intent.putExtra("emergency", (Parcelable) tracker.mode);
        intent.putExtra("spuid", tracker.info.getSpuId());
        return host.start(intent);
    }

    /**
     * Builds a location with the "gps" provider; the arguments are longitude first, then latitude.
     */
    private static AMapLocation fix(double lon, double lat) {
        AMapLocation location = new AMapLocation("gps");
        location.setLongitude(lon);
        location.setLatitude(lat);
        return location;
    }

    private List<String> texts(ElectricFenceActivity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void addsEditsLogsAndDeletesAFence() {
        ElectricFenceActivity fences = openFences();
        // The add-fence area shows while the device has no fence, and shows again once the fence
        // is deleted.
        assertEquals(View.VISIBLE, fences.findViewById(R.id.rl_add_fence).getVisibility());
        Tracker.tap(host, fences, R.id.img_ad);
        // The banner opens a web page, read from the application's shadow as the next started
        // activity.
        Intent banner = shadowOf(host.app).getNextStartedActivity();
        assertEquals("electric_fence", banner.getStringExtra("web_title"));
        assertTrue(banner.getStringExtra("msg_url").startsWith("http"));

        host.click(fences, "添加");
        AddElectricFenceActivity add = (AddElectricFenceActivity) host.next();
        // Supplies the centre the way a location callback would, before saving.
        add.onLocationChanged(fix(116.40, 39.90));
        ((EditText) add.findViewById(R.id.et_electric)).setText("家");
        ((SeekBar) add.findViewById(R.id.choose_bar)).setProgress(500);
        host.click(add, "保存");
        assertTrue(add.isFinishing());
        assertTrue(texts(fences).toString(), texts(fences).contains("电子围栏：家"));
        assertTrue(texts(fences).contains("范围:500米"));

        // the tracker leaves the fence: one crossing in the log
        tracker.upload(116.40, 39.90);
        // Moving 0.1 degrees east at latitude 39.9 covers about 0.1 × 111.3 km × cos 39.9° ≈ 8.5
        // km, far outside the 500 m radius, so this upload is the leaving event.
        tracker.upload(116.50, 39.90);

        Tracker.tap(host, fences, R.id.tv_edit);
        AddElectricFenceActivity edit = (AddElectricFenceActivity) host.next();
        assertEquals("家", ((EditText) edit.findViewById(R.id.et_electric)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_electric)).setText("学校");
        host.click(edit, "保存");
        assertTrue(texts(fences).contains("电子围栏：学校"));
        CharSequence log = fences.findViewById(R.id.wheelview).getContentDescription();
        // The logged crossing still names "家", because it was recorded before the rename.
        assertTrue(String.valueOf(log), String.valueOf(log).endsWith(" 小狗 离开 家"));

        Tracker.tap(host, fences, R.id.img_close);
        host.answer("确定");
        assertEquals("删除成功", AppHost.lastToast());
        assertEquals(View.VISIBLE, fences.findViewById(R.id.rl_add_fence).getVisibility());
    }

    @Test
    public void refusesAFenceWithoutCentreOrNameAndAFourthFence() {
        ElectricFenceActivity fences = openFences();
        host.click(fences, "添加");
        AddElectricFenceActivity add = (AddElectricFenceActivity) host.next();
        host.click(add, "保存");
        assertEquals("未获取到经纬度信息", AppHost.lastToast());
        add.onLocationChanged(fix(116.40, 39.90));
        host.click(add, "保存");
        assertEquals("请输入电子围栏名字", AppHost.lastToast());
        assertFalse(add.isFinishing());

        for (String name : new String[]{"家", "学校", "公园"}) {
            // Three fences, each with a 300 m radius, are created directly through the service,
            // bringing the device to the limit.
            NetWorkHelper.getInstance().getService()
                    .postElectricFence(tracker.info.getId(), "116.4", "39.9", name, "300").toBlocking().first();
        }
        // Reopened so the list loads all three from the server.
        fences = openFences();
        assertTrue(texts(fences).contains("电子围栏：公园"));
        host.click(fences, "添加");
        assertEquals("最多可以添加3个电子围栏", AppHost.lastToast());
        // At three fences, 添加 shows the limit toast and starts no activity.
        assertNull(host.next());
    }
}
