package cn.galvetia.vangelis.makeonec.enity.device;

/**
 * 设备添加返回 (/equipment/add): the device's id; username is set instead when the MAC is already
 * bound to another account (the screens show its last four characters).
 */
public class DeviceBoundEnity {

    private String id;
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
