package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 设备信号强度返回事件：the RSSI read from the connected device.
 */

public class DeviceRssiEvent {

    // 设备信号强度
    private int rssi;


    // 构造函数
    public DeviceRssiEvent(int rssi) {
        this.rssi = rssi;
    }

}
