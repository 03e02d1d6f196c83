/*
 * Shows an SOS alert overlay and sounds an alarm from a started service. show() passes the SOS
 * entity as a parcelable extra, unless the service is reported running. onStartCommand keeps the
 * entity and the intent, then createContentLayout adds the overlay and raises the music stream to
 * maximum on the speaker. Unless GlobalVariable.isCall is set, it also asks MediaPlayService to
 * loop the alarm sound. Both overlay buttons restore the saved volume, stop the alarm service and
 * this service, and clear notifications. The check button also opens SOSInfoActivity with the same
 * entity.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.GlobalVariable;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.util.AudioManagerUtil;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.MyLogger;
import cn.galvetia.vangelis.makeonec.util.Utils;
import cn.galvetia.vangelis.makeonec.view.activity.main.SOSInfoActivity;

/**
 * @description: SOS悬浮窗
 */

public class SoSFloatWindowService extends Service implements View.OnClickListener {

    public static final String TAG = SoSFloatWindowService.class.getSimpleName();

    private WindowManager.LayoutParams params;
    private RelativeLayout contentLayout;
    private WindowManager windowManager;
    /**
     * The entity from the starting intent. Its getAnotherName value fills the message, and the
     * entity is forwarded to SOSInfoActivity.
     */
    private SOSEntity sosEntity;
    /**
     * The starting intent, kept so the click handlers can pass it to stopService.
     */
    private Intent sosIntent;


    /**
     * Stays -1 when the platform dimension is not found. It is only logged.
     */
    int statusBarHeight = -1;
    private AudioManager mAudioManager;
    /**
     * The music-stream volume read just before the raise to maximum. resetVolume writes it back.
     */
    private int mCurrentVolume;
    private AudioManagerUtil mAudioManagerUitl = AudioManagerUtil.getInstance();
    /**
     * All volume changes run on the main thread through this handler. This lets resetVolume cancel
     * a pending raise in a single call.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    /**
     * The same instance goes to requestAudioFocus and abandonAudioFocus, so that the abandon
     * matches the request. Focus changes are only logged, and the sound is never paused here.
     */
    AudioManager.OnAudioFocusChangeListener changeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {

            switch (i) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    MyLogger.customPrintLog(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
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


    /**
     * The cast selects the Parcelable overload of putExtra. The key must match the one read in
     * onStartCommand.
     */
    public static void show(Context context, SOSEntity sosEntity) {
        if (Utils.isServiceRunning(SoSFloatWindowService.class.getName())) return;
        Intent intent = new Intent(context, SoSFloatWindowService.class);
        intent.putExtra("key_sos_entity", (Parcelable) sosEntity);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a system restart. With no entity to show, the service stops and
        // asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        sosEntity = intent.getParcelableExtra("key_sos_entity");
        sosIntent = intent;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManagerUitl.init(this);
        // This runs for every delivered intent, adding another overlay each time.
        createContentLayout();
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createContentLayout() {
        params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // 8.0 以下的系统
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        contentLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.view_sos, null);
        TextView tvMsg = contentLayout.findViewById(R.id.tv_msg);
        tvMsg.setText(sosEntity.getAnotherName() + "发来sos求救信息");
        contentLayout.findViewById(R.id.aciv_close).setOnClickListener(this);
        contentLayout.findViewById(R.id.aciv_check).setOnClickListener(this);

        windowManager.addView(contentLayout, params);
        // measure(0, 0) passes UNSPECIFIED specs for both dimensions, and the measured size is not
        // read here.
        contentLayout.measure(0, 0);

        // Looks up the platform status_bar_height dimen by name. getIdentifier returns 0 when it
        // is missing, and the check below skips that case.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        L.i(TAG, "状态栏高度为:" + statusBarHeight);
        // The raise is posted to the handler, so it happens after createContentLayout returns.
        setAudioMax();
        // During a call, the overlay and the volume raise still happen, but no alarm sound is
        // started.
        if (!GlobalVariable.isCall)
            MediaPlayService.executeCommand(this, 1, R.raw.dis_audio, true);
    }


    @Override
    public void onDestroy() {
        // Null when the service stops before any overlay was built, as in the null-intent branch.
        if (contentLayout != null) {
            windowManager.removeView(contentLayout);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        switch (v.getId()) {
            case R.id.aciv_close:
                // Volume is restored first, which also cancels a raise still pending on the
                // handler, and then the alarm service is stopped.
                resetVolume();
                stopService(new Intent(this, MediaPlayService.class));
                stopService(sosIntent);
                stopSelf();
                Log.e("1111111111111111111","关闭弹框");
                //解决清除通知
                nm.cancelAll();
                break;
            case R.id.aciv_check:
                resetVolume();
                stopService(new Intent(this, MediaPlayService.class));
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                Intent intent = new Intent(this, SOSInfoActivity.class);
                intent.putExtra("key_sos_entity", (Parcelable) sosEntity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopService(sosIntent);
                stopSelf();
                //解决清除通知
                nm.cancelAll();
                break;
        }
    }

    /**
     * Inside the posted task, the order is: request focus, route to the speaker, then read the
     * current volume. The raise itself waits a further 500 ms, so a close or check within that
     * window removes it before it fires.
     */
    private void setAudioMax() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                requestFocus();
                setSpeakerphoneOn(true);
                final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                MyLogger.d("最大音量为：" + maxVolume + ",当前音量：" + mCurrentVolume);
                // This Handler is the main-looper deliver handler. The volume is raised 500 ms
                // after focus and speaker are set.
                Handler handler = deliver;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                    }
                }, 500);
            }

        });
    }

    /**
     * 重置音量
     */
    private void resetVolume() {

        // Passing null removes every pending callback on the handler, including the delayed raise,
        // so that raise cannot override the restored level.
        deliver.removeCallbacksAndMessages(null);
        mAudioManager.abandonAudioFocus(changeListener);
        setSpeakerphoneOn(false);
        // Writes back the level that setAudioMax captured before raising the stream.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
    }

    /**
     * 设置扬声器
     */
    public void setSpeakerphoneOn(boolean isSpeakerphoneOn) {
        // Speaker routing is switched in MODE_IN_COMMUNICATION. Turning it off also returns the
        // mode to MODE_NORMAL, while turning it on leaves the communication mode in place.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(isSpeakerphoneOn);
        MyLogger.customPrintLog(TAG, "isSpeakerphoneOn:" + isSpeakerphoneOn);
        if (!isSpeakerphoneOn) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    private void requestFocus() {
        // Requests lasting focus on the music stream with AUDIOFOCUS_GAIN. The grant result
        // returned is not checked.
        if (changeListener != null) {
            mAudioManager.requestAudioFocus(changeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
