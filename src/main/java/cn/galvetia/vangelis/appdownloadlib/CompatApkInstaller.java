/*
 * Opens the system package installer for one APK file by starting an ACTION_VIEW intent with the
 * package-archive MIME type. From Android 7.0 the file is sent as a FileProvider content URI with
 * a read grant; before that it is sent as a plain file URI.
 */
package cn.galvetia.vangelis.appdownloadlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装 apk，兼容 Android 7.0 以上（用 FileProvider 提供文件 Uri）。
 * The authority is the one set by UpdateVersionMgr.setFileProvider, or else "<package>.fileProvider".
 */
public class CompatApkInstaller {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Context context;
    private String apkFilePath;

    /**
     * @param context     上下文
     * @param apkFilePath apk 文件路径
     */
    public CompatApkInstaller(Context context, String apkFilePath) {
        this.context = context;
        this.apkFilePath = apkFilePath;
    }

    /**
     * 打开系统安装界面
     */
    public void install() {
        File apkFile = new File(apkFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context need not be an Activity, and starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = UpdateVersionMgr.getFileProvider();
            if (authority == null) {
                authority = context.getPackageName() + ".fileProvider";
            }
            // Throws IllegalArgumentException when the file lies outside the paths that the
            // provider for this authority is configured to share.
            uri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        context.startActivity(intent);
    }
}
