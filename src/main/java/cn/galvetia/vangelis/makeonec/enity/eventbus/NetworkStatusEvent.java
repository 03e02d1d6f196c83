package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 网络状态改变事件：-1 no network, 0 and 1 connected.
 */

public class NetworkStatusEvent {

    // 网络状态
    private int status;


    // 构造函数
    public NetworkStatusEvent(int status) {
        this.status = status;
    }


    public int getStatus() {
        return status;
    }

}
