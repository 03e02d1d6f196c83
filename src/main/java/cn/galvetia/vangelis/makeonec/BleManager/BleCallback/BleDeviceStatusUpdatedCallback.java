package cn.galvetia.vangelis.makeonec.BleManager.BleCallback;

import com.clj.fastble.data.BleDevice;

/**
 * 蓝牙设备状态变化回调
 */

public interface BleDeviceStatusUpdatedCallback
{
    /**
     * 蓝牙连接回调
     * @param bleDevice 已连接的蓝牙
     */
    void connectedCallback(BleDevice bleDevice);

    /**
     * 蓝牙失去连接回调
     * @param bleDevice 已失去连接的蓝牙
     */
    void disconnectedCallback(BleDevice bleDevice);
}
