package cn.galvetia.vangelis.makeonec.enity.device;

/**
 * 设备 Wifi 开关返回 (/set/wifi); nothing is read from it.
 */
public class WifiListEnity {
}
