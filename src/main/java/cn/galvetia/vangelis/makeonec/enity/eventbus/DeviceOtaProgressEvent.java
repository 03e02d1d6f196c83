package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * OTA 升级进度返回接收事件
 */

public class DeviceOtaProgressEvent {

    // OTA 升级进度返回
    private int progress;


    // 构造函数
    public DeviceOtaProgressEvent(int progress) {
        // The value is stored as given, with no range check.
        this.progress = progress;
    }


    // OTA 升级进度返回接收接口
    public int getProgress() {
        return progress;
    }


    // OTA 升级进度返回发送接口
    public void setProgress(int progress) {
        this.progress = progress;
    }

}
