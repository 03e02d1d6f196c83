/*
 * Receives push payloads through the Getui SDK, raises a stored unread counter and launcher badge,
 * then parses the JSON into a TransmissionResponseEntity and acts on its type flags. Each handler
 * posts EventBus MessageEvents, sends app broadcasts, starts floating-window services, finishes
 * pages or disconnects Bluetooth devices. Several message kinds share a toggle kept in instance
 * boolean fields: in the background, the first message of a kind sets its flag, and the next
 * clears it and cancels every notification. onReceiveServicePid resets all of those flags. No
 * payload is parsed unless a user is logged in.
 */
package cn.galvetia.vangelis.makeonec.view.service.getui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.entity.TransmissionResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.push.FamilyEntity;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.entity.user.AddMemberBean;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.PhoneRom;
import cn.galvetia.vangelis.makeonec.util.Utils;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.SettingActivity;
import cn.galvetia.vangelis.makeonec.view.service.EmergencyWindowService;
import cn.galvetia.vangelis.makeonec.view.service.SoSFloatWindowService;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推消息接收服务
 */
public class GetuiIntentService extends GTIntentService
{
    /**
     * 被移出成员消息的标志位（后台时每收到第二条清除一次通知栏）
     */
    private boolean iWasDeleted = false;
    /**
     * 开启紧急模式消息的标志位（后台时每收到第二条清除一次通知栏）
     */
    private boolean isOpenEmergencyMode = false;
    /**
     * 围栏告警消息的标志位（后台时每收到第二条清除一次通知栏）
     */
    private boolean fenceAlert = false;
    /**
     * 低电量消息的标志位（后台时每收到第二条清除一次通知栏）
     */
    private boolean isLowPower = false;
    /**
     * 位置更新消息的标志位（后台时每收到第二条清除一次通知栏）
     */
    private boolean upgradeLocation = false;
    /**
     * 拔电源提醒消息的标志位（后台时每收到第二条清除一次通知栏）
     */
    private boolean pullChargeReminder = false;
    /**
     * 家庭成员邀请同意消息的标志位（每收到第二条清除一次通知栏）
     */
    private boolean MemberOfFamily = false;


