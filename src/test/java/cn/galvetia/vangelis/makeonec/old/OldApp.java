package cn.galvetia.vangelis.makeonec.old;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;

import org.robolectric.Robolectric;

import cn.galvetia.vangelis.makeonec.service.getui.GeTuiIntentService;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

import com.igexin.sdk.PushManager;

/** What the old screens' tests share. */
final class OldApp {
    private OldApp() {
    }

    /**
     * The push client as the Application starts it (BaseApplication.init), which the host's fresh
     * process (AppHost.newProcess) forgot.
     */
    static void newProcess(Application app) {
        PushManager.getInstance().initialize(app, GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(app, GeTuiIntentService.class);
        PushManager.getInstance().turnOnPush(app);
    }

    /**
     * The system's part when the app binds a service of its own: the service is created and its
     * binder handed to whoever binds it (the old screens bind the BLE service they show the state
     * of); returns the service.
     */
    static <T extends Service> T bindable(Application app, Class<T> cls) {
        T service = Robolectric.buildService(cls).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(null));
        return service;
    }
}
