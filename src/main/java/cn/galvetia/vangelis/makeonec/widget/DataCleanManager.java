package cn.galvetia.vangelis.makeonec.widget;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存。
 */
public class DataCleanManager {

    /**
     * Empties the app's internal cache directory and, when external storage is mounted, its
     * external cache directory. The directories themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }
}
