package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 设备固件版本号返回事件：the device's firmware version is known, so the OTA update check can run.
 */

public class DeviceOtaVersionCodeEvent {

}
