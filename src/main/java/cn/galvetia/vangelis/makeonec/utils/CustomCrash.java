/*
 * Installs itself as the default handler for uncaught exceptions. On a crash it shows a toast,
 * waits 1.5 seconds, finishes MainActivity and kills the process. setCustomCrashInfo must run
 * first, because uncaughtException reads the context stored there.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.os.Looper;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.MainActivity;

public class CustomCrash implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so every getInstance call returns this one object.
     */
    private static CustomCrash instance=new CustomCrash();
    //退出app前的toast时间
    private static final int CRASH_EXIT_TIME = 1500;

    private Context mContext;

    private CustomCrash(){

    }

    public static CustomCrash getInstance(){
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // toast提示
        showToast(mContext,mContext.getString(R.string.crash_toast_msg));

        //延迟时间让toast执行完
        try {
            // Blocks the crashing thread so the toast thread has time to display before the
            // process dies.
            Thread.sleep(CRASH_EXIT_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //关闭MainActivity
        MainActivity.getInstance().finishActivity();
        //杀死程序
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * 设置专门自定义抛出异常处理类
     * @param pContext
     */
    public void setCustomCrashInfo(Context pContext){

        this.mContext=pContext;
        //setDefaultUncaughtExceptionHandler()方法需要一个实现了 UncaughtExceptionHandler
        //接口的子类对象, 当遇到问题时会执行复写的uncaughtException()方法
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    /**
     * 在带有Looper的新线程中显示Toast
     * @param pContext
     * @param msg
     */
    private void  showToast(final Context pContext, final String msg){

        // Uses a fresh thread with its own Looper, because the crashing thread, possibly the main
        // one, will not process messages again. loop() does not return, so this thread lives until
        // the process is killed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                ToastUtil.getInstance().showToast(102,msg);
                Looper.loop();
            }
        }).start();
    }


}
