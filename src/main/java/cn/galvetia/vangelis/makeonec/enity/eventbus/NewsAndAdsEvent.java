package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 消息和广告变化事件：GetMsg when a notice was stored, Notification_Cancelled when its notification was
 * cleared.
 */

public class NewsAndAdsEvent {

    // 事件内容
    private String msg;


    // 构造函数
    public NewsAndAdsEvent(String msg) {
        this.msg = msg;
    }


    public String getMsg() {
        return msg;
    }

}
