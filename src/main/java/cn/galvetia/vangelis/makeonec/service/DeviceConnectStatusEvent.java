package cn.galvetia.vangelis.makeonec.service;

/**
 * EventBus event of the BLE services: the connection state ("true" or "false") of the device at mac.
 */
public class DeviceConnectStatusEvent {
    private String mac;
    private String status;

    public DeviceConnectStatusEvent(String mac, String status) {
        this.mac = mac;
        this.status = status;
    }

    public String getMac() {
        return mac;
    }

    public String getStatus() {
        return status;
    }
}
