/*
 * Extends the Getui PushService. On creation it loads the stored devices, a main-looper Handler
 * and a connection listener whose callback is empty. disconnectAlertExecute schedules, per device,
 * a notification about the disconnect after a delay read from SPUtils; tapping the notification
 * opens MainActivity.
 */
package cn.galvetia.vangelis.makeonec.view.service.getui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.util.NotifyUtil;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

import com.blankj.utilcode.util.SPUtils;
import com.igexin.sdk.PushService;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

import java.util.ArrayList;

public class GetuiPushService extends PushService {
    public  static  final  String  TAG="GetuiPushService";
    private DeviceTableOperator tableOperator;
    private ArrayList<DeviceInfo> deviceInfos;
    private BleConnectStatusListener mBleConnectStatusListener =null;
    private  Handler handler;
    private Runnable disconnectAlertRunnable;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tableOperator=new DeviceTableOperator(this);
        deviceInfos=tableOperator.queryDevices();
        // Because the Handler uses the main looper, the delayed alert runnable runs on the UI
        // thread.
        handler = new Handler(getMainLooper());

        mBleConnectStatusListener = new BleConnectStatusListener() {

            @Override
            public void onConnectStatusChanged(String mac, int status) {
            }
        };
    }

    private  void  disconnectAlertExecute(final  DeviceInfo device){
        // A null device schedules nothing.
        if(device==null)return;
        //读取告警延时（秒）
        int delaySet= SPUtils.getInstance().getInt("key_alert_distance"+device.getMac(),15);

        disconnectAlertRunnable=new Runnable() {

            @Override
            public void run() {
                SPUtils.getInstance().getBoolean("key_no_disturb_mode_open"+device.getMac());
                Intent mainIntent = new Intent(GetuiPushService.this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(GetuiPushService.this, 0, mainIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                NotifyUtil notifyUtil = NotifyUtil.getInstance();
                // The title is the device alias, and both text arguments use the same formatted
                // disconnect hint. The device id, converted with Integer.valueOf, is the
                // notification id.
                notifyUtil.sendNotify(device.getAnotherName(), getApplicationContext().getString(R.string.dialog_disconnect_hint,device.getAnotherName()), getApplicationContext().getString(R.string.dialog_disconnect_hint,device.getAnotherName()), Integer.valueOf(device.getId()), pendingIntent);
            }
        };
        // The delay is a per-device number of seconds keyed by MAC, defaulting to 15. For example,
        // 15 becomes a 15000 ms post. Each call overwrites the runnable field, but runnables
        // posted earlier stay queued and still run.
        handler.postDelayed(disconnectAlertRunnable,delaySet*1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
