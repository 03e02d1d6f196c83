package cn.galvetia.vangelis.makeonec.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.MainApplication;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Shared by every activity and starting at 0, so the first Back after launch always shows the
     * hint.
     */
    private static long lastBackTime;

    /**
     * The first Back shows a hint; a second one within 2 s finishes the activity. Always
     * consumes the key.
     */
    public static boolean doubleClickQuit(Activity activity) {
        long now = System.currentTimeMillis();
        // Back at 10000 ms sets lastBackTime; Back at 11500 ms is 1500 ms later and finishes,
        // while one at 12001 ms (2001 ms later) would show the hint again.
        if (now - lastBackTime > 2000) {
            ToastUtils.showShort("再按一次退出程序");
            lastBackTime = now;
        } else {
            activity.finish();
        }
        return true;
    }

    /**
     * The id of the view resource called name.
     */
    public static int getID(Context context, String name) {
        // Returns 0 when no id of that name exists in the app's package.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) MainApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // Matches the full class name exactly, so a simple name never matches.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the \\uXXXX escapes of a logged answer back into the characters.
     */
    public static String unicodeToUTF8(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
