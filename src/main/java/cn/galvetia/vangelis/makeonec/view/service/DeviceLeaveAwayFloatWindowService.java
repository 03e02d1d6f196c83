/*
 * Shows a full-screen overlay warning that a Bluetooth device has moved out of range, and reports
 * that event to the server. The static show overloads pack their arguments into extras and start
 * the service, but only when it is not already running. onStartCommand reads the extras into
 * fields, and createContentLayout builds the window from them. When finalFlag is 1 and no-disturb
 * is off, the volume is raised and an alarm plays through MediaPlayService until a timer or a
 * button stops it. For C1 devices, the phone's location and cached voltage are uploaded, and the
 * server's latest location is then written to the local device table. All volume and timer work
 * runs on one main-thread Handler, so a single removeCallbacksAndMessages(null) cancels every
 * pending step.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.GlobalVariable;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.PositionBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.util.AudioManagerUtil;
import cn.galvetia.vangelis.makeonec.util.CacheHelper;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;
import cn.galvetia.vangelis.makeonec.util.LogUtil;
import cn.galvetia.vangelis.makeonec.util.MyLogger;
import cn.galvetia.vangelis.makeonec.util.Utils;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceToBreakOffActivity;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 设备离开
 */

public class DeviceLeaveAwayFloatWindowService extends Service implements View.OnClickListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private RelativeLayout contentLayout;
    private AppCompatImageView devicePhoto;
    /**
     * When true, the window still appears and reports still go out, but the volume is not raised
     * and no alarm plays.
     */
    private boolean noDisturbMode;
    /**
     * Comes from the start intent. createContentLayout and onClick read it, so they depend on
     * onStartCommand having received a non-null intent.
     */
    private DeviceInfo deviceInfo;
    public static final String TAG = DeviceLeaveAwayFloatWindowService.class.getSimpleName();
    /**
     * Holds the leave-report request started in NetWork.
     */
    protected CompositeSubscription compositeSubscription;
    /**
     * Filled only when the location button is pressed, then passed to DeviceToBreakOffActivity.
     */
    private SOSEntity sosEntity = new SOSEntity();
    /**
     * Seconds the alarm plays before the volume is restored and MediaPlayService is stopped. -1,
     * the default when the extra is absent, sets no timer, so playback runs until a button is
     * pressed.
     */
    private int time;
    /**
     * Stays null unless the six-argument show overload was used; the C1 location upload is then
     * skipped.
     */
    private AMapLocation aMapLocation = null;
    private AudioManager mAudioManager;
    private AudioManagerUtil mAudioManagerUitl = AudioManagerUtil.getInstance();
    /**
     * Main-looper handler for the delayed volume raise and the stop timer. resetVolume and
     * onDestroy clear it in one call.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());
    /**
     * 记录系统音量
     */

    private int mCurrentVolume = -1;
    /**
     * Defaults to 1 when the extra is missing, so the first two show overloads always take the
     * alarm branch. Any other value skips sound and timer but still shows the window and reports.
     */
    private int finalFlag;

    @Override
    public void onCreate() {
        super.onCreate();
        // Used by the volume helpers, which save the music-stream level before raising it and
        // restore it afterwards.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 初始化
        mAudioManagerUitl.init(this);
        // Created here so NetWork can add to it on every start.
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service's default onStartCommand result is START_STICKY, so after a process kill the
        // system may restart the service with a null intent. With no device to show, the service
        // just stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        deviceInfo = intent.getParcelableExtra("device_info");
        noDisturbMode = intent.getBooleanExtra("key_disturb_not_warning_any_more", false);
        time = intent.getIntExtra("time",-1);
        finalFlag = intent.getIntExtra("finalFlag",1);
        finalFlag = intent.getIntExtra("finalFlag",1);
        aMapLocation = (AMapLocation) intent.getParcelableExtra("aMapLocation");
        // Runs for every start command, reading the fields assigned just above.
        createContentLayout();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing while an instance is running, so only one alert is shown at a time; alerts
     * arriving meanwhile are dropped. This overload leaves time at -1, finalFlag at 1 and the
     * location null.
     */
    public static void show(Context context, DeviceInfo deviceInfo, boolean noDisturbMode) {
        if (Utils.isServiceRunning(DeviceLeaveAwayFloatWindowService.class.getName()))
            return;
        Intent intent = new Intent(context, DeviceLeaveAwayFloatWindowService.class);
        intent.putExtra("key_disturb_not_warning_any_more", noDisturbMode);
        intent.putExtra("device_info", (Parcelable) deviceInfo);
        context.startService(intent);
    }



    /**
     * Adds the alarm duration in seconds.
     */
    public static void show(Context context, DeviceInfo deviceInfo, boolean noDisturbMode, int time) {
        if (Utils.isServiceRunning(DeviceLeaveAwayFloatWindowService.class.getName()))
            return;
        Intent intent = new Intent(context, DeviceLeaveAwayFloatWindowService.class);
        intent.putExtra("key_disturb_not_warning_any_more", noDisturbMode);
        intent.putExtra("device_info", (Parcelable) deviceInfo);
        intent.putExtra("time", time);
        context.startService(intent);
    }


    /**
     * A finalFlag other than 1 shows the window without sound or timer.
     */
    public static void show(Context context, DeviceInfo deviceInfo, boolean noDisturbMode, int time,int finalFlag) {
        if (Utils.isServiceRunning(DeviceLeaveAwayFloatWindowService.class.getName()))
            return;
        Intent intent = new Intent(context, DeviceLeaveAwayFloatWindowService.class);
        intent.putExtra("key_disturb_not_warning_any_more", noDisturbMode);
        intent.putExtra("device_info", (Parcelable) deviceInfo);
        intent.putExtra("time", time);
        intent.putExtra("finalFlag", finalFlag);
        context.startService(intent);
    }

    /**
     * The only overload that passes a location, which is what enables the C1 upload in
     * createContentLayout.
     */
    public static void show(Context context, DeviceInfo deviceInfo, boolean noDisturbMode, int time,int finalFlag,AMapLocation aMapLocation) {
        if (Utils.isServiceRunning(DeviceLeaveAwayFloatWindowService.class.getName()))
            return;
        Intent intent = new Intent(context, DeviceLeaveAwayFloatWindowService.class);
        intent.putExtra("key_disturb_not_warning_any_more", noDisturbMode);
        intent.putExtra("device_info", (Parcelable) deviceInfo);
        intent.putExtra("time", time);
        intent.putExtra("finalFlag", finalFlag);
        intent.putExtra("aMapLocation", aMapLocation);
        context.startService(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createContentLayout() {
        // If the device is connected again by now, no window is shown, no alarm plays and nothing
        // is reported. The service then stops itself.
        if( BleCentralManager.getInstance().isConnected(deviceInfo.getMac())){
            stopSelf();
            return;
        }
        params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key focus with the app underneath, while touches on the
        // window's buttons still arrive.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置Window在屏幕居中
        params.gravity = Gravity.CENTER;
        // 设置原始坐标，从这里开始调整位置
        params.x = 0;
        params.y = 0;
        // 设置宽、高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Inflated with a null parent because the window manager becomes the parent in addView
        // below.
        contentLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.view_device_leave_away, null);
        contentLayout.findViewById(R.id.actv_known).setOnClickListener(this);
        contentLayout.findViewById(R.id.actv_leave_location).setOnClickListener(this);
        devicePhoto = contentLayout.findViewById(R.id.aciv_device_photo);
        AppCompatTextView msg = contentLayout.findViewById(R.id.tv_msg);
        msg.setText(deviceInfo.getAnotherName() + " 已经离您而去");
        // The image path from deviceInfo is appended to the server base. The app icon shows while
        // loading and on error, and the result is cropped to a circle.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load("http://api.tracker.example" + deviceInfo.getHeadImg());
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.app_icon).placeholder(R.mipmap.app_icon);
        requestBuilder.apply(requestOptions).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(devicePhoto);
        windowManager.addView(contentLayout, params);
        if(finalFlag == 1){
            if (!noDisturbMode) {
                setAudioMax();
                // The volume is raised even when GlobalVariable.isCall is true; only the alarm
                // start is skipped.
                if(!GlobalVariable.isCall)
                    MediaPlayService.executeCommand(DeviceLeaveAwayFloatWindowService.this, 1, R.raw.dis_audio, true);
            }
            // The delay converts seconds to milliseconds, for example 30 becomes 30000. With time
            // 0, the stop task runs just after setAudioMax's first task, and its resetVolume
            // cancels the pending 500 ms raise, so the volume never reaches maximum.
            if(time!=-1 ){
                deliver.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetVolume();
                        stopService(new Intent(DeviceLeaveAwayFloatWindowService.this, MediaPlayService.class));
                    }
                }, time*1000);
            }
        }

        // Sent whatever the flag or mode, once the window is up.
        NetWork();

        if(deviceInfo.isC1()){
            // The voltage is read from a cache keyed by DEVICE_VOLTAGE plus the device MAC.
            String devicevoltage  = new CacheHelper().getDeviceVoltage(CacheHelper.DEVICE_VOLTAGE+deviceInfo.getMac());
            UpLoadNewWork(devicevoltage,deviceInfo);
        }

    }

    /**
     * 设备断线 上报定位
     */
    private void UpLoadNewWork(String s, final DeviceInfo info) {
        // Skips the upload when there is no location or the cached voltage is empty.
        if(aMapLocation == null || s.equals(""))
            return;
        Map<String,String> params = new HashMap<>();
        params.put("eq_id",info.getId());
        params.put("longitude",aMapLocation.getLongitude()+"");
        params.put("latitude",aMapLocation.getLatitude()+"");
        params.put("electric_voltage",s);
        params.put("type","0");
        // The request runs off the main thread, and its result comes back on the main thread.
        Subscription subscription = NetWorkHelper.getInstance()
                .getService()
                .uploadDeviceLocation(params)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("上传设备断开信息",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseEntity o) {
                        // Only a successful upload leads to fetching and storing the latest
                        // location; an error is just logged.
                        getNewLocation(info);
                    }
                });
        CompositeSubscription allSubscription = new CompositeSubscription();
        allSubscription.add(subscription);
    }

    private void getNewLocation(final DeviceInfo info) {
        Subscription subscription =  NetWorkHelper.getInstance()
                .getService()
                .getNewLocation(Integer.parseInt(info.getId()),0,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<LatestLocationBean>>() {
                    @Override
                    public void onNext(ResponseEntity<LatestLocationBean> latestLocationBeanResponseEntity) {
                        LatestLocationBean latestLocationBean = latestLocationBeanResponseEntity.getResponse();
                        // Passes the server's latest position on to be written into the local
                        // table.
                        updateC1DB(latestLocationBean,info);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.showLog("请求失败---------------------"+t.getMessage());
                        // After logging, hands the error on to FilterSubscriber's own handling.
                        super.onError(t);
                    }
                });
        CompositeSubscription allSubscription = new CompositeSubscription();
        allSubscription.add(subscription);
    }

    /**
     * Loads the stored row for the device's MAC, then overwrites its address, latitude and
     * longitude with the server values. lastTime is stamped with the phone's current local time in
     * yyyy-MM-dd HH:mm:ss, and the row is then upserted.
     */
    private void updateC1DB(LatestLocationBean latestLocationBean, DeviceInfo info) {
        DeviceTableOperator deviceTableOperator = new DeviceTableOperator(getApplicationContext());
        DeviceInfo deviceInfo1 = deviceTableOperator.queryDeviceInfo(info.getMac());
        deviceInfo1.setAddress(latestLocationBean.getAddress());
        deviceInfo1.setLatitude(latestLocationBean.getLatitude());
        deviceInfo1.setLongitude(latestLocationBean.getLongitude());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data = simpleDateFormat.format(new Date());
        deviceInfo1.setLastTime(data);
        new DeviceTableOperator(getApplicationContext()).updateIfExistsElseInsert(deviceInfo1);
    }

    private void NetWork() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", 1021);
        map.put("mac", deviceInfo.getMac());
        // Sends event code "1021" with the device MAC; the response code is only logged.
        Subscription subscription = NetWorkHelper.getInstance()
                .getService()
                .uploadDeviceLeave("1021",deviceInfo.getMac())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("上传设备断开信息",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseEntity o) {
                        Log.e("上传设备断开信息",o.getCode()+"");
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        // contentLayout stays null when the service stopped before building the window, such as
        // with a null intent or a device already reconnected.
        if (contentLayout != null)
            windowManager.removeView(contentLayout);
        // Cancels a pending volume raise or stop timer, so neither runs after the service is gone.
        deliver.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actv_known:
                // Both buttons restore the volume and stop the alarm before closing the window.
                resetVolume();
                stopService(new Intent(this, MediaPlayService.class));
                stopSelf();
                break;
            case R.id.actv_leave_location:
                resetVolume();
                stopService(new Intent(this, MediaPlayService.class));
                Intent startIntent = new Intent(this, DeviceToBreakOffActivity.class);
                // The position comes from the deviceInfo received in the intent, not from the row
                // that updateC1DB may have updated.
                sosEntity.setAnotherName(deviceInfo.getAnotherName());
                sosEntity.setCreateTime(deviceInfo.getCreateTime());
                sosEntity.setHeadImg("http://api.tracker.example" + deviceInfo.getHeadImg());
                sosEntity.setId(deviceInfo.getId());
                sosEntity.setMac(deviceInfo.getMac());
                PositionBean positionBean = new PositionBean();
                positionBean.setAddress(deviceInfo.getAddress());
                positionBean.setLastTime(deviceInfo.getLastTime());
                positionBean.setLatitude(deviceInfo.getLatitude());
                positionBean.setLongitude(deviceInfo.getLongitude());
                sosEntity.setPosition(positionBean);
                sosEntity.setStatus("off");
                sosEntity.setType("6");
                startIntent.putExtra("key_sos_entity", (Parcelable) sosEntity);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);
                stopSelf();
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }




    /***************************************************************************
     *  把音量设为最大
     **************************************************************************/

    private void setAudioMax() {
        // The first task requests focus, turns on the speaker and records the current volume. The
        // raise to maximum runs 500 ms later, so resetVolume called within that window cancels it
        // before it happens.
        deliver.post(new Runnable() {
            public void run() {
                //播放前需要先请求焦点
                requestFocus();
                setSpeakerphoneOn(true);

                //记录最大音量值
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                //获取系统音量
                mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                MyLogger.d("最大音量为：" + maxVolume + ",当前音量：" + mCurrentVolume);

                deliver.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                    }
                }, 500);

            }
        });
    }


    /***************************************************************************
     *  还原音量
     **************************************************************************/

    private void resetVolume() {
        // Clearing the handler also drops the stop timer, which is harmless on the button paths
        // because they stop playback directly. mCurrentVolume stays -1 when setAudioMax never ran
        // (no-disturb mode or finalFlag not 1), and then the volume is left unchanged.
        deliver.removeCallbacksAndMessages(null);
        mAudioManager.abandonAudioFocus(changeListener);
        //关闭扬声器
        setSpeakerphoneOn(false);

        // 恢复之前音量
        if (mCurrentVolume >= 0)
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
    }


    /***************************************************************************
     *  功能：是否为扬声器模式
     **************************************************************************/
    public void setSpeakerphoneOn(boolean on) {
        // The mode is set to MODE_IN_COMMUNICATION on both paths; turning the speaker off then
        // ends in MODE_NORMAL.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(on);
        MyLogger.customPrintLog(TAG, "isSpeakerphoneOn:" + on);

        // 通话结束,切换到普通模式
        if (!on) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /***************************************************************************
     *  功能：请求音频焦点
     **************************************************************************/
    private void requestFocus() {
        if (null != changeListener) {
            // Requests lasting focus on the music stream that the alarm volume is raised on.
            mAudioManager.requestAudioFocus(changeListener
                    , AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /***************************************************************************
     *  功能：焦点改变的回调函数
     **************************************************************************/
    AudioManager.OnAudioFocusChangeListener changeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            // Every branch only logs; focus changes never pause playback or change the volume.
            switch (i) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    MyLogger.customPrintLog(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    MyLogger.customPrintLog(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    MyLogger.customPrintLog(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;

                default:
                    MyLogger.customPrintLog(TAG, "i:" + i);
            }
        }
    };

}
