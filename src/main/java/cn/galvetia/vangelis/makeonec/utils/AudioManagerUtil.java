/*
 * Wraps the system AudioManager to report whether the ringer is in any mode other than normal.
 * init must run before isInSilentMode, which reads the manager stored there.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerUtil {

    private static AudioManagerUtil instance=null;
    /**
     * Static, so an init call on any instance supplies the manager that every instance reads.
     */
    private static AudioManager mAudioManager;
    private AudioManagerUtil(){

    }
    public static AudioManagerUtil getInstance(){
        if(instance==null){
            return  new AudioManagerUtil();
        }else {
            return  instance;
        }

    }

    /**
     * 初始化 获取AudioManager
     * @param context
     */
    public void init(Context context){
        mAudioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * true 静音模式
     * false 非静音模式
     * @return
     */
    public boolean isInSilentMode() {
        int ringerMode = mAudioManager.getRingerMode();
        // Vibrate and silent both return true; only the normal ringer mode returns false.
        return ringerMode != AudioManager.RINGER_MODE_NORMAL;
    }

}
