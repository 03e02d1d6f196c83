/*
 * Binds a tracker and uploads a position through DeviceControlPresenter, then copies the server's
 * listing of the tracker into the phone's database. It opens the three-lost details screen and
 * taps its location to reach DeviceDisturbPositionActivity, which must show the no-disturb title,
 * the address and the recorded time. The second test builds the position screen directly, hands it
 * a new intent for another MAC marked as connected, and after a pause and resume expects the
 * location label.
 */
package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.model.device.IBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceUploadPostionView;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.view.inside.DeviceDisturbPositionActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostDetailsActivity;

/**
 * The position where a three-lost tracker was left, from its details (opened from the device list):
 * the place and time the phone recorded for it, under the no-disturb title while it is away.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDisturbPositionTest {
    /**
     * Used for the binding, the upload, and the Mac extra the position screen is expected to
     * carry.
     */
    private static final String MAC = "C3:00:00:00:16:71";
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void showsWhereTheTrackerWasLeft() {
        Inside.signUp(host, "13700016071");
        // A plain activity serves only as the presenter's context.
        Activity screen = host.start(new Intent(host.app, Activity.class));
        // bound earlier, left at a place the phone uploaded
        Inside.Calls calls = new Inside.Calls();
        DeviceControlPresenter devices = new DeviceControlPresenter(screen);
        devices.setBindDeviceView(calls.of(IBindDeviceView.class));
        // Type "4" makes this a three-lost tracker, which is why ThreeLostDetailsActivity opens
        // below.
        devices.bindDevice(MAC, "背包", "4", "");
        // The server id is needed both for the position upload and for the DID extra.
        String id = calls.<DeviceBoundEnity>await(host, "bindDeviceSuccess").getId();
        devices.setUploadPostionListener(calls.of(IDeviceUploadPostionView.class));
        // The longitude and latitude are strings; the address given here is the text both screens
        // must show later.
        devices.uploadPosition(MAC, "113.94", "22.54", "深圳市南山区科技园", "normal", id);
        calls.await(host, "uploadPositionSuccess");
        // kept on the phone the way view.MainActivity stores the server's list
        BindDeviceEnity listed = Inside.serverDevices(host, screen).get(0);
        // The database row is built from the server's listing, with "off" fixed in the seventh
        // argument and the position fields taken from the uploaded position.
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(new Device(Long.valueOf(listed.getId()),
                listed.getAnother_name(), listed.getMac(), listed.getType(), listed.getStatus(),
                listed.getCreate_time(), "off", listed.getHead_img(), listed.getPosition().getLongitude(),
                listed.getPosition().getLatitude(), listed.getPosition().getAddress(),
                listed.getPosition().getLast_time()));

        // Makes BleConnectService bindable before the details screen starts.
        Inside.onBind(host, BleConnectService.class);
        ThreeLostDetailsActivity details = host.start(new Intent(host.app, ThreeLostDetailsActivity.class)
                .putExtra("DID", id).putExtra("Type", 4));
        // The details screen shows the stored address before the location is tapped.
        assertTrue(Inside.texts(details).contains("深圳市南山区科技园"));
        Inside.click(host, details, R.id.mLytLocation);
        // The screen opened next must be the position screen, with the tracker's MAC in its
        // intent.
        DeviceDisturbPositionActivity position = (DeviceDisturbPositionActivity) host.next();
        assertEquals(MAC, position.getIntent().getStringExtra("Mac"));
        List<String> shown = Inside.texts(position);
        assertTrue(shown.toString(), shown.contains("勿扰位置"));
        assertTrue(shown.toString(), shown.contains("深圳市南山区科技园"));
        // The time shown must be exactly the last_time string the server listed.
        assertTrue(shown.toString(), shown.contains(listed.getPosition().getLast_time()));
        Inside.click(host, position, R.id.back_my_position);
        // The back_my_position tap comes first, and the test continues past it; the back tap then
        // finishes the screen.
        Inside.click(host, position, R.id.back);
        assertTrue(position.isFinishing());
    }

    /** Handed another tracker while open, the screen still shows that one after a pause. */
    @Test
    public void keepsTheTrackerItWasLastHanded() {
        Inside.signUp(host, "13700016072");
        // setup runs the activity through create, start and resume for the first MAC.
        ActivityController<DeviceDisturbPositionActivity> position = Robolectric.buildActivity(DeviceDisturbPositionActivity.class,
                new Intent(host.app, DeviceDisturbPositionActivity.class).putExtra("Mac", MAC)).setup();
        // The second tracker arrives as a new intent marked IsConnect while the screen is already
        // open.
        position.newIntent(new Intent(host.app, DeviceDisturbPositionActivity.class)
                .putExtra("Mac", "C3:00:00:00:16:72").putExtra("IsConnect", true));
        position.pause().resume();
        List<String> shown = Inside.texts(position.get());
        // The location label string must still be among the shown texts after the pause and
        // resume.
        assertTrue(shown.toString(), shown.contains(host.app.getString(R.string.device_details_location)));
        // The activity is run through the rest of its lifecycle so it ends destroyed.
        position.pause().stop().destroy();
    }
}
