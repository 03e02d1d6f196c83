package cn.galvetia.vangelis.makeonec.base;

/**
 * Activity 生命周期事件
 **/

public enum ActivityLifeCycleEvent
{
    /**
     * onCreate()
     */
    CREATE,
    /**
     * onStart()
     */
    START,
    /**
     * onResume()
     */
    RESUME,
    /**
     * onPause()
     */
    PAUSE,
    /**
     * onStop()
     */
    STOP,
    /**
     * onDestroy()
     */
    DESTROY
}
