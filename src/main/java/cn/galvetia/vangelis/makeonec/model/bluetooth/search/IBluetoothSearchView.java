/*
 * View callbacks for finding and connecting to a device. They cover scan progress with FastBle
 * ScanResult values, GATT connection events carrying BluetoothGatt, and search service binding
 * changes.
 */
package cn.galvetia.vangelis.makeonec.model.bluetooth.search;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.ScanResult;

public interface IBluetoothSearchView {
    //开始扫描设备
    void onStartScan();

    //正在扫描设备
    void onScanning(ScanResult result);

    //扫描完成
    void onScanComplete();

    //开始连接
    void onConnecting();

    //连接成功
    void onConnected(BluetoothGatt gatt);

    //断开连接
    void onDisConnected();

    //连接失败
    void onConnectFail();

    //发现设备蓝牙服务
    void onServicesDiscovered(BluetoothGatt gatt);

    //服务连接成功
    void onServiceConnected();

    //服务解绑
    void onServiceDisconnected();

}
