/*
 * Posts and removes status-bar notifications through a NotificationManager held in static fields.
 * init must run before sendNotify or cancelNotify, since both use the manager, and sendNotify also
 * uses the stored context. Because the context and manager are static, a single init serves every
 * object getInstance returns.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import cn.galvetia.vangelis.makeonec.R;

public class NotifyUtil {
    private static NotificationManager mManager;
    private static Context mContext;
    private static NotifyUtil instance = null;

    public static NotifyUtil getInstance() {
        return instance == null ? new NotifyUtil() : instance;
    }

    private NotifyUtil() {
    }

    public void init(Context context) {
        // Stored statically, so a later init with another context replaces it for all callers.
        this.mContext = context;
        mManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void sendNotify(String ContentTitle, String ContentText, String tickerText, int notifyId, PendingIntent pendingIntent) {
        // Each notification uses the app icon, the default sound and default priority, and is
        // removed when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(ContentTitle)//设置通知栏标题
                .setContentText(ContentText) //设置通知栏显示内容
                .setContentIntent(pendingIntent) //设置通知栏点击意图
                .setTicker(tickerText) //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setDefaults(Notification.DEFAULT_SOUND)//使用系统默认提示音
                .setSmallIcon(R.mipmap.ic_launcher);//设置通知小ICON
        //发送通知
        Notification mNotification = mBuilder.build();
        // A notification posted with an id already in use replaces the earlier one.
        mManager.notify(notifyId, mNotification);
    }

    public void cancelNotify(int notifyId) {
        // Removes the notification posted under this id; the id must match the one given to
        // sendNotify.
        mManager.cancel(notifyId);
    }
}
