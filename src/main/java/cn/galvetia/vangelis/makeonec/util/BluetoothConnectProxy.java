/*
 * After GATT service discovery, walks every characteristic of every discovered service, switching
 * on local notifications for the receive characteristic and keeping the send characteristic in a
 * field. The Rx chain has no scheduler, so it runs synchronously over the in-memory service list
 * and finishes before onServicesDiscovered returns. UUIDs are compared as strings, which matches
 * the constants because UUID.toString produces lowercase hex.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class BluetoothConnectProxy {
    public static final String TAG = BluetoothConnectProxy.class.getSimpleName();
    /**
     * Holds the last characteristic whose UUID equals UUID_SEND; stays null if discovery exposes
     * none.
     */
    private BluetoothGattCharacteristic mBleGattChar;
    private static final String UUID_RECEIVE = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String UUID_SEND = "0000fff2-0000-1000-8000-00805f9b34fb";

    public void onServicesDiscovered(BluetoothGatt bleGatt, int status) {

        Log.d(TAG, "onServicesDiscovered: services size: " + bleGatt.getServices().size());
        Observable.from(bleGatt.getServices())
                .flatMap(new Func1<BluetoothGattService, Observable<BluetoothGattCharacteristic>>() {
                    @Override
                    public Observable<BluetoothGattCharacteristic> call(BluetoothGattService
                                                                                bluetoothGattService) {
                        return Observable.from(bluetoothGattService.getCharacteristics());
                    }
                })
                .filter(new Func1<BluetoothGattCharacteristic, Boolean>() {
                    @Override
                    public Boolean call(BluetoothGattCharacteristic
                                                characteristic) {
                        Log.e(TAG, "cc: " + characteristic.getUuid().toString());
                        // Notifications are enabled as a side effect inside the filter, so the
                        // receive characteristic is handled even though the filter then drops it.
                        if (characteristic.getUuid().toString().equals(UUID_RECEIVE)) {
                            enableNotifications(bleGatt, characteristic);
                        }
                        // Only the send characteristic passes on to the subscriber.
                        return characteristic.getUuid().toString().equals(UUID_SEND);
                    }
                })
                .subscribe(new Action1<BluetoothGattCharacteristic>() {
                    @Override
                    public void call(BluetoothGattCharacteristic characteristic) {
                        if (characteristic.getUuid().toString().equals(UUID_SEND)) {
                            mBleGattChar = characteristic;
                        }
                    }
                });

    }

    protected final boolean enableNotifications(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic _tx) {
        if (gatt == null || _tx == null)
            return false;

        int rxProperties = _tx.getProperties();
        // Example: properties 0x12 (read plus notify) masked with PROPERTY_NOTIFY 0x10 gives 0x10,
        // so notify is supported; 0x0A gives 0 and the method returns false without touching gatt.
        boolean notifyEnabled = (rxProperties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0;
        if (!notifyEnabled)
            return false;
        // Enable local Android notifications
        Log.d("BLE", "gatt.setCharacteristicNotification(" + _tx.getUuid() + ", true)");
        // Returns whether the local stack accepted the request; this method issues no descriptor
        // write.
        return gatt.setCharacteristicNotification(_tx, true);
    }
}
