/*
 * Installs a VM policy built from a fresh builder, replacing whatever VM policy the process had.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.os.StrictMode;

public class PhotographUtils {
    public static void photograph(){
        //重置VmPolicy，使调用相机时使用“file://”Uri 不被拦截
        StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder1.build());
        builder1.detectFileUriExposure();
    }
}
