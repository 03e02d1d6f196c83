package cn.galvetia.vangelis.makeonec.old;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.service.getui.GeTuiIntentService;
import cn.galvetia.vangelis.makeonec.utils.MyProgressDialogUtil;
import cn.galvetia.vangelis.makeonec.view.fragment.DeviceListFragment;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

import butterknife.internal.DebouncingOnClickListener;

import com.igexin.sdk.PushManager;

/** What the old screens' tests share. */
final class OldApp {
    private OldApp() {
    }

    /**
     * The old screens' part of a new process (the tests share one JVM, see AppHost.newProcess):
     * what they kept in memory only starts anew (ButterKnife's click debounce, which a click left
     * waiting for a post the last test's looper dropped; the shared loading dialog; the device
     * tab's place; the location service's throttle), and the push client is as the Application
     * starts it (BaseApplication.init), which the host's fresh process forgot.
     */
    static void newProcess(Application app) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            for (String name : new String[]{"firstTime", "locationTimes"}) {
                Field field = LocationService.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, field.getType() == long.class ? (Object) 0L : (Object) 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        MyProgressDialogUtil.mDialog = null;
        DeviceListFragment.mCurrentIndex = 0;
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
