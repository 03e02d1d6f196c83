package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * OTA 升级状态返回事件：onCanOtaUp, onCanOtaDown, onCannotOta, MTU_FAILED, SendDataSuccess, SendDataFaild,
 * SendDataError or Reboot.
 */

public class DeviceOtaStatusEvent {

    // OTA 升级状态
    private String status;


    // 构造函数
    public DeviceOtaStatusEvent(String status) {
        this.status = status;
    }


    public String getStatus() {
        return status;
    }

}
