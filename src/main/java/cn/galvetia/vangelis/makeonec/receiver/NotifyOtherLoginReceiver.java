/*
 * Handles the taps and dismissals of the notification shown for a login on another device. A tap
 * opens LoginActivity in a new task and cancels the notification whose id comes from the
 * "Notify_ID" extra. A dismissal calls gotoLoginPage with isCancel true, which starts nothing.
 * init rebuilds the presenters and the notification manager on every broadcast.
 */
package cn.galvetia.vangelis.makeonec.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.view.outside.LoginActivity;

public class NotifyOtherLoginReceiver extends BroadcastReceiver {

    public static final String NOTIFY_ID = "Notify_ID";
    private DBControlPresenter mDBControlUtil;
    private UserControlPresenter mUserControlUtil;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Falls back to -1 when the sender put no "Notify_ID" extra.
        int notifiID = intent.getIntExtra(NOTIFY_ID, -1);
        String url = intent.getStringExtra("HTML_URL");
        // Must run before the switch, because the click branch uses mNotificationManager.
        init(context);

        switch (action) {
            case "Notificaiton_Click":
                gotoLoginPage(context,false);
                mNotificationManager.cancel(notifiID);
                break;
            case "Notification_Cancelled":
                gotoLoginPage(context,true);
                break;
        }
    }

    private void init(Context context) {
        mDBControlUtil = new DBControlPresenter();
        mUserControlUtil = new UserControlPresenter(context);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Starts LoginActivity only when isCancel is false, so a dismissal leads to no navigation.
     * FLAG_ACTIVITY_NEW_TASK is needed because the Context of a receiver is not an Activity.
     */
    private void gotoLoginPage(Context context,boolean isCancel) {
        if (!isCancel) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
