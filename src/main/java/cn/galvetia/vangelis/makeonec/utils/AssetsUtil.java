/*
 * Lists the file names in the app's assets "rings" folder, returning null when the listing throws.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;

//获取铃声资源
public class AssetsUtil {


    public static String[] getAssetsRings(Context context) {
        String[] strings = null;
        try {
            strings=context.getAssets().list("rings");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strings;

    }
}
