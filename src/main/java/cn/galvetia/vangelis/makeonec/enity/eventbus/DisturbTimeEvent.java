/*
 * Wraps one int do-not-disturb time value for posting as an event, stored as given with no range
 * check or unit conversion.
 */
package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 节假日免打扰定义回调
 */

public class DisturbTimeEvent {

    // 节假日免打扰定义时间
    private int disturbTime;


    // 构造函数
    public DisturbTimeEvent(int disturbTime) {
        this.disturbTime = disturbTime;
    }


    // 节假日免打扰定义时间接收接口
    public int getDisturbTime() {
        return disturbTime;
    }


    // 节假日免打扰定义时间发送接口
    public void setDisturbTime(int disturbTime) {
        this.disturbTime = disturbTime;
    }

}
