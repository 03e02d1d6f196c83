package cn.galvetia.vangelis.makeonec.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts. Stored times are "yyyy-MM-dd HH:mm:ss" in the phone's time zone, dates (birthdays,
 * anniversaries) "yyyy-MM-dd"; the server sends seconds since 1970.
 */
public class TimeFormatUtil {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Seconds since 1970 as text in the given pattern, "yyyy-MM-dd HH:mm:ss" when the pattern is
     * null or empty: "1500000000" gives "2017-07-14 10:40:00" in China.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (TextUtils.isEmpty(format)) {
            format = TIME_PATTERN;
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * A notice's stored time for the notice list: only "HH:mm" for today, "MM-dd HH:mm" for
     * another day of this year, "yyyy-MM-dd" for earlier years. Text that is not a stored time
     * comes back as it is.
     */
    public static String formatNotifyTime(String time) {
        Date date = parse(time, TIME_PATTERN);
        if (date == null) {
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = DATE_PATTERN;
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * How long ago a device was last seen, from its stored time: "刚刚" under a minute, "N分钟前"
     * under an hour, "N小时前" under a day, otherwise "yyyy-MM-dd HH:mm". Text that is not a
     * stored time comes back as it is.
     */
    public static String lastTimeFormat(String lastTime) {
        Date date = parse(lastTime, TIME_PATTERN);
        if (date == null) {
            return lastTime;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Milliseconds since 1970 as a date, "yyyy-MM-dd".
     */
    public static String millis2String(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A date "yyyy-MM-dd" as milliseconds since 1970 (its midnight in the phone's time zone), or
     * -1 when the text is not such a date: "2000-01-01" gives 946656000000 in China.
     */
    public static long string2Millis(String time) {
        Date date = parse(time, DATE_PATTERN);
        return date == null ? -1 : date.getTime();
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    private static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
