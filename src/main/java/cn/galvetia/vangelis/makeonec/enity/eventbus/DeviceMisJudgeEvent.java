package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 防误判（勿扰）模式切换事件：the disconnect dialog's button switched the device's misjudge mode (its state is
 * in Hawk).
 */

public class DeviceMisJudgeEvent {

    // 事件内容，如 MisJudge
    private String msg;


    // 构造函数
    public DeviceMisJudgeEvent(String msg) {
        this.msg = msg;
    }

}
