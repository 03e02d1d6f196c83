/*
 * Receives GeTui push callbacks, parses each message payload from JSON into GetuiDataModel and
 * acts on its code on the main thread: it shows a lover-request dialog, shows a miss-you dialog
 * while writing vibration commands to connected Bluetooth devices, forces a logout when the
 * account is used elsewhere, or posts and stores a news notification. The latest message is kept
 * in mData, which is set before handleDiffFunc reads it. onCreate must run init before any message
 * is handled, because every branch uses the presenters it creates. The class also serves as the
 * logout and accept-lover callback target for those presenters.
 */
package cn.galvetia.vangelis.makeonec.service.getui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseApplication;
import cn.galvetia.vangelis.makeonec.base.BaseLifecycleHandler;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.db.Lover;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.enity.db.User;
import cn.galvetia.vangelis.makeonec.enity.eventbus.NewsAndAdsEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.UserOtherLoginEvent;
import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;
import cn.galvetia.vangelis.makeonec.listener.ConfirmDialogCallBack;
import cn.galvetia.vangelis.makeonec.model.getui.GetuiDataModel;
import cn.galvetia.vangelis.makeonec.model.love.IAcceptLoverRequestView;
import cn.galvetia.vangelis.makeonec.model.user.ILogoutView;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.LoveModePresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.receiver.NotifyNewsOrAdReceiver;
import cn.galvetia.vangelis.makeonec.receiver.NotifyOtherLoginReceiver;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.service.bluetooth.BleConnectService;
import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.utils.Utils;
import cn.galvetia.vangelis.makeonec.view.fragment.dialog.RxDialogLoverMiss;
import cn.galvetia.vangelis.makeonec.view.outside.LoginActivity;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService implements ILogoutView, IAcceptLoverRequestView {

    /**
     * Application context taken at field initialisation and used for strings, starting activities
     * and stopping services.
     */
    private Context mContext = BaseApplication.getAppContext();
    private DBControlPresenter mDBControlUtil;
    private UserControlPresenter mUserControlUtil;
    private NotificationManager mNotifyMgr;
    private LoveModePresenter mLoveControl;
    private BluetoothControlPresenter mBleControl;

    /**
     * Passed both to notify() and as the "Notify_ID" extra, so the receiver can cancel exactly
     * this notification.
     */
    public static final int NOTIFY_OTHER_LOGIN_ID = 10;
    /**
     * Also stored as the type field of each saved Notify record.
     */
    public static final int NOTIFY_NEWS_OR_ADS_ID = 20;


    /**
     * Most recent parsed message; it is written only inside a main-thread runnable, and a newer
     * message overwrites it.
     */
    private GetuiDataModel mData;

    /**
     * Kept so that a second 1001 message arriving while this dialog is visible is ignored.
     */
    private RxDialogLoverMiss mLoverMissDialog;
    /**
     * Bound to the main looper; runOnMainThread posts through it when called from another thread.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate() {
        super.onCreate();
        // Presenters are created before registering, so an event delivered right after
        // registration finds them ready.
        this.init();
        // The check keeps EventBus from registering this service twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        MyLogger.customPrintLog("GTIntentService", "onReceiveClientId:" + clientid);
    }

    /**
     * 接收消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // The payload bytes are decoded with the platform default charset for both logging and
        // parsing.
        byte[] payload = gtTransmitMessage.getPayload();
        MyLogger.customPrintLog("GTIntentService", "Content:" + new String(payload));
        // Parsing runs on the SDK callback thread; only the handling moves to the main thread.
        final GetuiDataModel data = JSON.parseObject(new String(payload), GetuiDataModel.class);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Assigning here keeps every write of mData on the main thread, in order with the
                // reads in handleDiffFunc.
                mData = data;
                handleDiffFunc();
            }
        });
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        MyLogger.customPrintLog("GTIntentService", "onReceiveOnlineState:" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * Each member is created only when null, so repeated calls keep the existing presenters;
     * DaoUtils.init runs on every call.
     */
    private void init() {
        if (mDBControlUtil == null) {
            mDBControlUtil = new DBControlPresenter();
        }
        if (mUserControlUtil == null) {
            mUserControlUtil = new UserControlPresenter(this);
            mUserControlUtil.setLogoutListener(this);
        }

        if (mNotifyMgr == null) {
            mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        if (mLoveControl == null) {
            mLoveControl = new LoveModePresenter(this);
            mLoveControl.setAcceptLoverRequestView(this);
        }

        if (mBleControl == null) {
            // The second constructor argument is passed as null.
            mBleControl = new BluetoothControlPresenter(this, null);
        }

        DaoUtils.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the Bluetooth control service bound through mBleControl, then stops receiving
        // UserOtherLoginEvent.
        mBleControl.unBindBluetoothCotrolService();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When called from onReceiveMessageData it is already on the main thread, so the switch runs
     * at once; codes other than 1000, 1001, 1002 and 1004 are ignored.
     */
    private void handleDiffFunc() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (mData.getCode()) {
                    //添加恋人
                    case 1000:
                        MyLogger.customPrintLog("GTIntentService", "收到添加恋人请求");
                        showAddLoverDialog();
                        break;
                    //设备震动提醒
                    case 1001:
                        MyLogger.customPrintLog("GTIntentService", "收到思念透传");
                        // A duplicate miss-you message is dropped entirely, so no vibration is
                        // written to the devices either.
                        if (mLoverMissDialog != null && mLoverMissDialog.isShowing()) break;
                        // Uses the stored lover's head image when one is saved in Hawk, otherwise
                        // an empty image string.
                        Lover lover = (Lover) Hawk.get("hawk_my_lover_info");
                        if (lover != null) {
                            mLoverMissDialog = createLoverMissDialog(lover.getHead(), "I MISS YOU");
                        } else {
                            mLoverMissDialog = createLoverMissDialog("", "I MISS YOU");
                        }
                        showLoverMissDialog();
                        break;
                    //被异地登陆了
                    case 1002:
                        MyLogger.customPrintLog("GTIntentService", "被异地登陆了");
                        // Passing true clears local data and calls the server logout instead of
                        // opening the login page; the page is opened later from the dialog's
                        // confirm button.
                        deleteUserinfo(true);
                        // The dialog is shown only while the app is in the foreground, but the
                        // notification is posted in both cases.
                        if (BaseLifecycleHandler.isApplicationInForeground()) {
                            AlertDialog mDialog = createOtherLoginDialog(mContext.getString(R.string.dialog_other_login_title),
                                    mContext.getString(R.string.dialog_other_login_content));
                            mDialog.show();
                        }
                        createOtherLoginNofication(mContext.getString(R.string.device_detail_dialog_title),
                                mContext.getString(R.string.nofitication_other_login_content));
                        break;
                    //新闻通知
                    case 1004:
                        MyLogger.d("新闻通知");
                        // All three values come from the response part of the current message.
                        createNewsOrAdsNofication(mData.getResponse().getHref(), mData.getResponse().getTitle(),
                                mData.getResponse().getIntroduction());
                        break;
                }
            }
        });
    }

    /**
     * For each stored device that is connected, two commands are written in order: "R=" with the
     * ring index saved for that MAC, defaulting to 1 (giving "R=1"), then "L=10,1". Devices that
     * are not connected are skipped.
     */
    private void showLoverMissDialog() {
        if (mLoverMissDialog != null && !mLoverMissDialog.isShowing()) {
            mLoverMissDialog.show();
            List<Device> devices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);
            for (int i = 0; i < devices.size(); i++) {
                //如果是连接的状态，就写入数据
                if (mBleControl.isConnected(devices.get(i).getMac())) {
                    //获取手机端设置的震动模式
                    final Object ringId = Hawk.get("hawk_save_device_miss_ring_index" + devices.get(i).getMac(), Integer.valueOf(1));
                    mBleControl.writeValueToDevice(devices.get(i).getMac(), "R=" + String.valueOf(ringId));
                    mBleControl.writeValueToDevice(devices.get(i).getMac(), "L=10,1");
                }
            }
        }
    }

    private void dismissLoverMissDialog() {
        if (mLoverMissDialog != null && mLoverMissDialog.isShowing()) {
            mLoverMissDialog.dismiss();
        }
    }

    /**
     * Builds the dialog without showing it; handleDiffFunc stores it in mLoverMissDialog and then
     * calls showLoverMissDialog.
     */
    public RxDialogLoverMiss createLoverMissDialog(String head, String content) {
        return new RxDialogLoverMiss(this)
                .setDialogContent(content)
                .setDeviceImage(head)
                .setDialogDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
    }

    private void showAddLoverDialog() {
        // Copying mData keeps the confirm callback tied to this request even if a newer message
        // replaces mData before the user answers.
        final GetuiDataModel data = mData;
        MyDialogUtil.showSureCancelDialog(mContext, "恋人绑定",
                "用户[" + data.getResponse().getUsername() + "],想添加您为TA的恋人，是否统一？",
                "同意", "算了", new ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        // The request id string is parsed as an int, so a non-numeric id throws
                        // here; the server reply arrives through acceptSuccess or acceptFail.
                        mLoveControl.acceptLoverRequest(Integer.parseInt(data.getResponse().getId()), "", 0);
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * 新闻或广告通知
     */
    private void createNewsOrAdsNofication(String url, String title, String introdution) {
        //点击时把URL，通知ID传过去
        Intent cancelIntent = new Intent(this, NotifyNewsOrAdReceiver.class);
        // The two PendingIntents share request code 0 and the receiver class but differ in action,
        // so Android treats them as separate PendingIntents.
        cancelIntent.setAction("Notificaiton_Click");
        cancelIntent.putExtra("HTML_URL", url);
        cancelIntent.putExtra("Notify_ID", NOTIFY_NEWS_OR_ADS_ID);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // second news message replaces the "HTML_URL" the first one carried.
        PendingIntent pendingIntentClicked = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //可以把通知ID:NotificationID传过去
        Intent cancelIntent2 = new Intent(this, NotifyNewsOrAdReceiver.class);
        cancelIntent2.setAction("Notification_Cancelled");
        cancelIntent2.putExtra("Notify_ID", NOTIFY_NEWS_OR_ADS_ID);
        // Fired when the user dismisses the notification, carrying the same notification id.
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, 0, cancelIntent2, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)    //设置通知图标
                        .setDefaults(Notification.DEFAULT_ALL)  //设置默认的三色灯与振动器
                        .setContentTitle(title)
                        .setAutoCancel(false)
                        .setContentText(introdution)
                        .setContentIntent(pendingIntentClicked)
                        .setDeleteIntent(pendingIntentCancel);

        //发送通知  参数1代表对这个通知进行标记，这样取消时能只取消该通知
        mNotifyMgr.notify(NOTIFY_NEWS_OR_ADS_ID, mBuilder.build());

        // The response id is parsed as a Long and the notification id 20 is turned into a Long
        // through its string form; a non-numeric response id throws here, after the notification
        // has already been posted.
        mDBControlUtil.addNofity(new Notify(Long.valueOf(mData.getResponse().getId()),
                Long.valueOf(String.valueOf(NOTIFY_NEWS_OR_ADS_ID)),
                mData.getResponse().getTitle(),
                mData.getResponse().getIntroduction(),
                mData.getResponse().getLogoUrl(),
                mData.getResponse().getHref(),
                false,
                0,
                TimeFormatUtil.timeStamp2Date(mData.getResponse().getCreateTime(), null)));
        // Lets subscribers of NewsAndAdsEvent know that a new message has been stored.
        EventBus.getDefault().post(new NewsAndAdsEvent("GetMsg"));
    }


    /**
     * Builds its click and delete intents the same way as the news notification, addressed to
     * NotifyOtherLoginReceiver.
     */
    private void createOtherLoginNofication(String title, String introdution) {
        Intent cancelIntent = new Intent(this, NotifyOtherLoginReceiver.class);
        cancelIntent.setAction("Notificaiton_Click");
        cancelIntent.putExtra("Notify_ID", NOTIFY_OTHER_LOGIN_ID);
        PendingIntent pendingIntentClicked = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent cancelIntent2 = new Intent(this, NotifyOtherLoginReceiver.class);
        cancelIntent2.setAction("Notification_Cancelled");
        cancelIntent2.putExtra("Notify_ID", NOTIFY_OTHER_LOGIN_ID);
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, 0, cancelIntent2, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)   //设置通知图标
                        .setDefaults(Notification.DEFAULT_ALL)  //设置默认的三色灯与振动器
                        .setContentTitle(title)
                        .setAutoCancel(false)
                        .setContentText(introdution)
                        .setContentIntent(pendingIntentClicked)
                        .setDeleteIntent(pendingIntentCancel);
        //发送通知  参数1代表对这个通知进行标记，这样取消时能只取消该通知
        mNotifyMgr.notify(NOTIFY_OTHER_LOGIN_ID, mBuilder.build());

    }

    /**
     * The dialog is built on the application context and given the TYPE_SYSTEM_ALERT window type
     * so it can appear from this service without an activity.
     */
    private AlertDialog createOtherLoginDialog(String title, String content) {
        View view = View.inflate(getApplicationContext(), R.layout.dialog_device_message_layout, null);
        final TextView mTitle = view.findViewById(R.id.mTxtTitle);
        mTitle.setText(title);
        final TextView mContent = view.findViewById(R.id.mTxtContent);
        mContent.setText(content);
        TextView mConfirm = view.findViewById(R.id.mBtnConfirm);

        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
        // Not cancelable, so the confirm button is the only way to close it.
        builder.setCancelable(false);
        builder.setView(view);

        final AlertDialog mDialog = builder.create();
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the matching other-login notification before opening the login page, so
                // both prompts go away together.
                mNotifyMgr.cancel(NOTIFY_OTHER_LOGIN_ID);
                gotoLoginPage();
                mDialog.dismiss();
            }
        });

        return mDialog;
    }

    /**
     * Runs on a background thread, so the cleanup and the toast are moved to the main thread;
     * nothing happens when Utils.limitInput() returns false.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getUserOtherLoginEvent(UserOtherLoginEvent event) {
        if (Utils.limitInput())
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("pushdebug", "UserOtherLoginEvent");
                    // Passing false skips the server logout and opens the login page directly.
                    deleteUserinfo(false);
                    ToastUtil.getInstance().showToast(102, mContext.getString(R.string.dialog_other_relogin_content));
                }
            });
    }

    /**
     * Clears state in this order: stored devices and users, the GeTui push service, every Hawk
     * entry (including the saved lover and ring settings), the Bluetooth connect and search
     * services, all tracked activities and the location service. Only then does it either log out
     * on the server or open the login page.
     */
    private void deleteUserinfo(boolean isLogout) {
        //清楚绑定的所有设置
        DaoUtils.getDeviceManagerInstance().deleteAll(Device.class);
        DaoUtils.getUserManagerInstance().deleteAll(User.class);
        //注销个推Cid
        PushManager.getInstance().stopService(BaseApplication.getInstances());
        //清除用户信息
        Hawk.deleteAll();
        //断开蓝牙
        getApplicationContext().stopService(new Intent(mContext, BleConnectService.class));
        getApplicationContext().stopService(new Intent(mContext, BluetoothSearchService.class));

        BaseApplication.getInstances().removeALLActivity();
        mContext.stopService(new Intent(mContext, LocationService.class));

        if (isLogout) {
            mUserControlUtil.logout();
        } else {
            gotoLoginPage();
        }
    }

    private void gotoLoginPage() {
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        // NEW_TASK is required when starting an activity from a non-activity context such as this
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Runs the task at once on the main thread; from any other thread it only posts the task, so
     * the caller returns before the task runs.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }

    /**
     * Both logout results are ignored; the logout path has already cleared the local data.
     */
    @Override
    public void showLogoutSuccessView() {

    }

    @Override
    public void showLogoutFailView(String error) {

    }

    @Override
    public void acceptSuccess(LoverEntity lover) {
        MyLogger.customPrintLog("GTIntentService", "acceptSuccess:" + lover.toString());
        // The lover is always saved with id 1, and the birthday string is converted with
        // Integer.valueOf, which throws if it is not numeric.
        mDBControlUtil.addLover(new Lover(Long.valueOf(1),
                lover.getUsername(),
                lover.getNickname(),
                lover.getFigureurl(),
                lover.getGender(),
                lover.getStatus(),
                lover.getCreate_time(),
                lover.getLover_name(),
                Integer.valueOf(lover.getBirthday())));
        ToastUtil.getInstance().showToast(104, "添加成功");
    }

    @Override
    public void acceptFail(String error) {
        // Only logs the error and shows a toast; nothing is stored.
        MyLogger.customPrintLog("GTIntentService", "acceptFail:" + error);
        ToastUtil.getInstance().showToast(104, "添加出错");
    }
}
