/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a Chinese relative-time label, measured against the
 * current clock.
 */
package cn.galvetia.vangelis.makeonec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
    public static String timeToAgo(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // The text is parsed in the default time zone and locale, and a ParseException falls
            // through to an empty string.
            long time = sdf.parse(timeStamp).getTime();
            // Integer division truncates at every step, and a month counts as 30 days. For
            // example, 50 hours is 3000 minutes, which gives 2 days. A future time gives a
            // negative minute count and therefore a negative minutes label.
            long minute = (System.currentTimeMillis() - time) / 1000 / 60;
            if (minute < 60) {
                return minute + "分钟前";
            } else {
                long hour = minute / 60;
                if (hour < 24) {
                    return hour + "小时前";
                } else {
                    long day = hour / 24;
                    if (day < 30) {
                        return day + "天前";
                    } else {
                        long month = day / 30;
                        if (month < 12) {
                            return month + "月前";
                        } else {
                            // Anything 12 or more 30-day months old gets an empty label.
                            return "";
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }



}
