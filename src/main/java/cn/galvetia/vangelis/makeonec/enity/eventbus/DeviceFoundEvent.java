package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 扫描到指定设备事件发送
 */

public class DeviceFoundEvent {

}
