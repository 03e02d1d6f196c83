package cn.galvetia.vangelis.makeonec;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A tracker as the test plays it through Robolectric's BLE shadows: it advertises under its name,
 * accepts the phone's GATT connections while in range (service fff0, notify fff1 with its 2902
 * descriptor, write fff2), keeps what the phone writes to it, notifies data and leaves range.
 */
public final class TrackerDevice {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final BluetoothDevice device;
    /** What the phone wrote and was not yet taken, its packets joined, as text. */
    private final StringBuilder received = new StringBuilder();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private boolean inRange = true;

    public TrackerDevice(String mac, String name) {
        this.mac = mac;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Its advertisement, received by the phone's next scan at this signal strength. */
    public void advertise(int rssi) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()));
    }

    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).setGattCallback(new Recorder(shadowOf(newGatt).getGattCallback()));
        gatt = newGatt;
        if (inRange) {
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(newGatt).notifyConnection(mac));
        }
    }

    /** Sends data to the phone on fff1. */
    public void send(byte[] data) {
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, data);
    }

    public void send(String text) {
        send(text.getBytes(StandardCharsets.UTF_8));
    }

    public void setRssi(int rssi) {
        shadowOf(gatt).setRssi(rssi);
    }

    /** Goes out of range: the connection drops and the phone's attempts to reconnect wait. */
    public void leave() {
        inRange = false;
        shadowOf(gatt).notifyDisconnection(mac);
    }

    /** Comes back in range: the phone's pending reconnection gets through. */
    public void comeBack() {
        inRange = true;
        shadowOf(gatt).notifyConnection(mac);
    }

    /** What the phone wrote since the last call. */
    public String takeReceived() {
        String text = received.toString();
        received.setLength(0);
        return text;
    }

    /** Keeps every write the phone makes and hands each event on to the phone's own callback. */
    private class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            received.append(new String(characteristic.getValue(), StandardCharsets.ISO_8859_1));
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            app.onCharacteristicChanged(g, characteristic, value);
        }
    }
}
