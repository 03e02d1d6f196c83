/*
 * Holds the application context and lazily builds one DeviceManager and one UserManager over it,
 * returning the same instance on later calls; init must run first, or the managers are built with
 * a null context.
 */
package cn.galvetia.vangelis.makeonec.db;

import android.content.Context;

/**
 * 数据库管理类，作为dao层中各个数据表管理类的上一层，统一管理各个dao，通过manager类实现对于数据库及其中各个表的管理。
 */
public class DaoUtils {
    public static Context context;
    private static DeviceManager deviceManager;
    private static UserManager userManager;

    public static void init(Context context) {
        DaoUtils.context = context.getApplicationContext();
    }

    public static DeviceManager getDeviceManagerInstance(){
        if (deviceManager == null){
            deviceManager = new DeviceManager(context);
        }

        return deviceManager;
    }

    public static UserManager getUserManagerInstance(){
        if (userManager == null){
            userManager = new UserManager(context);
        }

        return userManager;
    }

}
