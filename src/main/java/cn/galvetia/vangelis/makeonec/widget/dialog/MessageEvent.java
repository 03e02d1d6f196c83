/*
 * A plain carrier pairing a string tag with an optional untyped payload, plus a set of public
 * static strings that serve as the tag values. A sender builds an instance with one of these tags
 * and a receiver compares getMessage() against the same constant to decide how to read getData().
 */
package cn.galvetia.vangelis.makeonec.widget.dialog;

public class MessageEvent {
    private String message;
    private Object data;
    /**
     * Unlike the other tags, this value is not identical to its field name: it is lowercase
     * "opensos", so matching must use the field rather than the name spelled out.
     */
    public static String openSOS = "opensos";
    public static String BLEConntent = "BLEConntent";
    //刷新设备列表
    public static String updataDeviceList = "updataDeviceList";
    //刷新地点设备列表
    public static String updataLocationDeviceList = "updataLocationDeviceList";
    public static String updataDeviceListnoty = "updataDeviceListnoty";
       //关闭对话框
    public static String dismissDialog = "dismissDialog";
    //开关通知
    public static String updataDeviceChg = "updataDeviceChg";
    //刷新设备详情
    public static String updataDeviceDetails = "updataDeviceDetails";
    public static String updataDeviceDetailsBatStatus = "updataDeviceDetailsBatStatus";
    //低电量通知详情
    public static String updataLowPower = "updataLowPower";
    //设备高低信号强度
    public static String updataDeviceRssi = "updataDeviceRssi";
       /*
    定位信息*/
    public static String updataDeviceLocation = "updataDeviceLocation";
    //刷新家人列表
    public static String updataFamily = "updataFamily";
       //刷新消息条数
    public static String updatamsgnumber = "updatamsgnumber";
      //刷新温湿度
    public static String updataTemperatureHumidity = "updataTemperatureHumidity";
     //通知家人（加入家庭成员邀请）
    public static String invitationToBecomeAFamilyMember = "invitationToBecomeAFamilyMember";
      //紧急模式
    public static String updataEmergencyMode = "updataEmergencyMode";
    public static String updataFence = "updataFence";
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Returned as Object, so the receiver must know from the tag which type to cast to.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
    /**
     * Either argument may be null; nothing here checks them.
     */
    public MessageEvent(String message, Object data) {
        this.message = message;
        this.data = data;
    }
    /**
     * Leaves data null, so receivers of tag-only events must not dereference getData().
     */
    public MessageEvent(String message) {
        this.message = message;
    }


}
