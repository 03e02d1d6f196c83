/*
 * JavaScript bridge object whose single callable method, getMessage, shows a fixed short toast;
 * the constructor stores the given Context.
 */
package cn.galvetia.vangelis.makeonec.widget;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ToastUtils;

public class PersonalJs {

    private Context mContext;

    public PersonalJs(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void getMessage() {
        ToastUtils.showShort("dianj");
    }
}
