/*
 * Drives services that have no window through Robolectric service controllers, fake BLE trackers
 * and the app's own entry points. The player test checks that the play command loops until the
 * service is destroyed. Both Bluetooth tests connect a fake tracker: one writes bytes to it, and
 * the other counts the connect-status events posted on EventBus. The upload test needs an order:
 * sign up, bind, connect, ask for the upload, then deliver the phone's fix and the tracker's
 * frames. It then reads the resulting position back from the server.
 */
package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.TrackerDevice;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.service.BluetoothService;
import cn.galvetia.vangelis.makeonec.service.DeviceConnectStatusEvent;
import cn.galvetia.vangelis.makeonec.view.service.BluetoothLeService;
import cn.galvetia.vangelis.makeonec.view.service.MediaPlayServiceHT;
import cn.galvetia.vangelis.makeonec.view.service.UploadLocationService;

/**
 * Services without a window: the alarm player, and the two Bluetooth services that connect a
 * tracker (played through Robolectric's BLE shadows).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void playerLoopsTheSoundUntilStopped() {
        // the phone plays the app's raw sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Collects each MediaPlayer Robolectric creates, so the test can reach the one the service
        // built. The last one in the list is taken because more than one may have been created.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Asks the app's own helper to start the service with the play action and the looping
        // flag. The intent that Phone.startedService returns is what the controller then delivers
        // to onStartCommand.
        MediaPlayServiceHT.executeCommand(host.app, MediaPlayServiceHT.ACTON_PLAY, R.raw.call_audio, true);
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would on a first start.
        ServiceController<MediaPlayServiceHT> service = Robolectric.buildService(MediaPlayServiceHT.class,
                Phone.startedService(host.app, MediaPlayServiceHT.class)).create().startCommand(0, 1);
        MediaPlayer playing = players.get(players.size() - 1);
        assertTrue(playing.isPlaying());
        assertTrue(playing.isLooping());

        // stopped the way the app stops its players (stopService)
        service.destroy();
        // END is the state ShadowMediaPlayer enters once the player has been released, so
        // destroying the service must release the player, not just pause it.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(playing)).getState());
    }

    @Test
    public void leServiceConnectsAndWritesToTheTracker() {
        TrackerDevice tracker = new TrackerDevice("AA:BB:CC:00:02:50", "MK-C2");
        // Calls onBind directly and casts the binder to reach the service instance, with no
        // ServiceConnection involved.
        BluetoothLeService service = ((BluetoothLeService.LocalBinder) Robolectric
                .buildService(BluetoothLeService.class).create().get().onBind(new Intent())).getService();
        assertTrue(service.isBluetoothEnabled());

        service.connect(tracker.mac);
        // The connection must have run its callbacks before the write; without this idle,
        // writeDataToDevice would run against an unconnected device.
        host.idle();
        service.writeDataToDevice("d=08".getBytes(), tracker.mac);
        host.idle();
        // takeReceived gives back what the fake tracker received, as a string, so the four bytes
        // of "d=08" arrive unchanged.
        assertEquals("d=08", tracker.takeReceived());
    }

    /**
     * Filled by onEvent only while the test instance is registered. JUnit creates a new instance
     * for each test, so the list starts empty.
     */
    private final List<DeviceConnectStatusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(DeviceConnectStatusEvent event) {
        events.add(event);
    }

    @Test
    public void bluetoothServiceConnectsTheTrackerItIsGiven() {
        TrackerDevice tracker = new TrackerDevice("AA:BB:CC:00:02:51", "MK-C2");
        // Registered before the service starts so no event is missed, and unregistered before the
        // assertion so exactly the events of this connect are counted.
        EventBus.getDefault().register(this);
        Intent connect = new Intent(host.app, BluetoothService.class)
                .setAction(BluetoothService.BLUETOOTH_CONNECT).putExtra(BluetoothService.MAC, tracker.mac);
        Robolectric.buildService(BluetoothService.class, connect).create().startCommand(0, 1);
        host.idle();
        EventBus.getDefault().unregister(this);
        // One status event is expected for the single connect.
        assertEquals(1, events.size());
    }

    @Test
    public void uploadServicePostsThePhonesFixWithTheTrackersReport() throws Exception {
        host.signUp("13800138050", "123456");
        DeviceInfo c2 = host.bind("m201", "背包", "AA:BB:CC:00:02:52");
        Phone.store(host.app, c2);
        TrackerDevice tracker = new TrackerDevice(c2.getMac(), "MK-C2");
        // The tracker is connected first so the frames it sends below reach the app.
        BleCentralManager.getInstance().connect(c2.getMac(), null);
        host.idle();

        // the tracker asks for an upload of type 1; the phone's fix comes in
        UploadLocationService.startUploadFromDeviceAsk(c2.getMac(), "1");
        UploadLocationService service = Robolectric.buildService(UploadLocationService.class,
                Phone.startedService(host.app, UploadLocationService.class)).create().startCommand(0, 1).get();
        List<Boolean> results = new ArrayList<>();
        ((UploadLocationService.MyBinder) service.onBind(new Intent())).getService()
                .setOnUploadSuccess((success, device) -> results.add(success));
        // Hands the phone's fix to the service's location listener as if the system had delivered
        // it.
        AppHost.locationListener(service).onLocationChanged(Phone.fix(116.41, 39.92));
        // and the tracker reports its state in three frames
        for (String frame : new String[]{"A=3,3.9,80\r\n", "A=c,1,1\r\n", "A=d,120,30,ok\r\n"}) {
            tracker.send(frame);
            // Each frame is followed by an idle so it is handled before the next one is sent.
            host.idle();
        }
        host.idle();

        // A single callback, reporting success.
        assertEquals("[true]", results.toString());
        // toBlocking().first() waits for the first response of the RxJava call, so the read comes
        // after the upload has finished.
        LatestLocationBean latest = NetWorkHelper.getInstance().getService()
                .getNewLocation(Integer.parseInt(c2.getId()), 0, 1).toBlocking().first().getResponse();
        // The expected longitude and latitude come from the fix, 116.41 and 39.92. The 3.9 and the
        // 1 are values carried in the first and second frames.
        assertEquals("116.41,39.92 运动中 1 3.9", latest.getLongitude() + "," + latest.getLatitude() + " "
                + latest.getSportsStatus() + " " + latest.getChg() + " " + latest.getBat());
    }
}
