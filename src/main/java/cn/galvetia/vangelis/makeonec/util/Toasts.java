package cn.galvetia.vangelis.makeonec.util;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short toasts in the middle of the screen.
 */
public class Toasts {
    public static void showToastConis(String msg) {
        ToastUtils.showShort(msg);
    }
}
