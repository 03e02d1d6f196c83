/*
 * Walks the AI no-disturb list and form of one tracker through add, rename, switch-off and delete.
 * Setup signs up, binds a tracker and joins the phone to a Wi-Fi network whose name the add form
 * is expected to show. Each save in the form starts a fresh list activity, which the test picks up
 * with host.next, while the switch and delete act on the open list and are checked through toasts
 * and the adapter.
 */
package cn.galvetia.vangelis.makeonec.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.AIDisturbActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.AIDisturbListAtivity;

/**
 * AI no-disturb places of a device, opened as SettingActivity.onDisconnectAlert opens them: adding
 * the Wi-Fi the phone is on, renaming it, switching it off and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class AIDisturbTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Holds the bound tracker's device info and working mode, both passed to the list as extras.
     */
    private Tracker tracker;

    @Before
    public void setUp() {
        host.signUp("13900000021", "123456");
        tracker = Tracker.bind(host, "小狗", "C2:00:00:00:00:03");
        // Takes the network name and a BSSID; the add form reads "Home-5G" from this connection.
        Tracker.joinWifi(host, "Home-5G", "a0:b1:c2:d3:e4:f5");
    }

    /**
     * Measures and lays the list out at 1000 by 2000 so the RecyclerView creates row views;
     * getChildAt and text lookups need them.
     */
    private static RecyclerView places(AIDisturbListAtivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_common_location);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void addsRenamesSwitchesOffAndDeletesAPlace() {
        Intent intent = new Intent(host.app, AIDisturbListAtivity.class);
        intent.putExtra("device_info", (Parcelable) tracker.info);
        intent.putExtra("emergency", (Parcelable) tracker.mode);
        intent.putExtra("spuid", tracker.info.getSpuId());
        AIDisturbListAtivity list = host.start(intent);
        // A new tracker starts with no places.
        assertEquals(0, places(list).getAdapter().getItemCount());

        host.click(list, "添加");
        AIDisturbActivity add = (AIDisturbActivity) host.next();
        assertEquals("Home-5G", ((TextView) add.findViewById(R.id.tv_wifimc)).getText().toString());
        ((EditText) add.findViewById(R.id.et_ddmc)).setText("家");
        host.click(add, "保存");
        // Saving finishes the form and starts a new list activity, which replaces the one held so
        // far.
        assertTrue(add.isFinishing());
        list = (AIDisturbListAtivity) host.next();
        List<String> texts = AppHost.texts(places(list));
        assertTrue(texts.toString(), texts.contains("家") && texts.contains("Home-5G"));

        // Taps edit on the first row; the form opens prefilled with the current name.
        Tracker.tap(host, list, R.id.tv_edit);
        AIDisturbActivity edit = (AIDisturbActivity) host.next();
        assertEquals("家", ((EditText) edit.findViewById(R.id.et_ddmc)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_ddmc)).setText("公司");
        host.click(edit, "保存");
        list = (AIDisturbListAtivity) host.next();
        assertTrue(AppHost.texts(places(list)).contains("公司"));

        ((SwitchButton) places(list).getChildAt(0).findViewById(R.id.sw_open)).toggle(false);
        host.idle();
        assertEquals("修改成功", AppHost.lastToast());
        // The list is laid out again before reading the switch, so the row reflects the state
        // after the update.
        assertFalse(((SwitchButton) places(list).getChildAt(0).findViewById(R.id.sw_open)).isChecked());

        Tracker.tap(host, list, R.id.tv_delete);
        // Delete asks for confirmation; after "确定" the toast appears and the adapter is empty.
        host.answer("确定");
        assertEquals("删除成功", AppHost.lastToast());
        assertEquals(0, places(list).getAdapter().getItemCount());
    }
}
