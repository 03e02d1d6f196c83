/*
 * Describes one row of the device page as a tagged union. type says whether the row uses
 * deviceInfo or advertiseBean, and the unused one stays null unless someone sets it. nearby is a
 * separate flag kept alongside; nothing here ties it to type or computes it.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * One item of the device page list.
 */
public class DeviceFragmentPageBean {

    /**
     * 0 a device (deviceInfo), 1 an advertisement (advertiseBean), 2 the fixed device-entry image.
     */
    private int type;
    private DeviceInfo deviceInfo;
    private AdvertiseBean advertiseBean;
    /**
     * Stays false until setNearby is called.
     */
    private boolean nearby;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AdvertiseBean getAdvertiseBean() {
        return advertiseBean;
    }

    public void setAdvertiseBean(AdvertiseBean advertiseBean) {
        this.advertiseBean = advertiseBean;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }
}
