package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.TrackerDevice;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostBindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostDetailsActivity;

import com.orhanobut.hawk.Hawk;

/**
 * The three-lost tracker's details, as its bind screen opens them: the device shown, its name
 * changed on the server and the phone, its misjudge mode kept for it and written to the tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeLostDetailsTest {
    private static final String MAC = "C3:00:00:00:16:21";
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void showsTheTrackerAndKeepsItsSettings() {
        Inside.signUp(host, "13700016021");
        Inside.onBind(host, BleConnectService.class);
        TrackerDevice tracker = new TrackerDevice(MAC, "MKC-KEYS");
        ThreeLostBindActivity bind = host.start(new Intent(host.app, ThreeLostBindActivity.class)
                .putExtra("Mac", MAC).putExtra("Type", 4));
        Inside.click(host, bind, R.id.three_lost_bind_key);
        Inside.click(host, bind, R.id.three_lost_bind_ok);
        ThreeLostDetailsActivity details = (ThreeLostDetailsActivity) host.next();

        // just bound: the permission hint first
        assertTrue(String.valueOf(Inside.dialogTexts()), Inside.dialogTexts().contains("去设置"));
        host.answer("取消");
        List<String> shown = Inside.texts(details);
        assertTrue(shown.toString(), shown.contains("钥匙"));
        assertTrue(shown.toString(), shown.contains("未记录到位置"));
        // in range: connected, it is told it is bound and asked its battery (03, aa), and the
        // screen's own connection success sends 03 again
        assertTrue(shown.toString(), shown.contains("呼叫设备"));
        host.wait(Duration.ofSeconds(2));
        assertEquals("\u0003\u00aa\u0003", tracker.takeReceived());
        assertTrue(shown.toString(), shown.contains("中"));

        // renamed from the "more" menu
        Inside.click(host, details, R.id.three_lost_details_more);
        Inside.choose(host, "修改名称");
        Inside.answerWith(host, "书包", "确定");
        assertTrue(Inside.texts(details).contains("书包"));
        assertEquals("书包", DaoUtils.getDeviceManagerInstance().getDeviceByMac(MAC).getOtherName());
        assertEquals("书包", Inside.serverDevices(host, details).get(0).getAnother_name());
        // the refreshed screen sends its warning distance (中) again, as text
        host.wait(Duration.ofSeconds(2));
        assertEquals("d=1", tracker.takeReceived());

        // the misjudge mode on, for this tracker, which stops warning on a disconnect (06)
        Inside.click(host, details, R.id.three_lost_details_dnd_switch);
        assertTrue(Hawk.get("hawk_device_is_misjudge" + MAC, false));
        host.wait(Duration.ofSeconds(2));
        assertEquals("\u0006", tracker.takeReceived());
    }
}
