package cn.galvetia.vangelis.makeonec.base;

import android.os.RemoteException;

import cn.galvetia.vangelis.makeonec.BleManager.BleMessageManager;
import cn.galvetia.vangelis.makeonec.model.FileManager;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

import com.amap.api.maps.MapsInitializer;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

/**
 * The Application of the app: keeps the global Context and sets up, at start, what the rest of
 * the code relies on being ready (the older version's set-up in BaseApplication, then utilcode, MMKV,
 * the resource folder, AMap and the global BLE callbacks).
 */
public class MainApplication extends BaseApplication {
    private static MainApplication context;
    private static MainActivity mainActivity;

    public static MainApplication getContext() {
        return context;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Utils.init(this);
        MMKV.initialize(this);
        FileManager.init(this);
        try {
            MapsInitializer.initialize(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        BleMessageManager.getInstance().start();
    }
}
