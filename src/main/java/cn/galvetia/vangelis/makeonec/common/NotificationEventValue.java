/*
 * String values that name notification types and events. Note the spelling "Notificaiton_Click" in
 * the value of NOTIFICATION_CLICK; a comparison only matches if both sides use the constant.
 */
package cn.galvetia.vangelis.makeonec.common;

public class NotificationEventValue {
    public static final String NOTIFICATION_TYPE_OTHER_LOGIN = "Notification_Other_Login";
    public static final String NOTIFICATION_TYPE_NEWSORADS = "Notification_Other_NewsOrAds";

    public static final String NOTIFICATION_CANCELLED = "Notification_Cancelled";
    public static final String NOTIFICATION_CLICK = "Notificaiton_Click";
    public static final String NOTIFICATION_TYPE_DISCONNECT = "Notify_Type_Disconnect";
}
