/*
 * Lists file names in the app's "rings" assets folder, returning null rather than throwing when
 * listing fails, so callers must check for null.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.content.Context;

public class AssetsUtil {
    public static String[] getAssetsRings(Context context){
        try {
            return context.getAssets().list("rings");
        } catch (Exception e) {
              e.printStackTrace();
        }
        return null;
    }
}
