package cn.galvetia.vangelis.makeonec.entity;

/**
 * Carried by the EventBus event openSOS from EmergencyWindowService to MainActivity: the mode to
 * set, the device mac and whether it is connected ("1" or "0").
 */
public class OpenSosBean {

    private String mode;
    private String mac;
    private String isConnected;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(String isConnected) {
        this.isConnected = isConnected;
    }
}
