/*
 * Exercises the common-place form and list of one tracker while the phone is on a Wi-Fi network.
 * The first place is added from the form opened in "Add" mode, as happens when the device has
 * none, and saving it leads to the list. A second place on the same Wi-Fi is refused with a toast
 * and opens nothing, then the first place is renamed and deleted from the list.
 */
package cn.galvetia.vangelis.makeonec.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.CommonLocationActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.CommonLocationListActivity;

/**
 * Common places of a device: the first one added from the form DeviceDetailsActivity.commonLocation
 * opens while the device has none, then the list with a second one on the same Wi-Fi refused,
 * renaming and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLocationTest {
    @Rule
    public final AppHost host = new AppHost();
    private Tracker tracker;

    @Before
    public void setUp() {
        host.signUp("13900000031", "123456");
        tracker = Tracker.bind(host, "小狗", "C2:00:00:00:00:04");
        Tracker.joinWifi(host, "Office", "10:20:30:40:50:60");
    }

    /**
     * Measures and lays the list out at 1000 by 2000 so rows exist for text lookups and row taps.
     */
    private static RecyclerView places(CommonLocationListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_common_location);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Fills the place-name field of an add or edit form.
     */
    private static void name(CommonLocationActivity form, String name) {
        ((EditText) form.findViewById(R.id.et_ddmc)).setText(name);
    }

    @Test
    public void addsRefusesTheSameWifiRenamesAndDeletesAPlace() {
        // Extras match the add path: device, an address string for the place, "PageType" set to
        // "Add", the working mode and the SPU id.
        Intent intent = new Intent(host.app, CommonLocationActivity.class);
        intent.putExtra("device_info", (Parcelable) tracker.info);
        intent.putExtra("position_address", "北京市东城区东长安街");
        intent.putExtra("PageType", "Add");
        intent.putExtra("emergency", (Parcelable) tracker.mode);
        intent.putExtra("spuid", tracker.info.getSpuId());
        CommonLocationActivity form = host.start(intent);
        name(form, "公司");
        host.click(form, "保存");
        // A successful first save starts the list, whose row shows the given name and the joined
        // Wi-Fi name.
        CommonLocationListActivity list = (CommonLocationListActivity) host.next();
        List<String> texts = AppHost.texts(places(list));
        assertTrue(texts.toString(), texts.contains("公司") && texts.contains("Office"));

        host.click(list, "添加");
        CommonLocationActivity second = (CommonLocationActivity) host.next();
        name(second, "食堂");
        host.click(second, "保存");
        // The phone is still on "Office", so a second place there is rejected by the toast, and
        // the null from host.next shows no new activity started.
        assertEquals("同一个WiFi环境下,只能添加一个常用地点", AppHost.lastToast());
        assertEquals(null, host.next());

        // Edit on the first row opens the form again; saving starts a fresh list with the new
        // name.
        Tracker.tap(host, list, R.id.tv_edit);
        CommonLocationActivity edit = (CommonLocationActivity) host.next();
        name(edit, "总部");
        host.click(edit, "保存");
        list = (CommonLocationListActivity) host.next();
        assertTrue(AppHost.texts(places(list)).contains("总部"));

        Tracker.tap(host, list, R.id.tv_delete);
        // Confirming the delete empties the list and shows "删除成功".
        host.answer("确定");
        assertEquals("删除成功", AppHost.lastToast());
        assertEquals(0, places(list).getAdapter().getItemCount());
    }
}
