/*
 * Sets up the app-wide services when the process starts, and keeps a static, synchronized list of
 * live activities. onCreate stores the application context and a static reference to itself, then
 * runs init. init sets up Hawk storage, the greenDAO database and session, RxTool, two Logger
 * outputs (logcat and a CSV file on disk), the toast and utility helpers, the Baidu map SDK and
 * GeTui push. A lifecycle callback adds each activity when it is created and drops it when it is
 * destroyed, so removeALLActivity can finish every tracked activity at once. The static getters
 * return null until onCreate has run.
 */
package cn.galvetia.vangelis.makeonec.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import cn.galvetia.vangelis.makeonec.dao.DaoMaster;
import cn.galvetia.vangelis.makeonec.dao.DaoSession;
import cn.galvetia.vangelis.makeonec.service.getui.GeTuiIntentService;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.utils.Utils;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.vondear.rxtools.RxTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
    private final static boolean isOpenLeakCanary = false;
    /**
     * Static, so the list outlives any single activity. It is wrapped as synchronized, so single
     * add, remove and contains calls are locked.
     */
    private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());
    public static BaseApplication instances;
    protected static Context mAppContext;//上下文
    private List<Activity> mActivities;
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public static BaseApplication getInstances() {
        return instances;
    }

    /**
     * 获取全局的Context
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stuepLeakCanary();
        mAppContext = getApplicationContext();//得到全局的上下文
        // BaseLifecycleHandler is registered first, so it is called before the tracking callback
        // added by registerActivityListener.
        registerActivityLifecycleCallbacks(new BaseLifecycleHandler());
        // Must be set before init(), because init passes getInstances() to Utils.init; if this
        // line came later, that call would get null.
        instances = this;
        mActivities = new ArrayList<>();
        init();
        registerActivityListener();
    }

    private void stuepLeakCanary()
    {
    }

    private void registerActivityListener() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The contains check skips activities that were never pushed or were already
                // cleared. For example, once removeALLActivity has cleared the list, the later
                // destroy callbacks of the activities it finished find nothing to remove.
                if (mActivitys != null && !mActivitys.isEmpty() && mActivitys.contains(activity)) {
                    popActivity(activity);
                }
            }
        });
    }

    public void pushActivity(Activity activity) {
        mActivitys.add(activity);
    }

    public void popActivity(Activity activity) {
        // LinkedList.remove(Object) drops only the first matching entry, so an activity pushed
        // twice stays listed once after one pop.
        mActivitys.remove(activity);
    }

    public void removeALLActivity() {
        if (mActivitys != null) {
            // Each finish() only asks the activity to close; it is not destroyed at this point.
            // Clearing the list next is what empties the tracking, not the destroy callbacks.
            for (Activity activity : mActivitys) {
                activity.finish();
            }
            mActivitys.clear();
        }
    }

    private void initDatabase() {
        // Opens or creates the database named "makeonec-db"; the null argument means the default
        // cursor factory.
        mHelper = new DaoMaster.DevOpenHelper(this, "makeonec-db", null);
        // Opens the database for writing at once, during application start. Both getDb and the
        // DaoSession use this one connection.
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    private void init() {
        // Hawk is built first, so any later setup step, or any activity, can read and write the
        // keys in MyHawkKey.
        Hawk.init(this).build();
        initDatabase();
        RxTool.init(this);
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(1)
                .methodOffset(0)
                .tag("NewMakeOneC")
                .build();

        // Logcat output shows the thread and one stack line for each call, under the tag
        // "NewMakeOneC".
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

        FormatStrategy diskFormatStrategy = CsvFormatStrategy.newBuilder()
                .tag("NewMakeOneC")
                .build();

        // A second adapter also writes each log call as a CSV line to disk, with the same tag.
        // Logger sends every log call to both adapters.
        Logger.addLogAdapter(new DiskLogAdapter(diskFormatStrategy));

        ToastUtil.getInstance().init(this);
        Utils.init(getInstances());
        SDKInitializer.initialize(this);
        // GeTui is started with the app's own push service class. Its intent service is registered
        // next, to receive messages, and push is then turned on.
        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GeTuiIntentService.class);
        PushManager.getInstance().turnOnPush(this);
    }
}
