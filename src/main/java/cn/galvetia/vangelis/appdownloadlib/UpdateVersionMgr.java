/*
 * Keeps version-check state in the private "VersionManager" shared preferences and shows the
 * update dialog when a check reports a newer build. Subclasses implement checkVersionFromServer,
 * and onGetVersionCheckResult takes the resulting bean, copies its fields into an
 * UpdateDialogFragmentNormal and shows it on the FragmentManager given to the constructor. The
 * static helpers read and write two integers: the version stage (a version the user chose to skip,
 * never returned below the installed versionCode) and the last server version code. The dialog
 * writes both: the server code when its view is created, and the stage when the user taps ignore.
 * The FileProvider authority is held in a static field set through setFileProvider.
 */
package cn.galvetia.vangelis.appdownloadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;

import cn.galvetia.vangelis.appdownloadlib.view.UpdateDialogFragmentNormal;

/**
 * 检查版本，展示版本更新对话框的管理类。
 */
public abstract class UpdateVersionMgr<T extends VersionCheckBean> {
    private static final String TAG = UpdateVersionMgr.class.getSimpleName();
    private Context context;
    private FragmentManager fragmentManager;

    //记录版本阶段的key
    private static final String VERSION_STAGE = "versionStage";
    //云端版本信息的key
    private static final String VERSION_ON_SERVER = "serverVersion";

    //FileProvider
    private static String FILE_PROVIDER;

    //云端返回的版本信息
    private T versionCheckBean;

    public UpdateVersionMgr(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * 记录不再提醒的版本
     * @param context 上下文
     * @param versionCode 版本号
     */
    public static void updateVersionStage(Context context, int versionCode) {
        // Every static helper opens the same "VersionManager" file in private mode, so renaming it
        // in one place would split the stored values.
        SharedPreferences settings = context.getSharedPreferences("VersionManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(VERSION_STAGE, versionCode);
        // apply writes in the background, unlike getVersionStage and updateServerVersion, which
        // use commit and write before returning.
        editor.apply();
    }

    /**
     * 获取不再提醒的版本，或者当前安装的版本，取较大版本。
     * @param context 上下文
     * @return
     */
    public static int getVersionStage(Context context, int versionCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VersionManager", Context.MODE_PRIVATE);
        // With nothing stored the stage reads as 0. If stage 0 and installed 64, it writes 64 and
        // returns 64. If stage 70 and installed 64, it returns 70 unchanged.
        int versionStage = sharedPreferences.getInt(VERSION_STAGE, 0);
        int versionCodeCurrent = getVersionCode(context);
        if (versionStage < versionCodeCurrent) {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putInt(VERSION_STAGE, versionCodeCurrent);
            ed.commit();
            return versionCodeCurrent;
        }
        return versionStage;
    }

    /**
     * 设置FileProvider
     * @param fileProvider
     */
    public static void setFileProvider(String fileProvider) {
        FILE_PROVIDER = fileProvider;
    }

    public static String getFileProvider() {
        return FILE_PROVIDER;
    }

    /**
     * 获取云端版本号。结合versionStage判断是否更新。
     */
    public static int getServerVersion(Context context, int versionCode) {
        // Falls back to the versionCode argument until updateServerVersion has stored a value.
        return context.getSharedPreferences("VersionManager", Context.MODE_PRIVATE).
            getInt(VERSION_ON_SERVER, versionCode);
    }

    /**
     * 存储云端的版本信息。
     * @param context 上下文
     * @param versionCode 云端版本
     */
    public static void updateServerVersion(Context context, int versionCode) {
        context.getSharedPreferences("VersionManager", Context.MODE_PRIVATE).edit().putInt(VERSION_ON_SERVER, versionCode).commit();
    }

    /**
     * 检查软件版本号。
     * @param url 版本检查地址
     */
    public abstract void checkVersionFromServer(String url);

    /**
     * 检查版本的结果通知，可能有最新版本、也可能没有。
     */
    public void onGetVersionCheckResult(T bean) {
        //检测到服务器有最新版本，进行版本更新。
        if (bean.hasNewVersion()) {
            String downloadUrl = bean.getApkUrl();
            int serverVersionCode = bean.getVersionCodeOnServer();
            String serverUpdateContent = bean.getUpdateContentFromServer();
            String serverVersionName = bean.getVersionNameFromServer();
            boolean forceUpdate = bean.getForceUpdateFromServer();
            // The values go into the fragment's arguments Bundle through its constructor. Nothing
            // is shown when hasNewVersion is false.
            UpdateDialogFragmentNormal updateDialogFragment = new UpdateDialogFragmentNormal(downloadUrl, serverVersionCode,
                serverUpdateContent, serverVersionName, forceUpdate);
            // The fragment's show override swallows IllegalStateException, so a call after the
            // activity saved its state shows nothing instead of crashing.
            updateDialogFragment.show(fragmentManager, UpdateDialogFragment.TAG);
        }
    }

    /**
     * Reads the versionCode of this app's own package, and returns 0 if the package manager cannot
     * find it.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }
}