    /**
     * Lets the SDK base class set up first, then runs the empty initView hook.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
    }

    /**
     * The push SDK calls this with the service process id. Resetting every toggle flag here puts
     * the next message of each kind back at the first-of-pair state.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid)
    {
        L.e("GTIntentService", "onReceiveServicePid -> " + pid);
        //重置所有消息标志位
        isOpenEmergencyMode = false;
        iWasDeleted = false;
        fenceAlert = false;
        MemberOfFamily = false;
        isLowPower = false;
        upgradeLocation = false;
        pullChargeReminder = false;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid)
    {
        L.e("GTIntentService", "onReceiveClientId -> " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg)
    {
        // Reads the message ids and reports feedback for this task and message to the push
        // service. It then logs the ids and hands the payload on.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // 推送反馈
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        L.e("GTIntentService", "onReceiveMessageData -> "

                + "appid = " + appid
                + "\ntaskid = " + taskid
                + "\nmessageId = " + messageid
                + "\npkg = " + pkg
                + "\ncid = " + cid);
        //接收透传消息
        if (payload == null) {
            L.e("GTIntentService", "receiver payload = null");
        } else {
            // The payload bytes are decoded with the platform default charset. A null payload is
            // only logged, and nothing else runs.
            L.i("GTIntentService", new String(payload));
            handleMsgData(new String(payload));
        }

    }

    /**
     * 消息处理
     * @param data
     */
    private  void handleMsgData(String data){

        Log.e("transmissionContent", "--------------------" + data);

        // Every payload raises the stored TZNumber count by one before any parsing, whether or not
        // a user is logged in. For example, a stored 4 becomes 5, and the badge code below reads 5
        // back after the commit.
        SharedPreferences s = getSharedPreferences("Number", MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor = s.edit();
        editor.putInt("TZNumber", s.getInt("TZNumber", 0) + 1);
        editor.commit();

        // Posted after the commit, so listening pages that re-read the count see the new value.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updatamsgnumber));

        // Only two launcher kinds get a badge update: one through a content-provider call and one
        // through a broadcast. The other branches do nothing.
        if (PhoneRom.isEmui()) {
            Bundle bundle = new Bundle();
            bundle.putString("package", "cn.galvetia.vangelis.makeonec"); // 包名
            bundle.putString("class", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity"); // 启动页
            bundle.putInt("badgenumber", s.getInt("TZNumber", 0)); // 未读消息数
            // Sends the new count to the launcher's badge provider, naming the splash activity as
            // the icon to badge.
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bundle);
        } else if (PhoneRom.isFlyme()) {
        } else if (PhoneRom.isOppo()) {
        } else if (PhoneRom.isVivo()) {
            //第一个参数 packageName 包名；
            //第二个参数 className 当前栏目下的 Activity 名字全路径；
            //第三个参数 notificationNum 显示的桌面图标数目；
            Intent intentx = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intentx.putExtra("packageName", "cn.galvetia.vangelis.makeonec");
            intentx.putExtra("className", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity");
            intentx.putExtra("notificationNum", s.getInt("TZNumber", 0));
            // Sends the broadcast with the package, the splash activity and the current count as
            // extras.
            sendBroadcast(intentx);
        }

        // Without a logged-in user the payload is never parsed. Notifications are cleared and the
        // method ends, even though the unread count has already gone up.
        if (LoginModel.getUserInfoEnity() == null) {
            //用户未登录直接清除消息栏数据
            cancelAllNotifcation();
            return;
        }

        // This first parse only reads the type flags. Each branch below parses the same text again
        // with the response type it needs.
        TransmissionResponseEntity entity = (TransmissionResponseEntity) new Gson().fromJson(data,
                new TypeToken<TransmissionResponseEntity>() {}.getType());

        // Acts only when the username in the payload matches the current account. Either way the
        // method returns, so no later type check runs.
        if (entity.isLoginOtherPlace()) {
            //异地登录

            //解析出用户实体
            TransmissionResponseEntity<UserInfoEnity> userInfoEnityTransmissionResponseEntity = (TransmissionResponseEntity<UserInfoEnity>)new Gson().fromJson(data,
                    new TypeToken<TransmissionResponseEntity<UserInfoEnity>>() {}.getType());
            //解析出的用户实体和当前账号信息对比
            if (LoginModel.getUserInfoEnity().getUsername().equals( userInfoEnityTransmissionResponseEntity.getResponse().getUsername())) {
                // 显示异地登陆通知
                ToastUtils.showShort("您已在其他设备登录");
                //清除登录状态
                LoginModel.clearLoginInfo();
                //清除所有设备
                List<DeviceInfo> deviceInfos = new DeviceTableOperator(this).queryDevices();
                // Deletes each stored device by its MAC, using a new table operator for each
                // delete.
                for (int i = 0; i < deviceInfos.size(); i++) {
                    new DeviceTableOperator(this).deleteByMac(deviceInfos.get(i).getMac());
                }

                //断开所有连接
                BleCentralManager.disconnectAllDevice();

                //清空所有页面
                ActivityUtils.startActivity(LoginActivity.class);
                // The start of LoginActivity is only queued, so it is not in the list yet: every
                // open page is finished and LoginActivity alone remains.
                ActivityUtils.finishAllActivities();

                //清除消息栏数据
                cancelAllNotifcation();
            }
            return;
        }
        // Posts both the device-list and emergency-mode refresh events before the background
        // toggle runs.
        if (entity.isOpenEmergencyMode()) {
            //开启紧急模式

            //更新首页设备列表缓存
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
            //更新此设备数据
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataEmergencyMode));

            // Background toggle: the first such message sets the flag, and the second clears it
            // and cancels all notifications. So every second background message empties the tray.
            if (!isAppOnForeground()) {
                if (!isOpenEmergencyMode) {
                    isOpenEmergencyMode = true;
                } else  {
                    isOpenEmergencyMode = false;
                    //清除消息栏数据
                    cancelAllNotifcation();
                }
            }
            // Returning here means an emergency-mode message never reaches the later checks.
            return;
        }
        // The SOS floating window is shown both in the foreground and in the background. Only in
        // the background is the location-upload broadcast also sent. There is no return, so the
        // later checks still run on the same envelope.
        if (entity.isSOS()) {
            //SOS告警

            if (isAppOnForeground()) {
                SoSFloatWindowService.show(this,(SOSEntity)((TransmissionResponseEntity)new Gson().fromJson(data,
                        new TypeToken<TransmissionResponseEntity<SOSEntity>>() {}.getType())).getResponse());
            } else {
                SoSFloatWindowService.show(this,(SOSEntity)((TransmissionResponseEntity)new Gson().fromJson(data,
                        new TypeToken<TransmissionResponseEntity<SOSEntity>>() {}.getType())).getResponse());

                //后台时额外发送位置上传广播
                sendBroadcast(new Intent("cn.galvetia.vangelis.makeonec.view.activity.main.device.ACTION_UPLOAD_BROARD_CAST_RECIEVER"));
            }
        }
        if (entity.isUploadDeviceLocation()) {
            //设备位置上传

        }
        if (entity.isAddPerson()) {
            //添加家庭成员 需要验证码

        }
        // Runs the same background toggle as above before the response is parsed.
        if (entity.iWasDeleted()) {
            //下线（将我从成员中删除）
            if (!isAppOnForeground()) {
                if (!iWasDeleted) {
                    iWasDeleted = true;
                } else  {
                    iWasDeleted = false;
                    //清除消息栏数据
                    cancelAllNotifcation();
                }
            }
            // The response gives the MAC of the device whose shared membership was removed. That
            // MAC is used for the disconnect below.
            FamilyEntity response = (FamilyEntity)((TransmissionResponseEntity)new Gson().fromJson(data,
                    new TypeToken<TransmissionResponseEntity<FamilyEntity>>() {}.getType())).getResponse();

            // The top activity is read only once. After the settings page closes, the details
            // check below still tests the original top.
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity instanceof SettingActivity) {
                // Closing the settings page also closes the device details page beneath it.
                ActivityUtils.finishActivity(SettingActivity.class);
                ActivityUtils.finishActivity(DeviceDetailsActivity.class);
            }
            if (topActivity instanceof DeviceDetailsActivity) {
                ActivityUtils.finishActivity(DeviceDetailsActivity.class);
            }
            // Device lists are refreshed both through a broadcast and through an EventBus event.
            sendBroadcast(new Intent("cn.galvetia.vangelis.makeonec.ACTION_DEVICE_LIST_REFRESH"));
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
            // Any exception while looking up or disconnecting the device is swallowed, so the
            // method still returns normally.
            try {
                BleDevice device = BleCentralManager.getBleDevice(response.getDevice_mac());
                if (device != null) {
                    BleCentralManager.disconnect(device);
                }
            } catch (Exception e) {
            }
            return;
        }
        // The delete, add-member and member-bind messages only refresh the device lists. None of
        // them returns, so they fall through to the later checks.
        if (entity.isDeleteMyself()) {
            //删除我的设备
            sendBroadcast(new Intent("cn.galvetia.vangelis.makeonec.ACTION_DEVICE_LIST_REFRESH"));
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        }
        if (entity.isAddMember()) {
            //添加家庭成员 不需要验证码
            sendBroadcast(new Intent("cn.galvetia.vangelis.makeonec.ACTION_DEVICE_LIST_REFRESH"));
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        }
        if (entity.isShareMemberBinded()) {
            //家庭成员绑定
            sendBroadcast(new Intent("cn.galvetia.vangelis.makeonec.ACTION_DEVICE_LIST_REFRESH"));
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        }
        // Runs the background toggle and then announces the low battery with the device alias.
        if (entity.isLowPower()) {
            //设备低电量

            if (!isAppOnForeground()) {
                if (!isLowPower) {
                    isLowPower = true;
                } else  {
                    isLowPower = false;
                    //清除消息栏数据
                    cancelAllNotifcation();
                }
            }

            // A null response ends the whole method, so no later type check runs for this payload.
            SOSEntity response = (SOSEntity)((TransmissionResponseEntity)new Gson().fromJson(data,
                    new TypeToken<TransmissionResponseEntity<SOSEntity>>() {}.getType())).getResponse();
            if (response == null) {
                return;
            }

            // For example, an alias of "Bag" gives the text "您的设备Bag电量低，请尽快充电。", posted under
            // updataLowPower.
            String message = "您的设备" + response.getAnotherName() + "电量低，请尽快充电。";
            //发送更新设备
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataLowPower,message));
        }
        // Reuses the low-power event code, but with a charge-complete text. The device alias comes
        // from an SOSEntity response.
        if (entity.pullChargeReminder()) {
            //拔电源提醒
            if (!isAppOnForeground()) {
                if (!pullChargeReminder) {
                    pullChargeReminder = true;
                } else  {
                    pullChargeReminder = false;
                    //清除消息栏数据
                    cancelAllNotifcation();
                }
            }

            String response = ((SOSEntity)((TransmissionResponseEntity)new Gson().fromJson(data,
                    new TypeToken<TransmissionResponseEntity<SOSEntity>>() {}.getType())).getResponse()).getAnotherName();
            String message = "您的设备(" + response + ")充电完成，请拔掉电源。";
            //发送更新设备
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataLowPower,message));
        }
        // Parses an EmergencyLocationBean. A null bean ends the method before the window service
        // is started.
        if (entity.sosOvertime()) {
            //开启SOS超时

            EmergencyLocationBean emergencyLocationBean = (EmergencyLocationBean)((TransmissionResponseEntity)new Gson().fromJson(data,
                    new TypeToken<TransmissionResponseEntity<EmergencyLocationBean>>() {}.getType())).getResponse();
            if (emergencyLocationBean == null) {
                return;
            }

            // Starts EmergencyWindowService with the bean as a Parcelable extra only when the
            // service is not already running. A repeated message therefore does not start it
            // again.
            boolean isServiceRunning = Utils.isServiceRunning(EmergencyWindowService.class.getName());
            if (!isServiceRunning) {
                Intent i = new Intent(this, EmergencyWindowService.class);
                i.putExtra("key_emmergency_location_bean",(Parcelable) emergencyLocationBean);
                startService(i);
            }
        }
        // In the background, the second message of a pair also opens MainActivity before clearing
        // notifications.
        if (entity.upgradeLocation()) {
            //位置更新
            if (!isAppOnForeground()) {
                if (!upgradeLocation) {
                    upgradeLocation = true;
                } else  {
                    upgradeLocation = false;
                    //打开主页面
                    ActivityUtils.startActivity(MainActivity.class);
                    //清除消息栏数据
                    cancelAllNotifcation();
                }
            }
            // The upload broadcast goes out only while the device details page is on top. The
            // device-list refresh event is posted either way.
            if ((ActivityUtils.getTopActivity() instanceof DeviceDetailsActivity)) {
                sendBroadcast(new Intent("cn.galvetia.vangelis.makeonec.view.activity.main.device.ACTION_UPLOAD_BROARD_CAST_RECIEVER"));
            }
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        }
        // The whole typed envelope travels with the event, not just its response.
        if (entity.invitationToBecomeAFamilyMember()) {
            //邀请称为家庭成员的消息

            TransmissionResponseEntity<AddMemberBean> responseEntity = (TransmissionResponseEntity<AddMemberBean>)new Gson().fromJson(data,
                    new TypeToken<TransmissionResponseEntity<AddMemberBean>>() {}.getType());
            EventBus.getDefault().post(new MessageEvent(MessageEvent.invitationToBecomeAFamilyMember,responseEntity));
        }
        // This toggle ignores foreground state. Every second acceptance message clears all
        // notifications, whether the app is in the foreground or the background.
        if (entity.invitationToBecomeAFamilyMember_s()) {
            //邀请称为家庭成员的消息 同意
            if (!MemberOfFamily) {
                MemberOfFamily = true;
            } else  {
                MemberOfFamily = false;
                //清除消息栏数据
                cancelAllNotifcation();
            }
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataFamily));
        }
        // Shares the family refresh event with the acceptance branch.
        if (entity.isShareDeviceDel()) {
            //共享设备删除
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataFamily));
        }
        // Fence alerts only run the background toggle. No event or broadcast is sent.
        if (entity.fenceAlert()) {
            //围栏告警

            if (!isAppOnForeground()) {
                if (!fenceAlert) {
                    fenceAlert = true;
                } else  {
                    fenceAlert = false;
                    //清除消息栏数据
                    cancelAllNotifcation();
                }
            }

        }
        // The reverse of the toggles: notifications are cleared at once when the app is in the
        // foreground. The list and emergency-mode refresh events are posted in both cases.
        if (entity.isSuccessfulOpeningOfEmergencyMode()) {
            //成功开启紧急模式

            if (isAppOnForeground()) {
                cancelAllNotifcation();
            }

            //更新首页设备列表缓存
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
            //更新此设备数据
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataEmergencyMode));
        }
        if (entity.emergencyModeIsComingToAnEnd()) {
            //进入紧急模式即将走完之前显示一个悬浮窗
            EmergencyLocationBean respEntity = (EmergencyLocationBean)((TransmissionResponseEntity)new Gson().fromJson(data,
                    new TypeToken<TransmissionResponseEntity<EmergencyLocationBean>>() {}.getType())).getResponse();
            if (respEntity == null) {
                return;
            }
            // Same guard as the SOS-timeout branch: the window service starts only when it is not
            // already running.
            boolean isServiceRunning = Utils.isServiceRunning(EmergencyWindowService.class.getName());
            if (!isServiceRunning) {
                Intent i = new Intent(this, EmergencyWindowService.class);
                i.putExtra("key_emmergency_location_bean",(Parcelable) respEntity);
                startService(i);
            }
        }
    }


    @Override
    public void onReceiveOnlineState(Context context, boolean online)
    {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage)
    {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Notification-type messages are only logged. None of the handling above applies to them.
        L.e("GTIntentService", "onNotificationMessageArrived-->" + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * 检测当前程序是否在前台
     */
    private  boolean isAppOnForeground() {
        // The app counts as foreground when a running process with exactly the package's name
        // reports IMPORTANCE_FOREGROUND. A null process list counts as background, so the toggles
        // then run.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if(appProcesses == null) {
            return false;
        }
        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            //The name of the process that this object is associated with.
            if(appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    //取消全部通知
    private void cancelAllNotifcation() {
        // cancelAll removes every notification this app has posted, not just the one for the
        // current message type.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

}
