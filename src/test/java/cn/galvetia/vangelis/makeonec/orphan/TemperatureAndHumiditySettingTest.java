/*
 * Drives the C3 temperature and humidity alarm screen against the server replacement. setUp signs
 * a user up and binds a C3. Each test opens the screen with that device and a current reading as
 * extras, types limits, taps save and reads the server's list back through the app's Retrofit
 * service. The first save adds an entry. A later save edits it only once the device list presenter
 * has fetched the list and stored the entry id. That happens either through a direct presenter
 * call or through the main screen's reload; without it the server refuses a second add.
 */
package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WSDBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.presenter.main.device.DeviceFragmentPresenter;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.TemperatureAndHumiditySettingActivity;

/**
 * The C3 temperature and humidity alarm: the screen adds the device's limits on the server, the
 * device list stores them on the phone, and the screen then edits that entry.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureAndHumiditySettingTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Bound fresh before each test and passed to the screen as a Parcelable extra.
     */
    private DeviceInfo c3;

    @Before
    public void setUp() {
        host.signUp("13800138010", "123456");
        c3 = host.bind("m301", "温度计", "AA:BB:CC:00:03:01");
    }

    /**
     * The extra keys must match what the screen reads; the float reading 25.5 comes back on screen
     * as "25.5℃".
     */
    private TemperatureAndHumiditySettingActivity open() {
        Intent intent = new Intent(host.app, TemperatureAndHumiditySettingActivity.class);
        intent.putExtra("deviceInfo", (Parcelable) c3);
        intent.putExtra("tempera", 25.5f);
        intent.putExtra("humidity", 40);
        return host.start(intent);
    }

    private static ArrayList<WSDBean> serverList() {
        // toBlocking().first() waits for the call's one response, so the server's list is read
        // synchronously on the test thread.
        return NetWorkHelper.getInstance().getService().postWSDList().toBlocking().first().getResponse();
    }

    @Test
    public void addsListsAndEditsTheAlarmLimits() {
        TemperatureAndHumiditySettingActivity screen = open();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("25.5℃"));
        ((EditText) screen.findViewById(R.id.et_sd_gy)).setText("70");
        host.click(screen, "保存");
        assertEquals("保存成功", AppHost.lastToast());
        assertTrue(screen.isFinishing());
        ArrayList<WSDBean> list = serverList();
        assertEquals(1, list.size());
        assertEquals(70, list.get(0).getHumidity_highest());
        // No temperature was typed, so 30 is what the screen sends for the highest temperature
        // when its fields are left as they opened.
        assertEquals(30f, list.get(0).getTemp_highest(), 0.01);

        // the device list stores each C3's limits and entry id on the phone
        new DeviceFragmentPresenter().postWSDList();
        // Runs the presenter's pending work so the entry id is stored on the phone before the
        // screen is opened again.
        host.idle();

        screen = open();
        // The reopened screen fills its fields from the stored entry, so the 70 saved before shows
        // without typing.
        assertEquals("70", ((EditText) screen.findViewById(R.id.et_sd_gy)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_sd_dy)).setText("20");
        host.click(screen, "保存");
        assertEquals("保存成功", AppHost.lastToast());
        list = serverList();
        // Still one entry with both humidity limits: the second save edited the first rather than
        // adding.
        assertEquals(1, list.size());
        assertEquals(20, list.get(0).getHumidity_lowest());
        assertEquals(70, list.get(0).getHumidity_highest());
    }

    @Test
    public void aSaveReloadsTheDeviceListSoTheScreenOpenedAgainEdits() {
        // With the main screen up, its device tab reloads the list after the save, so no direct
        // presenter call is needed.
        host.toMain();
        TemperatureAndHumiditySettingActivity screen = open();
        host.click(screen, "保存");
        assertEquals("保存成功", AppHost.lastToast());

        // the device tab reloaded on the save and stored the entry's id
        screen = open();
        ((EditText) screen.findViewById(R.id.et_sd_dy)).setText("20");
        host.click(screen, "保存");
        assertEquals("保存成功", AppHost.lastToast());
        ArrayList<WSDBean> list = serverList();
        // One entry: the reopened screen found the stored id and edited.
        assertEquals(1, list.size());
        assertEquals(20, list.get(0).getHumidity_lowest());
    }

    @Test
    public void refusedLimitsAreNotSent() {
        TemperatureAndHumiditySettingActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_sd_gy)).setText("20");
        host.click(screen, "保存");
        // Each refused value is caught by the screen's own checks: 20 by the first, 120 by the 0
        // to 100 range. Nothing is sent, as the empty list below shows.
        assertEquals("设置湿度错误，请重新设置", AppHost.lastToast());
        ((EditText) screen.findViewById(R.id.et_sd_gy)).setText("120");
        host.click(screen, "保存");
        assertEquals("湿度可输入范围介于0与100之间", AppHost.lastToast());
        assertTrue(serverList().isEmpty());

        // saved again before the device list stored the entry's id: the server refuses a second
        // entry, and the screen shows why
        ((EditText) screen.findViewById(R.id.et_sd_gy)).setText("80");
        host.click(screen, "保存");
        // 80 passes and adds the one entry, but its id is not yet stored on the phone.
        assertEquals(1, serverList().size());
        // A fresh screen has no stored id, so its save is another add, and the server's refusal is
        // shown as the toast.
        host.click(open(), "保存");
        assertEquals("该设备已设置，请修改", AppHost.lastToast());
    }
}
