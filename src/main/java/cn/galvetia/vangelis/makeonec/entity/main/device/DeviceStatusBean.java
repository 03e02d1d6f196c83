package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * Reply of /v2/device/check_device_bind_status. Only the envelope's code is read.
 */
public class DeviceStatusBean {
}
