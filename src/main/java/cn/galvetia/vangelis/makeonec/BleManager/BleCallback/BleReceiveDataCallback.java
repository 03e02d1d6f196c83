package cn.galvetia.vangelis.makeonec.BleManager.BleCallback;

import com.clj.fastble.data.BleDevice;

/**
 * The method shares the interface's name, so implementations override
 * BleReceiveDataCallback(device, data).
 */
public interface BleReceiveDataCallback
{

    /**
     * 接收蓝牙传回数据
     * @param bleDevice 已连接蓝牙
     * @param data 传回的数据
     */
    void BleReceiveDataCallback(BleDevice bleDevice, byte[] data);
}
