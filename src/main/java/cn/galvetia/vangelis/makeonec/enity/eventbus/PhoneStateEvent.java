/*
 * Carries one boolean flag saying whether the phone is in a call, set by the constructor and
 * exposed through isCall and setCall.
 */
package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 电话拨打事件返回
 */

public class PhoneStateEvent {

    // 判断电话是否处于通话状态
    private boolean isCall;


    // 构造函数
    public PhoneStateEvent(boolean isCall) {
        this.isCall = isCall;
    }


    // 读取电话的通话状态的接口
    public boolean isCall() {
        return isCall;
    }


    // 设置电话的通话状态
    public void setCall(boolean call) {
        isCall = call;
    }

}
