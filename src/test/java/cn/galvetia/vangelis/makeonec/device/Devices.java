package cn.galvetia.vangelis.makeonec.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.db.DbHelper;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;

/**
 * The user's trackers for the tests of this area: bound on the server replacement with the call
 * DeviceSettingPresenter makes, played over Robolectric's BLE shadows, and the dialogs the screens
 * open on them.
 */
final class Devices {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Devices() {
    }

    /**
     * The device tests also open the app's device database anew (AppHost.newProcess keeps the
     * helper, which the other areas' long-lived parts hold).
     */
    static void newDatabase() {
        try {
            Field db = DbHelper.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Binds a tracker of product mId (m101 C1, m201 C2, m301 C3) to the logged-in user and keeps
     * it in the phone's device table, as DeviceSettingPresenter does.
     */
    static DeviceInfo bind(AppHost host, String mId, String name, String mac) {
        DeviceInfo device = host.bind(mId, name, mac);
        new DeviceTableOperator(host.app).updateIfExistsElseInsert(device);
        return device;
    }

    /** The tracker answers the app's GATT connections with its service fff0 from now on. */
    static void inRange(String mac) {
        shadowOf(device(mac)).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
        });
    }

    /** The tracker accepts the connection the app has opened to it. */
    static void connect(AppHost host, String mac) {
        shadowOf(device(mac)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        host.idle();
    }

    /** The bytes the app wrote last to the tracker. */
    static byte[] written(String mac) {
        List<BluetoothGatt> gatts = shadowOf(device(mac)).getBluetoothGatts();
        return shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
    }

    static BluetoothDevice device(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** The intent the app started for cls since the last look, or null (others are dropped). */
    static Intent started(AppHost host, Class<?> cls) {
        for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * The text of the toast shown last. ToastUtils shows its toasts as a window of their own
     * (ToastWithoutNotification) while the app may draw overlays, so they are looked up there.
     */
    static String toast() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String text = null;
        for (String name : windows.getViewRootNames()) {
            if (name.startsWith("ToastWithoutNotification")) {
                List<String> texts = AppHost.texts(windows.getRootView(name));
                text = texts.isEmpty() ? null : texts.get(0);
            }
        }
        return text != null ? text : AppHost.lastToast();
    }

    /** The view showing text in the dialog shown last. */
    static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppHost.byText(dialog.getWindow().getDecorView(), text);
    }

    /** Picks the item showing text in the choice list shown last (BaseActivity.showBottomDialog). */
    static void pick(AppHost host, String text) {
        View item = inDialog(text);
        ListView list = (ListView) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        host.idle();
    }
}
