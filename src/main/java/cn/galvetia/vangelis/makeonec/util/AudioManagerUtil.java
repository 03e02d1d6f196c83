/*
 * Lazily created singleton reporting whether the ringer is out of normal mode; init must run with
 * a Context before isInSilentMode, or the static AudioManager is still null.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerUtil {
    private static AudioManagerUtil instance;

    private AudioManagerUtil() {
    }

    public static AudioManagerUtil getInstance() {
        if (instance == null) {
            synchronized (AudioManagerUtil.class) {
                if (instance == null) {
                    instance = new AudioManagerUtil();
                }
            }
        }
        return instance;
    }

    private static AudioManager mAudioManager;

    public  void init(Context context) {
       mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * True for any mode other than normal, so vibrate counts as silent too.
     */
    public boolean isInSilentMode() {

        return mAudioManager.getRingerMode() != AudioManager
                .RINGER_MODE_NORMAL;
    }
}
