/*
 * Handles the taps and dismissals of a news or ad notification. A tap marks notifications read in
 * the database, opens HtmlWebActivity in a new task for the URL from the "HTML_URL" extra, and
 * cancels the notification whose id comes from the "Notify_ID" extra. A dismissal also marks them
 * read, then posts a NewsAndAdsEvent on the default EventBus. init rebuilds the presenters and the
 * notification manager on every broadcast, so each broadcast works with fresh instances.
 */
package cn.galvetia.vangelis.makeonec.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.galvetia.vangelis.makeonec.enity.eventbus.NewsAndAdsEvent;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.view.HtmlWebActivity;

import org.greenrobot.eventbus.EventBus;

public class NotifyNewsOrAdReceiver extends BroadcastReceiver {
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
        // Must run before the switch, because both branches use the fields that init assigns.
        init(context);

        switch (action) {
            case "Notificaiton_Click":

                mDBControlUtil.updateNotifyIsReadToTrue();

                Intent intentClicked = new Intent(context, HtmlWebActivity.class);
                intentClicked.putExtra("HTML_TYPE", 7);
                intentClicked.putExtra("HTML_URL", url);
                // A receiver's Context is not an Activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK for startActivity to succeed here.
                intentClicked.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentClicked.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentClicked);

                mNotificationManager.cancel(notifiID);
                break;


            case "Notification_Cancelled":
                mDBControlUtil.updateNotifyIsReadToTrue();

                // A dismissal has no screen to open, so listeners learn of it through this event
                // instead.
                EventBus.getDefault().post(new NewsAndAdsEvent("Notification_Cancelled"));
                break;
        }
    }

    private void init(Context context) {
        mDBControlUtil = new DBControlPresenter();
        mUserControlUtil = new UserControlPresenter(context);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
