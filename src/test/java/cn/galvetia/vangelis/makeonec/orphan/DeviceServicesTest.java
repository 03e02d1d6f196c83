package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.service.BluetoothService;
import cn.galvetia.vangelis.makeonec.service.DeviceConnectStatusEvent;
import cn.galvetia.vangelis.makeonec.view.service.BluetoothLeService;
import cn.galvetia.vangelis.makeonec.view.service.MediaPlayServiceHT;

/**
 * Services without a window: the alarm player, and the two Bluetooth services that connect a
 * tracker (played through Robolectric's BLE shadows).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void playerLoopsTheSoundUntilStopped() {
        // the phone plays the app's raw sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        MediaPlayServiceHT.executeCommand(host.app, MediaPlayServiceHT.ACTON_PLAY, R.raw.call_audio, true);
        ServiceController<MediaPlayServiceHT> service = Robolectric.buildService(MediaPlayServiceHT.class,
                Phone.startedService(host.app, MediaPlayServiceHT.class)).create().startCommand(0, 1);
        MediaPlayer playing = players.get(players.size() - 1);
        assertTrue(playing.isPlaying());
        assertTrue(playing.isLooping());

        // stopped the way the app stops its players (stopService)
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(playing)).getState());
    }

    @Test
    public void leServiceConnectsAndWritesToTheTracker() {
        Tracker tracker = new Tracker("AA:BB:CC:00:02:50");
        BluetoothLeService service = ((BluetoothLeService.LocalBinder) Robolectric
                .buildService(BluetoothLeService.class).create().get().onBind(new Intent())).getService();
        assertTrue(service.isBluetoothEnabled());

        service.connect(tracker.mac);
        host.idle();
        service.writeDataToDevice("d=08".getBytes(), tracker.mac);
        host.idle();
        assertEquals("[d=08]", tracker.written.toString());
    }

    private final List<DeviceConnectStatusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(DeviceConnectStatusEvent event) {
        events.add(event);
    }

    @Test
    public void bluetoothServiceConnectsTheTrackerItIsGiven() {
        Tracker tracker = new Tracker("AA:BB:CC:00:02:51");
        EventBus.getDefault().register(this);
        Intent connect = new Intent(host.app, BluetoothService.class)
                .setAction(BluetoothService.BLUETOOTH_CONNECT).putExtra(BluetoothService.MAC, tracker.mac);
        Robolectric.buildService(BluetoothService.class, connect).create().startCommand(0, 1);
        host.idle();
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
    }
}
