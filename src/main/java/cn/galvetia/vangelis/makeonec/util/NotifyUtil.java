/*
 * Posts and cancels system notifications through one shared instance. init must run first, because
 * it stores the context and NotificationManager in static fields that sendNotify and cancelNotify
 * both read. sendNotify builds a notification from the given texts and tap intent and posts it
 * under notifyId. cancelNotify removes the notification with that same id.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import cn.galvetia.vangelis.makeonec.R;

public class NotifyUtil {
    /**
     * This field is static, so a single init call serves every later use of the singleton, and any
     * later init call replaces it.
     */
    private static Context mContext;
    private NotifyUtil() {

    }

    private static NotificationManager mManager;

    private static NotifyUtil instance;

    public static NotifyUtil getInstance() {
        if (instance == null) {
            synchronized (NotifyUtil.class) {
                if (instance == null) {
                    instance = new NotifyUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context mContext) {
        NotifyUtil.mContext = mContext;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void sendNotify(String contentTitle, String contentText, String ticker, int notifyId, PendingIntent pendingIntent) {

        // The builder takes only a context, with no channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        Notification notification = builder
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent) // 设置PendingIntent
                .setTicker(ticker) // 通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
                .setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
                .setDefaults(Notification.DEFAULT_SOUND)// 使用默认声音
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // Posting with an id that is already showing replaces that notification rather than adding
        // a second one.
        mManager.notify(notifyId, notification);
    }

    public void cancelNotify(int notifyId) {
        mManager.cancel(notifyId);
    }
}
