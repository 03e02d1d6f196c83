/*
 * Keeps one BluetoothGatt connection per device address in a map, and every method that touches
 * the map locks the service instance. Clients bind and get the service object through LocalBinder.
 * connect opens a link, and the GATT callback starts service discovery once connected. After
 * discovery, notifications are turned on for characteristic fff1 of service fff0.
 * writeDataToDevice sends bytes to fff2 of the same service. Failed or lost connections, remove,
 * disConnect and onDestroy all take entries out of the map; all but disConnect also close the
 * gatt.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.ArrayMap;
import android.util.Log;

import java.util.UUID;

/**
 * 蓝牙服务
 */

public class BluetoothLeService extends Service {

    /**
     * Set once in onCreate through initBluetooth. Android runs onCreate before any bind or start,
     * so isBluetoothEnabled and connect see the assigned adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;
    // 管理连接
    private ArrayMap<String, BluetoothGatt> gattArrayMap = new ArrayMap<>();

    /**
     * Handed out by onBind. getService returns this very instance, so bound callers in the same
     * process call its public methods directly.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        initBluetooth();
    }

    /**
     * Reports the adapter's current on/off state at the moment of the call; nothing here listens
     * for later changes.
     */
    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter.isEnabled();
    }
    
    private void initBluetooth() {
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to redeliver this start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Works only inside this process, because it returns the service object itself rather than an
     * interface usable across processes.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            // 返回本地的Service
            return BluetoothLeService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }



    /**
     * Any earlier gatt for the address is disconnected, closed and dropped first, so each address
     * maps to at most one gatt. The new gatt enters the map at once, and until its services are
     * discovered writeDataToDevice does nothing for that address.
     */
    public synchronized void connect(String address) {
        BluetoothGatt bluetoothGatt = gattArrayMap.get(address);
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            gattArrayMap.remove(address);
        }
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        if (bluetoothDevice == null) {
            return;
        }
        // autoConnect false makes one direct connection attempt. Results arrive on mGattCallback
        // on a binder thread, which is why the callback locks the service before it touches the
        // map.
        gattArrayMap.put(address, bluetoothDevice.connectGatt(this, false, mGattCallback));
    }


    /**
     * Reached from the callback on any failed status or on a clean disconnect. The identity check
     * matters when connect has already stored a newer gatt for the same address: only a slot still
     * holding this exact gatt is cleared, so the newer connection survives.
     */
    private synchronized void onDisConnected(BluetoothGatt gatt, String address) {
        gatt.disconnect();
        gatt.close();
        if (gattArrayMap.get(address) == gatt) {
            gattArrayMap.remove(address);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The key comes from the gatt's own device, so it lines up with the address that
            // connect stored.
            String address = gatt.getDevice().getAddress();
            // Any non-success status is treated as a lost link, whatever newState says, and the
            // gatt is closed.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Attempts to discover services after successful connection.
                    gatt.discoverServices();
                    // Stored again after a successful connection, replacing any earlier entry for
                    // the same address.
                    synchronized (BluetoothLeService.this) {
                        gattArrayMap.put(address, gatt);
                    }
                    Log.i("BleLog", "connect succeed: ");

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    onDisConnected(gatt, address);
                    Log.i("BleLog", "connect fail ");
                }
            } else {
                onDisConnected(gatt, address);
                Log.i("BleLog", "connect fail ");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // If discovery fails, the gatt stays in the map without notifications.
            // writeDataToDevice then returns early because getService finds no fff0.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                enableNotification(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // 从模块中读取到的数据
            byte[] data = characteristic.getValue();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    };


    /**
     * Each lookup step (service fff0, then characteristic fff1) returns silently when missing. A
     * device without them stays connected but never notifies.
     */
    private void enableNotification(BluetoothGatt bluetoothGatt) {
        if(bluetoothGatt == null){
            return;
        }
        BluetoothGattService gattService = bluetoothGatt
                .getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
        if (gattService == null) {
            return;
        }
        BluetoothGattCharacteristic gattCharacteristic = gattService
                .getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
        if (gattCharacteristic == null) {
            return;
        }
        setCharacteristicNotification(bluetoothGatt, gattCharacteristic, true);
    }

    /**
     * 写入通知描述符并开启特征值通知
     *
     * @param gatt
     * @param characteristic
     * @param enable 未使用，总是开启
     */
    private void setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
        if(gatt == null){
            return;
        }

        // 0x2902 is the standard Client Characteristic Configuration descriptor. Writing
        // ENABLE_NOTIFICATION_VALUE asks the peripheral to send notifications, and
        // setCharacteristicNotification makes Android deliver them to onCharacteristicChanged.
        BluetoothGattDescriptor clientConfig =
                characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (clientConfig != null) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(clientConfig);
        }
        gatt.setCharacteristicNotification(characteristic, true);
    }

    /**
     * Writes go to fff2, a different characteristic from the fff1 notification source. The method
     * returns without effect when the address has no gatt or discovery has not yet found fff0 and
     * fff2.
     */
    public synchronized void writeDataToDevice(byte[] msg, String address) {
        BluetoothGatt bluetoothGatt = gattArrayMap.get(address);
        if (bluetoothGatt == null) {
            return;
        }
        BluetoothGattService gattService = bluetoothGatt
                .getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
        if(gattService == null){
            return;
        }
        BluetoothGattCharacteristic characteristic = gattService
                .getCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
        if (characteristic == null) {
            return;
        }
        characteristic.setValue(msg);
        // WRITE_TYPE_NO_RESPONSE: the peripheral sends no acknowledgement, so delivery is not
        // confirmed.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Disconnects and closes the gatt, releasing the client, and then drops the entry; an unknown
     * address does nothing.
     */
    public synchronized void remove(String address) {
        BluetoothGatt bluetoothGatt = gattArrayMap.get(address);
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            gattArrayMap.remove(address);
        }
    }
    /**
     * Unlike remove, this only disconnects and does not close. Because the entry is dropped first,
     * the later disconnect callback's onDisConnected closes the gatt but finds no map slot to
     * clear.
     */
    public synchronized void disConnect(String address) {
        BluetoothGatt bluetoothGatt = gattArrayMap.get(address);
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            gattArrayMap.remove(address);
        }
    }


    @Override
    public void onDestroy() {
        // Every gatt is disconnected and closed before the references are dropped.
        synchronized (this) {
            // The null check covers entries stored by connect when connectGatt returned null.
            for (BluetoothGatt gatt : gattArrayMap.values()) {
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                }
            }
            gattArrayMap.clear();
        }
        super.onDestroy();
    }
}
