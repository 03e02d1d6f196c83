/*
 * Shows a full-screen overlay for an incoming SOS entity with the sender's name and round avatar.
 * Unless a call is flagged, it also starts a looping call sound through MediaPlayService and
 * raises the music volume with the speakerphone on. Each show sends a new intent, and
 * onStartCommand rebuilds the overlay, replacing any earlier view and timer. Tapping tv_ok, the
 * 15-second timer and onDestroy all stop MediaPlayService, restore the volume, speaker mode and
 * audio focus, and stop this service. setAudioMax and resetVolume share mCurrentVolume and the
 * main-looper deliver handler, which carries the delayed volume raise.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.config.Constant;
import cn.galvetia.vangelis.makeonec.entity.GlobalVariable;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.util.AudioManagerUtil;
import cn.galvetia.vangelis.makeonec.util.GlideRoundTransform;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.MyLogger;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class HJWindowService extends Service implements View.OnClickListener {

    public static final String TAG = HJWindowService.class.getSimpleName();

    private WindowManager windowManager;
    private RelativeLayout contentLayout;
    private WindowManager.LayoutParams params;
    private Intent sosIntent;

    private SOSEntity sosEntity;

    /**
     * Stays -1 unless the framework status_bar_height dimension is found; the value is only
     * logged.
     */
    int statusBarHeight = -1;

    private CountDownTimer timer = null;
    private AudioManager mAudioManager;
    /**
     * Singleton fetched once in the constructor and passed this service via init on every start.
     */
    private AudioManagerUtil mAudioManagerUitl;

    /**
     * Bound to the main looper; setAudioMax posts to it and resetVolume clears it.
     */
    private Handler deliver;
    /**
     * The music-stream volume read just before the raise, which resetVolume writes back; it stays
     * 0 until setAudioMax's first runnable runs.
     */
    private int mCurrentVolume;


    /**
     * No running check here, unlike EmergencyWindowService.show, so a new SOS while the overlay is
     * up replaces it with the new sender.
     */
    public static void show(Context context, SOSEntity sosEntity) {

        Intent intent = new Intent(context, HJWindowService.class);
        intent.putExtra("key_sos_entity", (Parcelable) sosEntity);
        context.startService(intent);

    }

    public HJWindowService() {
        mAudioManagerUitl = AudioManagerUtil.getInstance();
        deliver = new Handler(Looper.getMainLooper());
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a system restart, builds nothing and asks not to be restarted
        // again.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        sosEntity = intent.getParcelableExtra("key_sos_entity");
        // Kept so that the cleanup paths can call stopService with the intent that started this
        // service.
        sosIntent = intent;


        // mAudioManager is assigned only after this call; setAudioMax inside it posts its work to
        // the main looper, so that work runs after onStartCommand returns and the manager is set.
        createContentLayout();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManagerUitl.init(this);

        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createContentLayout() {
        // Removes the earlier overlay and cancels the earlier timer, so each instance holds one
        // view and one countdown. windowManager is non-null here because contentLayout is only set
        // after it.
        if (contentLayout != null) windowManager.removeView(contentLayout);
        if (timer != null) timer.cancel();
        params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

        // API level 26 is Android O; TYPE_SYSTEM_ERROR is used below it.
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_FULLSCREEN hides the status bar behind the overlay, and FLAG_NOT_FOCUSABLE leaves
        // key input with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //设置对齐方式
        params.gravity = Gravity.CENTER;
        //设置窗口的左上角坐标
        params.x = 0;
        params.y = 0;
        //设置窗口实际宽度*高度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        contentLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.view_hj, null);

        ImageView img_head = (ImageView) contentLayout.findViewById(R.id.img_head);
        TextView tv_name = (TextView) contentLayout.findViewById(R.id.tv_name);
        tv_name.setText(sosEntity.getAnotherName());

        String headUrl = sosEntity.getHeadImg();
        // A relative avatar path gets a fixed host prefix; the "http" test also matches "https"
        // URLs, which are left unchanged.
        if (!headUrl.startsWith("http")) {
            headUrl = "http://api.vendor.example" + headUrl;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(headUrl);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.app_icon)
                .placeholder(R.mipmap.app_icon);


        // The circle crop is applied on top of the cache, placeholder and error options, and the
        // app icon is shown while loading or on failure.
        requestBuilder.apply(options).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_head);

        contentLayout.findViewById(R.id.tv_ok).setOnClickListener(this);
        windowManager.addView(contentLayout, params);
        contentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Reads the platform's status-bar dimension by name; a result of 0 means it was not found
        // and the -1 default is kept.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        L.i(TAG, "状态栏高度为:" + statusBarHeight);

        Intent mediaIntent = new Intent(this, MediaPlayService.class);
        // The looping call sound starts only when GlobalVariable.isCall is false; executeCommand
        // also skips play while MediaPlayService is already running.
        if (!GlobalVariable.isCall) {
            MediaPlayService.executeCommand(HJWindowService.this, MediaPlayService.ACTON_PLAY, R.raw.call_audio, true);
        }
        setAudioMax();

        // The overlay dismisses itself after 15 seconds. The rest of the cleanup in onFinish runs only while
        // MediaPlayService is running. With no sound playing, the overlay stays until tv_ok is
        // tapped or the service is destroyed.
        timer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Runs on every onFinish, including the manual calls from tv_ok and onDestroy, and
                // before the running check, so the sender's MAC always leaves Constant.listHJMac.
                Constant.listHJMac.remove(sosEntity.getMac());
                if (isServiceRunning(HJWindowService.this, "cn.galvetia.vangelis.makeonec.view.service.MediaPlayService")) {
                    stopService(new Intent(HJWindowService.this, MediaPlayService.class));
                    resetVolume();
                    stopService(sosIntent);
                    HJWindowService.this.stopSelf();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();

                }
            }
        }.start();
    }

    /**
     * Scans up to 1000 running-service entries for an exact class-name match; an empty or null
     * name returns false.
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
        // Cleanup repeats the tv_ok path. The manual onFinish at the end also removes the MAC and,
        // if MediaPlayService is still listed, stops services and notifications again.
        if (contentLayout != null) windowManager.removeView(contentLayout);
        stopService(new Intent(this, MediaPlayService.class));

        resetVolume();
        stopService(sosIntent);
        this.stopSelf();

        if (timer != null) {
            timer.onFinish();
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        switch (v.getId()) {
            // The manual onFinish removes the MAC and may already stop everything. The lines after
            // it repeat the stop, volume reset and self-stop whether or not MediaPlayService was
            // running.
            case R.id.tv_ok:
                if (timer != null) {
                    timer.onFinish();
                    timer.cancel();
                }

                stopService(new Intent(this, MediaPlayService.class));
                resetVolume();
                stopService(sosIntent);
                this.stopSelf();

                notificationManager.cancelAll();

                break;

            default:
                break;

        }
    }

    /**
     * Loads an image with centerInside, full disk caching and the memory cache kept. An empty URL
     * loads nothing. The placeholder and error drawables are set only for non-zero ids, and
     * corners are rounded with radius 10 when isRound. A relative URL gets the same host prefix as
     * the avatar.
     */
    protected void loadPicture(ImageView imageView, String url, @DrawableRes int defaultImv, @DrawableRes int errorImv, boolean isRound) {
        RequestOptions options = new RequestOptions().centerInside();
        RequestOptions optionsCenter = options.diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);


        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (defaultImv != 0) {
            options.placeholder(defaultImv);
        }
        if (errorImv != 0) {
            options.error(errorImv);
        }
        if (isRound) {
            options.transform(new GlideRoundTransform(this, 10));
        }
        if (!url.startsWith("http")) {
            url = "http://api.vendor.example" + url;
        }

        LogUtils.i("glide start to load picture,the url is :" + url);
        Glide.with(this).load(url).apply(optionsCenter).into(imageView);
    }


    /**
     * On the main looper, requests focus, turns the speaker on, stores the current volume, then
     * raises to the maximum 500 ms later. For example, with a maximum of 15 and a current level of
     * 6, the stream goes to 15, and resetVolume later writes 6 back.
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

                // The main-looper deliver handler, so resetVolume can cancel the raise.
                Handler mainHandler = deliver;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                    }
                }, 500);
            }
        });

    }


    private void resetVolume() {
        // Clearing every pending deliver callback first drops a volume raise that has not yet
        // fired, such as a dismissal within the 500 ms delay.
        deliver.removeCallbacksAndMessages(null);
        setSpeakerphoneOn(false);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        mAudioManager.abandonAudioFocus(changeListener);
    }

    /**
     * Only logs. GAIN and LOSS fall through to the LOSS_TRANSIENT case, so all three write the
     * same "AUDIOFOCUS_LOSS_TRANSIENT" text.
     */
    AudioManager.OnAudioFocusChangeListener changeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            switch (i) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    MyLogger.customPrintLog(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                default:
                    MyLogger.customPrintLog(TAG, "i:" + i);
                    break;
            }
        }
    };

    /**
     * Communication mode is set before the speaker is switched; turning the speaker off also
     * returns the mode to MODE_NORMAL.
     */
    public void setSpeakerphoneOn(boolean isSpeakerphoneOn) {
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(isSpeakerphoneOn);//打开扬声器
        MyLogger.customPrintLog(TAG, "isSpeakerphoneOn:" + isSpeakerphoneOn);
        if (!isSpeakerphoneOn) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Requests permanent focus on the music stream with changeListener, which resetVolume later
     * passes to abandonAudioFocus.
     */
    private void requestFocus() {
        if (changeListener != null) {
            mAudioManager.requestAudioFocus(changeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
