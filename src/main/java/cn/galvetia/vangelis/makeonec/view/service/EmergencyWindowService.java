/*
 * Shows a full-screen overlay window telling the user that a device's emergency mode will switch
 * off after a number of minutes, and counts down the bean's remaining seconds before closing
 * itself. show starts the service unless it is already running. onStartCommand reads the
 * EmergencyLocationBean extra and builds the overlay, and onDestroy removes it. The cancel button
 * clears notifications, ends the countdown and resolves the device MAC, from the bean or from the
 * device table by id. It then posts an openSOS MessageEvent on EventBus carrying the mode, the MAC
 * and the BLE connection state. The confirm button stops the service and clears notifications.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.OpenSosBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.Utils;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

public class EmergencyWindowService extends Service implements View.OnClickListener {

    public static final String TAG = EmergencyWindowService.class.getSimpleName();

    private WindowManager windowManager;
    private LinearLayout contentLayout;
    private WindowManager.LayoutParams params;

    /**
     * Created in createLayout. onDestroy and both buttons call its onFinish by hand before cancel,
     * so the stop-and-clear step in onFinish runs without waiting for the countdown to end.
     */
    private CountDownTimer timer = null;
    private DeviceTableOperator deviceTableOperator;

    private EmergencyLocationBean emmergencyLocationBean;
    private CompositeSubscription compositeSubscription;

    /**
     * 启动服务
     *
     * @param context
     * @param msg
     * @param bean 设备紧急模式信息
     */
    public static void show(Context context, String msg, EmergencyLocationBean bean) {
        // A second show while the service runs is dropped, so its message and bean never reach the
        // service.
        if (Utils.isServiceRunning(EmergencyWindowService.class.getName())) return;  //服务已在运行
        Intent intent = new Intent(context, EmergencyWindowService.class);
        // Only the bean extra is read back in onStartCommand; this message extra is not used by
        // the service.
        intent.putExtra("key_msg", msg);
        // The cast requires the bean to implement Parcelable, or a ClassCastException is thrown
        // here in the caller.
        intent.putExtra("key_emmergency_location_bean", (Parcelable) bean);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceTableOperator = new DeviceTableOperator(EmergencyWindowService.this);
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Any exception while reading the bean or building the overlay stops the service. Examples
        // are a null intent, a non-numeric surplus time, or addView failing without overlay
        // permission. The return inside finally discards the exception, so onStartCommand still
        // returns super's result.
        try {
            emmergencyLocationBean =  intent.getParcelableExtra("key_emmergency_location_bean");
            createLayout();
        } catch (Exception e) {
            stopSelf();
        } finally {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createLayout() {
        params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

        // The overlay type depends on the API level: TYPE_APPLICATION_OVERLAY from Android O,
        // TYPE_SYSTEM_ALERT before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, while touches still
        // reach the overlay's buttons.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //设置对齐方式
        params.gravity = Gravity.CENTER;
        //设置窗口的左上角坐标
        params.x = 0;
        params.y = 0;
        //设置窗口实际宽度*高度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        contentLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.dialog_notice_two_button, null);
        AppCompatTextView tv_msg = (AppCompatTextView) contentLayout.findViewById(R.id.tv_msg);
        AppCompatTextView tvMins = (AppCompatTextView) contentLayout.findViewById(R.id.tv_mins);

        String deviceName = emmergencyLocationBean.getAnother_name();
        // The surplus time is a string of seconds shown as whole minutes by integer division:
        // "150" shows 2, and anything under "60" shows 0.
        tvMins.setText(Integer.parseInt(emmergencyLocationBean.getSurplus_time())/60+"");
        tv_msg.setText( "分钟后设备"+deviceName+"自动关闭"+emmergencyLocationBean.getMode_name());


        contentLayout.findViewById(R.id.btn_confirm).setOnClickListener(this);
        contentLayout.findViewById(R.id.btn_cancel).setOnClickListener(this);

        windowManager.addView(contentLayout, params);

        // The countdown length is the same seconds times 1000, so "150" runs 150000 ms with
        // one-second ticks that do nothing.
        timer = new CountDownTimer(Integer.parseInt(emmergencyLocationBean.getSurplus_time()) * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Stops the service and cancels all of the app's notifications only while
                // ActivityManager still lists this service.
                if (isServiceRunning(EmergencyWindowService.this, "cn.galvetia.vangelis.makeonec.view.service.EmergencyWindowService")) {
                    EmergencyWindowService.this.stopSelf();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
            }
        }.start();
    }

    /**
     * Scans up to 1000 running-service entries from ActivityManager for an exact class-name match.
     * An empty or null name returns false without querying.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className)) return isRunning;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public void onDestroy() {
        // The view is removed only while it is still attached; when addView failed, its parent is
        // null and removal is skipped.
        if (contentLayout != null && contentLayout.getParent() != null) windowManager.removeView(contentLayout);
        super.onDestroy();
        compositeSubscription.unsubscribe();
        if (timer != null) {
            // The manual onFinish repeats the stop-and-clear step while the service is still
            // listed, then cancel stops any further countdown callbacks.
            timer.onFinish();
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel does not call stopSelf itself; the timer's onFinish below stops the
                // service if it is still running.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                if (timer != null) {
                    timer.onFinish();
                    timer.cancel();
                }
                String mac = emmergencyLocationBean.getMac();
                // When the bean has no MAC, it is looked up from the device table by the bean's
                // id. If no device is found, the method logs and returns without posting the
                // event, after notifications are already cleared and the timer already finished.
                if(TextUtils.isEmpty(mac)){
                    DeviceInfo deviceInfo = deviceTableOperator.queryDeviceInfoById(emmergencyLocationBean.getId());
                    if(deviceInfo == null){
                        L.e(TAG,"error occurred,device not bound");
                        return;
                    }else{
                        mac = deviceInfo.getMac();
                    }
                }
                // The connection state is sent as the string "1" when the BLE central reports this
                // MAC connected, and "0" otherwise.
                String state = BleCentralManager.getInstance().isConnected(mac) ?"1":"0";
                OpenSosBean autoJumnBean = new OpenSosBean();
                autoJumnBean.setMode(emmergencyLocationBean.getMode());
                autoJumnBean.setIsConnected(state);
                autoJumnBean.setMac(mac);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.openSOS,autoJumnBean));
                break;
            case R.id.btn_confirm:
                EmergencyWindowService.this.stopSelf();
                NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager1.cancelAll();
                if (timer != null) {
                    timer.onFinish();
                    timer.cancel();
                }
                break;
        }
    }
}
