package cn.galvetia.vangelis.makeonec.BleManager.BleCallback;

import cn.galvetia.vangelis.makeonec.BleManager.BleEnumStatus;

import com.clj.fastble.data.BleDevice;

/**
 * Reports the result of one connection attempt for the given device, SUCCESS or FAIL.
 */
public interface BleConnectStatusCallback
{
    /**
     * 蓝牙连接回调
     * @param bleDevice 连接的设备
     * @param result 连接结果 SUCCESS/FAIL
     */
    void connectResult(BleDevice bleDevice, BleEnumStatus.BleResultState result);
}
