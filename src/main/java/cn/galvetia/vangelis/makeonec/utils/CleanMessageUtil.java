package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its internal cache folder and, when the shared storage is mounted, its
 * external one.
 */
public class CleanMessageUtil {

    /**
     * The size of both cache folders: "0K" under one kilobyte, otherwise kilobytes, megabytes or
     * gigabytes with two decimals, e.g. "12.50KB", "3.20MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Deletes everything inside both cache folders; the folders stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String formatSize(long bytes) {
        double kilobytes = bytes / 1024.0;
        if (kilobytes < 1) {
            return "0K";
        }
        double megabytes = kilobytes / 1024;
        if (megabytes < 1) {
            return String.format(Locale.US, "%.2fKB", kilobytes);
        }
        double gigabytes = megabytes / 1024;
        if (gigabytes < 1) {
            return String.format(Locale.US, "%.2fMB", megabytes);
        }
        return String.format(Locale.US, "%.2fGB", gigabytes);
    }
}
