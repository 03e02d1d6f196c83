package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app holds the permissions the device list asks the user to grant.
 */
public class PermissionUtil {

    /**
     * May the app draw over other apps (the alarm windows over other screens)? Before Android 6
     * this is granted with the install.
     */
    public static boolean checkAlertWindowsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Has the user left the app's notifications on?
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
