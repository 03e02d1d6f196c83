package cn.galvetia.vangelis.makeonec.enity.device;

/**
 * 设备详情 (/equipment/get, /equipment/edit): the name and picture the detail screens show.
 */
public class DeviceDetailsEnity {

    private String another_name;
    private String head_img;

    public String getAnother_name() {
        return another_name;
    }

    public String getHead_img() {
        return head_img;
    }
}
