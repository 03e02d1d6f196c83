/*
 * Plays a raw audio resource inside a service driven by command intents. executeCommand packs a
 * play, pause or stop code, a resource id and a loop flag, starting the service in the foreground
 * from Android O. The current player is kept in mediaPlayer and mirrored to Constant.mediaPlayer,
 * and each completed playback broadcasts ACTION_PLAY_COMPLETE. From O, onCreate posts the
 * foreground notification that startForegroundService requires. onDestroy stops and releases the
 * current player.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import cn.galvetia.vangelis.makeonec.config.Constant;
import cn.galvetia.vangelis.makeonec.util.Utils;

public class MediaPlayService extends Service {
    public static final String CMD = "command";

    public static final int ACTON_PLAY = 1;
    public static final int ACTION_STOP = 2;
    public static final int ACTION_PAUSE = 3;

    public static final String RES_RAW_ID = "media_raw_id";
    public static final String KEY_SETTING_LOOP = "isLoop";

    private MediaPlayer  mediaPlayer;

    /**
     * Sends ACTION_PLAY_COMPLETE as an app broadcast; with looping on, MediaPlayer does not report
     * completion.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAY_COMPLETE);
            sendBroadcast(intent);
        }
    };

    public static final String ACTION_PLAY_COMPLETE = "cn.galvetia.vangelis.makeonec.ACTION_PLAY_COMPLETE";


    /**
     * Same as executeCommand with looping off.
     */
    public static void endExecuteCommand(Context context, int cmd, int resId) {
        executeCommand(context, cmd, resId, false);
    }

    /**
     * Returns early for a play command when Utils.isServiceRunning reports this service, so a play
     * call made while it runs starts nothing; pause and stop are always delivered.
     */
    public static void executeCommand(Context context, int cmd, int resId, boolean loop) {

        if(cmd == ACTON_PLAY && Utils.isServiceRunning(MediaPlayService.class.getName())) return;  //播放服务已在运行

        Intent intent = new Intent(context, MediaPlayService.class);

        intent.putExtra(CMD, cmd);
        intent.putExtra(RES_RAW_ID, resId);
        intent.putExtra(KEY_SETTING_LOOP, loop);

        // A service started with startForegroundService must call startForeground soon after;
        // onCreate does this on the same API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each player created in onStartCommand is published to Constant.mediaPlayer and gets the
        // same completion listener, as this first player does.
        if (mediaPlayer == null) {
            mediaPlayer =  new MediaPlayer();
            Constant.mediaPlayer = mediaPlayer;
            mediaPlayer.setOnCompletionListener(completionListener);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = "40";
            String channelName = "App Service";
            // The channel id and the notification id 2 below are fixed; the notification is built
            // with no title or icon set.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this, channelId).build();
            startForeground(2, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            // A sticky restart delivers a null intent; nothing is played, and the service stays
            // sticky.
            return START_STICKY;
        }

        // Missing extras default to -1, so an intent without a command falls through to the
        // default case.
        int command = intent.getIntExtra(CMD, -1);
        int resId = intent.getIntExtra(RES_RAW_ID, -1);
        boolean isLoop = intent.getBooleanExtra(KEY_SETTING_LOOP, false);

        switch (command) {
            case ACTON_PLAY:
                // While audio is already playing, a play command only calls start on the current
                // player and ignores the new resource and loop flag. Otherwise, after the resource
                // check, the old player is released and a new one is created and prepared by
                // MediaPlayer.create.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    // A play command without a resource id throws after the reset, so it fails
                    // before the old player is released.
                    if (resId == -1)
                        throw new IllegalArgumentException("media resource could not be empty");
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(this, resId);
                    Constant.mediaPlayer = mediaPlayer;
                    mediaPlayer.setOnCompletionListener(completionListener);
                    mediaPlayer.setLooping(isLoop);
                }
                mediaPlayer.start();
                break;
            case ACTION_PAUSE:
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.pause();
                break;
            case ACTION_STOP:
                if (mediaPlayer != null) {
                    // Stopping the service leads to onDestroy, which stops and releases the
                    // player.
                    stopService(intent);
                    this.stopSelf();
                }
                break;
            default:

                break;
        }

        return START_STICKY;  //START_STICKY 执行后，系统若因资源不足回收进程，
        // 恢复时会以null intent调用 onStartCommand.
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called for every destroy, including after a STOP command.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }




}
