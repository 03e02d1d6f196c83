/*
 * Plays a raw media resource from a started service that is driven by command intents. Callers use
 * the static executeCommand helpers, which pack a command code, a resource id and a loop flag into
 * an intent. onStartCommand reads these back and plays, pauses or stops. The current MediaPlayer
 * is held in a field and is also published to Constant.mediaPlayer for other code to reach. A
 * finished player sends an ACTION_PLAY_COMPLETE broadcast. The play branch relies on the player
 * that onCreate builds, because Android runs onCreate before the first onStartCommand.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.galvetia.vangelis.makeonec.config.Constant;
import cn.galvetia.vangelis.makeonec.util.Utils;

public class MediaPlayServiceHT extends Service {
    /**
     * Extra key for the raw resource id. When the extra is absent, -1 is read back, and the play
     * branch rejects it.
     */
    public static final String RES_RAW_ID = "media_raw_id";

    /**
     * 针对列实时监测是否播完了
     */
    public static final String ACTION_PLAY_COMPLETE = "cn.galvetia.vangelis.makeonec.ACTION_PLAY_COMPLETE";

    /**
     * 播放指定ID的媒体
     */
    public static final int ACTON_PLAY = 1;
    /**
     * 停止播放
     */
    public static final int ACTION_STOP = 2;
    /**
     * 暂停播放，可以继续继续播放
     */
    public static final int ACTION_PAUSE = 3;

    /**
     * 命令
     */
    public static final String CMD = "command";
    /**
     * 是否循环播放
     */
    public static final String KEY_SETTING_LOOP = "isLoop";
    /**
     * The current player. A play command that finds it idle releases it and replaces it, and
     * onDestroy stops and releases it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 执行命令，不循环播放
     *
     * @param context 上下文
     * @param cmd     {@link #ACTON_PLAY}
     * @param resId   需要播放的资源ID
     */
    public static void endExecuteCommand(Context context, int cmd, int resId) {
        // Delegates with isLoop false, so the player made for this command plays once and then
        // completes.
        executeCommand(context, cmd, resId, false);
    }

    /**
     * Builds the explicit intent that onStartCommand reads. resId must be a real raw resource,
     * because -1 makes the play branch throw.
     */
    public static void executeCommand(Context context, int cmd, int resId, boolean isLoop) {
        // While the service is running, a play command returns before any intent is sent. Stop and
        // pause are always delivered.
        if (cmd == ACTON_PLAY && Utils.isServiceRunning(MediaPlayServiceHT.class.getName())) return;
        Intent intent = new Intent(context, MediaPlayServiceHT.class);
        intent.putExtra(CMD, cmd);
        intent.putExtra(RES_RAW_ID, resId);
        intent.putExtra(KEY_SETTING_LOOP, isLoop);
        // startService creates the service on first use, running onCreate, and then hands each
        // intent to onStartCommand in turn.
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so this makes the initial player that the first
        // play command resets, releases and replaces.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Shares the player made in onCreate. The field is updated again when onStartCommand
            // swaps in a player from MediaPlayer.create.
            Constant.mediaPlayer = mediaPlayer;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // This listener belongs only to the initial player, which releases itself
                    // before the completion broadcast.
                    mp.release();
                    Intent intent = new Intent();
                    intent.setAction(ACTION_PLAY_COMPLETE);
                    sendBroadcast(intent);
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent. It is ignored, and the service stays sticky.
        if (intent == null) return START_STICKY;
        // Missing extras default to -1, so an intent without CMD matches no case and changes
        // nothing.
        int cmd = intent.getIntExtra(CMD, -1);
        int resId = intent.getIntExtra(RES_RAW_ID, -1);
        boolean isLoop = intent.getBooleanExtra(KEY_SETTING_LOOP, false);
        switch (cmd) {
            case ACTON_PLAY:
                // Only an idle player is replaced. If one is playing, start() below is called on
                // it unchanged, and the new resource and loop flag are ignored. For example, play
                // A, then play B while A is sounding: A keeps playing.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    if (resId == -1) {
                        throw new IllegalArgumentException("media resource could not be empty");
                    } else {
                        mediaPlayer.release();
                        // MediaPlayer.create returns an already prepared player, so start() can
                        // follow without a prepare call.
                        mediaPlayer = MediaPlayer.create(this, resId);
                        mediaPlayer.setLooping(isLoop);
                        // This listener does not release the player. The next play command that
                        // finds it idle, or onDestroy, does that.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                sendBroadcast(new Intent(ACTION_PLAY_COMPLETE));
                            }
                        });
                        Constant.mediaPlayer = mediaPlayer;
                    }
                }
                mediaPlayer.start();
                break;
            case ACTION_PAUSE:
                // Pausing keeps the player, but a paused player does not report isPlaying. A later
                // play command therefore goes through the replace branch and starts the resource
                // from the beginning.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
                break;
            case ACTION_STOP:
                if (mediaPlayer != null) {
                    // Stopping the service leads to onDestroy, which stops and releases the
                    // current player.
                    stopService(intent);
                    stopSelf();
                }
                break;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only, so binding returns no interface.
        return null;
    }
}
