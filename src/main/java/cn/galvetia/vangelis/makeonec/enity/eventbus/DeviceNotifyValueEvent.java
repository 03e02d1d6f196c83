package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 设备Notify数据返回事件：the code the device notified, as two characters ("04" the device ended the call,
 * "05" it confirmed the unbind ...).
 */

public class DeviceNotifyValueEvent {

    // 设备返回的数据码
    private String value;


    // 构造函数
    public DeviceNotifyValueEvent(String value) {
        this.value = value;
    }


    public String getValue() {
        return value;
    }

}
