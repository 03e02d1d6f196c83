package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.view.inside.DetailsRemindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.RemindSoundActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostBindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostDetailsActivity;

import com.orhanobut.hawk.Hawk;

/**
 * A tracker's rings, from its details: the details remind screen shows the rings chosen for it,
 * the remind sound screen plays the ring picked and saves it for this tracker, and the "miss"
 * ring is picked from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
    private static final String MAC = "C3:00:00:00:16:61";
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void ringsAreShownPlayedAndSavedForTheTracker() throws Exception {
        // the phone's player plays any ring file
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Inside.signUp(host, "13700016061");
        Inside.onBind(host, BleConnectService.class);
        ThreeLostBindActivity bind = host.start(new Intent(host.app, ThreeLostBindActivity.class)
                .putExtra("Mac", MAC).putExtra("Type", 4));
        Inside.click(host, bind, R.id.three_lost_bind_key);
        Inside.click(host, bind, R.id.three_lost_bind_ok);
        ThreeLostDetailsActivity details = (ThreeLostDetailsActivity) host.next();
        host.answer("取消");

        Inside.click(host, details, R.id.three_lost_details_rings);
        DetailsRemindActivity remind = (DetailsRemindActivity) host.next();
        List<String> shown = Inside.texts(remind);
        assertTrue(shown.toString(), shown.contains("ring_01_disconnect"));
        assertTrue(shown.toString(), shown.contains("ring_02_call"));
        assertTrue(shown.toString(), shown.contains("铃声1"));

        // the disconnect ring: the current one checked, another played and saved
        Inside.click(host, remind, R.id.mRltDisconnectSound);
        RemindSoundActivity sound = (RemindSoundActivity) host.next();
        assertTrue(Inside.texts(sound).contains("断开提示音"));
        ListView rings = sound.findViewById(R.id.ring_lv);
        assertEquals(2, rings.getCount());
        assertTrue(checked(rings, 0));
        View second = AppHost.byText(rings, "ring_02_call");
        while (second.getParent() != rings) {
            second = (View) second.getParent();
        }
        rings.performItemClick(second, 1, 1);
        host.idle();
        assertTrue(checked(rings, 1));
        assertFalse(checked(rings, 0));
        Inside.click(host, sound, R.id.btnSure);
        assertEquals("保存成功", AppHost.lastToast());
        assertEquals(1, (int) Hawk.get("hawk_save_disconnect_ring_index" + MAC, 0));
        Intent again = Inside.started(host);
        assertEquals(DetailsRemindActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("ring_02_call.wav", again.getStringExtra("Sound_Name"));
        // the details remind screen is the only one of its task: the phone brings back the one
        // below, closing the sound screen above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                host.app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        sound.finish();
        Inside.backTo(host, remind);
        shown = Inside.texts(remind);
        assertFalse(shown.toString(), shown.contains("ring_01_disconnect"));
        assertEquals(shown.toString(), 2, shown.stream().filter("ring_02_call"::equals).count());

        // the miss ring, from its menu
        Inside.click(host, remind, R.id.mDeviceMissSound);
        host.tap(host.windowWith("铃声3"), "铃声3");
        host.tap(host.windowWith("铃声3"), "确定");
        assertEquals(3, (int) Hawk.get("hawk_save_device_miss_ring_index" + MAC, 1));
        assertTrue(Inside.texts(remind).contains("铃声3"));
    }

    /** Whether the row at this position shows its ring as the chosen one. */
    private static boolean checked(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((RadioButton) row.findViewById(R.id.item_remind_sound_check)).isChecked();
    }
}
