/*
 * Carries a single boolean warning flag as an event; the constructor sets it and setWarning can
 * change it afterwards.
 */
package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 设备状态查询事件返回
 */

public class DeviceStatusGetEvent {

    private boolean isWarning;


    // 构造函数
    public DeviceStatusGetEvent(boolean isWarning) {
        this.isWarning = isWarning;
    }


    public boolean isWarning() {
        return isWarning;
    }


    public void setWarning(boolean warning) {
        isWarning = warning;
    }

}
