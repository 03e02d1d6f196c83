/*
 * Turns a Date into its epoch time in whole seconds, as a string; null gives "".
 */
package cn.galvetia.vangelis.makeonec.utils;

import java.util.Date;

public class DateUtil {
    /**
     * 格式化为保留到秒的字符串
     * @param date
     * @return
     */
    public static String getSecondTimestamp(Date date) {
        if(date == null) {
            return "";
        }
        String timestamp;
        timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        // Dropping three digits divides by 1000: 1500000000123 gives "1500000000", and three
        // digits or fewer give "".
        if (length > 3) {
            return timestamp.substring(0, length - 3);
        }else{
            return "";
        }
    }
}
