/*
 * Plays an MP3 from the app's assets through a new `MediaPlayer`.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class PlayResoureMediaUtil {
    /**
     * Returns a prepared player that has not been started, or null if the asset cannot be opened
     * or prepared. The caller owns the player and must start and release it.
     */
    public static MediaPlayer playAssetsMp3(Context context, String url, boolean isLoop) {
        // 创建MediaPlayer对象
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            // 打开指定音频文件
            AssetFileDescriptor mAfd = context.getAssets().openFd(url);
            // 通过MediaPlayer的SetDataSource()方法设置指定的音频文件
            mPlayer.setDataSource(mAfd.getFileDescriptor(), mAfd.getStartOffset(), mAfd.getLength());
            // Closing the descriptor after `setDataSource` is allowed, because the player keeps
            // its own reference to the file.
            mAfd.close();
            // 准备音频文件
            mPlayer.prepare();
            if (isLoop) {
                mPlayer.setLooping(true);
            } else {
                mPlayer.setLooping(false);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The player is released here so that a failed load does not leak it.
            mPlayer.release();
            mPlayer = null;
        }
        return mPlayer;
    }
}
