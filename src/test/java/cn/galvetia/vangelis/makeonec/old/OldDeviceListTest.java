package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.TrackerDevice;
import cn.galvetia.vangelis.makeonec.model.device.IBindDeviceView;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.service.bluetooth.BleConnectService;
import cn.galvetia.vangelis.makeonec.view.MainActivity;
import cn.galvetia.vangelis.makeonec.view.fragment.dialog.RxDialogDeviceDisconnect;

/**
 * The old main screen's device tab: the devices bound on the server, connected through the old
 * BLE service to a tracker the test plays, and the alarm when the tracker goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceListTest {
    private static final String KEYS = "C8:FD:19:00:01:01";
    private static final String WALLET = "C8:FD:19:00:01:02";
    @Rule
    public final AppHost host = new AppHost();
    private ServiceController<BleConnectService> ble;
    private int startId;

    @Before
    public void setUp() {
        OldApp.newProcess(host.app);
        OldApp.bindable(host.app, cn.galvetia.vangelis.makeonec.service.BleConnectService.class);
    }

    /** Runs the starts of the old BLE service the app asked for (one started instance, as on a phone). */
    private void runBleService() {
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (BleConnectService.class.getName().equals(i.getComponent().getClassName())) {
                if (ble == null) {
                    ble = Robolectric.buildService(BleConnectService.class, i).create();
                }
                ble.withIntent(i).startCommand(0, ++startId);
            }
        }
        host.idle();
    }

    @Test
    public void listsTheBoundDevicesConnectsAndAlarmsOnDisconnect() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, "13711120001", "secret1");
        Views views = new Views();
        DeviceControlPresenter devices = new DeviceControlPresenter(screen);
        devices.setBindDeviceView(views.of(IBindDeviceView.class));
        devices.bindDevice(KEYS, "钥匙", "4", "");
        views.await(host, "bindDeviceSuccess");
        devices.bindDevice(WALLET, "钱包", "4", "");
        views.await(host, "bindDeviceSuccess");
        TrackerDevice keys = new TrackerDevice(KEYS, "MKC-KEYS");

        // as the login opens the main screen: the device tab lists both and the service connects them
        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        runBleService();
        host.wait(Duration.ofSeconds(2));
        RecyclerView picker = main.findViewById(R.id.device_list_picker);
        assertEquals(2, picker.getAdapter().getItemCount());
        assertTrue(AppHost.texts(picker).toString(), AppHost.texts(picker).contains("钥匙"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_list_into_details).getVisibility());
        assertTrue(ble.get().isConnected(KEYS));
        assertTrue(AppHost.texts(main.findViewById(R.id.device_status_view)).contains("已连接"));
        // on connecting, the service switched the tracker's disconnect alarm on (05), once as the
        // link came up and once on the connect's answer
        assertEquals("\u0005\u0005", keys.takeReceived());

        // the tracker goes out of range: after the warning delay the alarm shows and rings
        keys.leave();
        host.wait(Duration.ofSeconds(9));
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(alarm), alarm instanceof RxDialogDeviceDisconnect && alarm.isShowing());
        assertTrue(AppHost.texts(alarm.getWindow().getDecorView()).contains("钥匙已与手机断开连接，请注意查看"));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }
}
