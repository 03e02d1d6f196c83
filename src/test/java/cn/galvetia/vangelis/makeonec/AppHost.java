package cn.galvetia.vangelis.makeonec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.RegisterInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.model.login.RegisterModel;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceSettingModel;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.utils.MyProgressDialogUtil;
import cn.galvetia.vangelis.makeonec.view.activity.login.AdvertiseActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceFragment;
import cn.galvetia.vangelis.makeonec.view.fragment.DeviceListFragment;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.SPUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.igexin.sdk.PushManager;
import com.orhanobut.logger.Logger;
import com.tencent.mmkv.MMKV;

import okhttp3.OkHttpClient;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;
import retrofit2.Retrofit;
import stubserver.StubServer;

/**
 * The host's part in tests and in the start: starts the server replacement on loopback, launches the
 * manifest's LAUNCHER activity, creates each activity the app starts, and shows what a screen holds.
 * As a test's rule it stops after the test.
 */
public class AppHost extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public AppHost() {
        newProcess();
        RxJavaHooks.setOnScheduleAction(AppHost::watched);
        // the phone's user has granted what the app asks for at run time
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        // and has Bluetooth and location on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        try {
            server = StubServer.startAsProxy();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The tests share one JVM: the app's process starts anew, without what it kept in memory only
     * (the login cache, the push client, the preference and file-provider caches, the device tab's
     * one follow-up reload); what it stored stays.
     */
    public static void newProcess() {
        try {
            for (Object[] field : new Object[][]{{LoginModel.class, "userInfoEnity"},
                    {PushManager.class, "instance"}, {MMKV.class, "defaultInstance"},
                    {DaoUtils.class, "deviceManager"}, {DaoUtils.class, "userManager"}}) {
                Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            Field spUtils = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            spUtils.setAccessible(true);
            ((Map<?, ?>) spUtils.get(null)).clear();
            Field fileProviders = FileProvider.class.getDeclaredField("sCache");
            fileProviders.setAccessible(true);
            ((Map<?, ?>) fileProviders.get(null)).clear();
            DeviceFragment.number = -1;
            Logger.clearLogAdapters();
            // the older version's: ButterKnife's click debounce (a click left it waiting for a post
            // the last test's looper dropped), the shared loading dialog, the device tab's place and
            // the location service's throttle
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            for (String name : new String[]{"firstTime", "locationTimes"}) {
                Field field = LocationService.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, field.getType() == long.class ? (Object) 0L : (Object) 0);
            }
            MyProgressDialogUtil.mDialog = null;
            DeviceListFragment.mCurrentIndex = 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that failed to start has nothing to tear down
            }
        }
        server.stop();
    }

    /**
     * A user registered on the server with the code it sent and logged in on the phone, the way
     * RegisterPresenter stores a registration; returns the stored login.
     */
    public UserInfoEnity signUp(String phone, String password) {
        PushManager.getInstance().initialize(app, GetuiPushService.class);
        RegisterModel model = new RegisterModel();
        model.sendVerifyMsg(phone).toBlocking().first();
        RegisterInfoEnity registered = model.register(phone, password, server.codeFor(phone))
                .toBlocking().first().getResponse();
        UserInfoEnity user = new UserInfoEnity();
        user.setUsername(registered.getUsername());
        user.setId(registered.getId());
        user.setToken(registered.getToken());
        LoginModel.saveUerInfoEntity(user);
        return user;
    }

    /**
     * Binds a tracker of product mId (m101 C1, m201 C2, m301 C3) to the logged-in user on the
     * server, with what DeviceSettingPresenter sends (the photo DeviceSettingActivity sends when
     * none is chosen); returns the server's device.
     */
    public DeviceInfo bind(String mId, String name, String mac) {
        List<ResponseEntity<DeviceInfo>> out = new ArrayList<>();
        new DeviceSettingModel().uploadBindResultToServer(mId, "/static/images/logo_1.png", name, null, null,
                "3047", "80", mac)
                .subscribe(out::add);
        idle();
        return out.get(0).getResponse();
    }

    /** A position the phone uploads for the tracker (POST /v2/location/phone_up). */
    public static void upload(DeviceInfo device, double lon, double lat) {
        new DeviceSettingModel().uploadDeviceC1Location(device.getId(), String.valueOf(lon),
                String.valueOf(lat), "60", "0").toBlocking().first();
    }

    /** From the launcher with the stored login: the splash, the adverts skipped if shown, the main screen. */
    public MainActivity toMain() {
        launch();
        wait(Duration.ofSeconds(1));
        Activity next = next();
        if (next instanceof AdvertiseActivity) {
            click(next, "跳过");
            next = next();
        }
        return (MainActivity) next;
    }

    /** Starts the activity that the manifest names as MAIN / LAUNCHER, as the phone's launcher does. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app, found.get(0).activityInfo.name);
        return start(intent);
    }

    /** Creates, starts and resumes the activity intent names. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            reportTop(intent.getComponent());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            reportTop(null);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Recreates a started screen as the system does on a rotation; returns the new instance. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not started here: " + activity);
    }

    /**
     * The phone reports the top of the app's task: the screen being started, else the newest
     * started screen that is not finishing.
     */
    private void reportTop(ComponentName starting) {
        ComponentName top = starting;
        for (int i = started.size() - 1; top == null && i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing()) {
                top = activity.getComponentName();
            }
        }
        if (top == null) {
            return;
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Runs what the main thread has due, letting the background requests finish first: at least
     * ten rounds, then on until two rounds in a row find no request under way (within about 15 s),
     * so a busy machine gets the time its requests take.
     */
    public void idle() {
        reportTop(null);
        for (int i = 0, quiet = 0; i < 10 || (quiet < 2 && i < 250); i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requestUnderWay() ? 0 : quiet + 1;
        }
    }

    /** Rx work handed to a background thread and not yet begun, with when it was handed on. */
    private static final Map<Action0, Long> RX_WAITING = new ConcurrentHashMap<>();
    private static final AtomicInteger RX_RUNNING = new AtomicInteger();

    /**
     * The Rx work the app schedules, counted from its handing on until it ends, so that a thread
     * the machine is slow to wake still counts; work that has not begun within 2 s was cancelled.
     */
    private static Action0 watched(Action0 action) {
        Action0 watched = new Action0() {
            @Override
            public void call() {
                RX_RUNNING.incrementAndGet();
                RX_WAITING.remove(this);
                try {
                    action.call();
                } finally {
                    RX_RUNNING.decrementAndGet();
                }
            }
        };
        RX_WAITING.put(watched, System.currentTimeMillis());
        return watched;
    }

    /**
     * Whether the app has a background request under way: Rx work handed on or running, a call its
     * OkHttp client runs, or an OkHttp thread running a queued call.
     */
    private static boolean requestUnderWay() {
        long now = System.currentTimeMillis();
        RX_WAITING.values().removeIf(at -> now - at > 2000);
        if (RX_RUNNING.get() > 0 || !RX_WAITING.isEmpty()) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Rx(Io|NewThread|Computation)Scheduler-.*|OkHttp http.*")
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        try {
            Field retrofit = NetWorkHelper.class.getDeclaredField("mRetrofit");
            retrofit.setAccessible(true);
            return ((OkHttpClient) ((Retrofit) retrofit.get(NetWorkHelper.getInstance())).callFactory())
                    .dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lets time pass: the background requests under way finish first (as they would within that
     * time on a phone), then the main thread's delayed posts run, then it idles.
     */
    public void wait(Duration duration) {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    /**
     * The listener that owner handed to its AMap location client: AMap's positioning cannot make a
     * fix here, so the test hands the fixes to it. AMap passes a new listener to a thread of its
     * own, which holds it a moment later.
     */
    public static AMapLocationListener locationListener(Object owner)
            throws IllegalAccessException, InterruptedException {
        for (int i = 0; i < 100; i++) {
            AMapLocationListener found = heldListener(owner);
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no location listener in " + owner);
    }

    private static AMapLocationListener heldListener(Object owner) throws IllegalAccessException {
        Deque<Object> todo = new ArrayDeque<>();
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        todo.add(owner);
        while (!todo.isEmpty()) {
            Object o = todo.poll();
            if (!seen.add(o)) continue;
            if (o != owner && o instanceof AMapLocationListener) return (AMapLocationListener) o;
            if (o instanceof Collection) {
                todo.addAll((Collection<?>) o);
                continue;
            }
            if (o != owner && !o.getClass().getName().matches("com\\.(amap|loc)\\..*")) continue;
            for (Class<?> c = o.getClass(); !c.getName().startsWith("java."); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType().isPrimitive() || Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    Object value = f.get(o);
                    if (value != null) todo.add(value);
                }
            }
        }
        return null;
    }

    /** The activity the app asked to start last, created and resumed; null when none was asked for. */
    public Activity next() {
        Intent intent = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** The texts of the shown TextViews (buttons and fields included) under root, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is text, a clickable one first (a title may show a button's word). */
    public static View byText(View root, String text) {
        View view = byText(root, text, true);
        return view != null ? view : byText(root, text, false);
    }

    private static View byText(View root, String text, boolean clickable) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && (!clickable || root.isClickable())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The windows added to the phone's window manager: the app's overlays, toasts shown as windows, screens. */
    public List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The window showing text, or null. */
    public View windowWith(String text) {
        for (View view : windows()) {
            if (byText(view, text) != null) {
                return view;
            }
        }
        return null;
    }

    /** Clicks the view showing text and idles. */
    public void click(Activity activity, String text) {
        View view = byText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName()
                    + ": " + texts(activity.getWindow().getDecorView()));
        }
        view.performClick();
        idle();
    }

    /**
     * Clicks what shows text under root: the view itself or the nearest clickable view around it
     * (a list row, an entry with android:onClick), and idles.
     */
    public void tap(View root, String text) {
        View view = byText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Clicks the view showing text in the dialog shown last (or the row holding it), and idles. */
    public void answer(String text) {
        View view = byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * The text of the toast shown last, or null. utilcode's ToastUtils shows its toasts in an
     * overlay window of their own when the app may draw overlays: the newest of those counts first.
     */
    public static String lastToast() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY && !texts(view).isEmpty()) {
                return texts(view).get(0);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = texts(toast.getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** Writes a PNG of the activity's window to file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
