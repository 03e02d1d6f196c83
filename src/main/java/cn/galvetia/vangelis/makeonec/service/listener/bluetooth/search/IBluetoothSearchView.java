/*
 * Callbacks for a view that follows search-service binding, scan progress and results, and the
 * GATT connection lifecycle of a scanned device.
 */
package cn.galvetia.vangelis.makeonec.service.listener.bluetooth.search;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;

public interface IBluetoothSearchView {
    void onServiceConnected();

    void onServiceDisconnected();

    void onStartScan();

    void onConnected(BluetoothGatt gatt);

    void onScanComplete();

    void onScanning(BleDevice result);

    void onConnecting();

    void onConnectFail();

    void onDisConnected();

    void onServicesDiscovered(BluetoothGatt gatt);
}
