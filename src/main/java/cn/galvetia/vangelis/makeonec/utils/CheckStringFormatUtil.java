/*
 * Checks that a non-empty string is exactly 11 digits, starting with 1 and then 3, 5, 7 or 8.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.text.TextUtils;

public class CheckStringFormatUtil {

    /**
     * 判断字符串是否是手机号码格式
     * @param mobiles
     * @return
     */
    public static boolean isMobile(String mobiles){
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位为数字3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // matches() requires the whole string to fit, so a twelfth digit makes it fail.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}
