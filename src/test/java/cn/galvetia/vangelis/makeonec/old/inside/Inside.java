package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.User;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.user.RegisterEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.device.IGetBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.other.authcode.IGetAuthCodeView;
import cn.galvetia.vangelis.makeonec.model.user.IFetchUserInfoView;
import cn.galvetia.vangelis.makeonec.model.user.IRegisterView;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.GetAuthCodePresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;

import com.igexin.sdk.PushManager;
import com.orhanobut.hawk.Hawk;

/** What the tests of the old version's inner screens share. */
final class Inside {
    private Inside() {
    }

    /** The callbacks a presenter made to a view of ours, in order: name, then arguments. */
    static final class Calls {
        private final List<Object[]> calls = new ArrayList<>();

        <T> T of(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                    : type.getSimpleName();
                        }
                        calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
                        return null;
                    }));
        }

        /** The first argument of the next callback, which must be the named one. */
        @SuppressWarnings("unchecked")
        <T> T await(AppHost host, String name) {
            for (int i = 0; i < 20 && calls.isEmpty(); i++) {
                host.idle();
            }
            assertFalse("no callback, expected " + name, calls.isEmpty());
            Object[] call = calls.remove(0);
            Object[] args = (Object[]) call[1];
            assertEquals(call[0] + Arrays.toString(args), name, call[0]);
            return args.length == 0 ? null : (T) args[0];
        }
    }

    /**
     * A user registered with the code the server sent, then signed in the way the old version
     * leaves the phone: the token in Hawk (RegisterActivity, LoginActivity) and the profile in the
     * greenDAO store (view.MainActivity). Returns the profile as stored.
     */
    static User signUp(AppHost host, String phone) {
        PushManager.getInstance().initialize(host.app, GetuiPushService.class);
        Activity screen = host.start(new Intent(host.app, Activity.class));
        Calls calls = new Calls();
        new GetAuthCodePresenter(calls.of(IGetAuthCodeView.class)).getAuthCode(screen, phone, "register");
        calls.await(host, "getAuthCodeSuccess");
        UserControlPresenter users = new UserControlPresenter(screen);
        users.setRegisterListener(calls.of(IRegisterView.class));
        users.register(screen, phone, "secret1", host.server.codeFor(phone), "username");
        RegisterEnity registered = calls.await(host, "registerSuccess");
        Hawk.put("hawk_key_user_token", registered.getToken());
        users.setFetchUserInfoListener(calls.of(IFetchUserInfoView.class));
        users.fetchUserInfo();
        UserInfoEnity info = calls.await(host, "fetchUserInfoSuccess");
        DaoUtils.init(host.app);
        DaoUtils.getUserManagerInstance().insertOrReplaceObject(new User(Long.valueOf(info.getId()),
                info.getUsername(), info.getNickname(), info.getFigureurl(), info.getGender(),
                info.getCreate_time(), info.getClien_id(), info.getStatus(), info.getPosition_display()));
        screen.finish();
        return DaoUtils.getUserManagerInstance().getUserInfo();
    }

    /** The signed-in user as the server has it now. */
    static UserInfoEnity serverUser(AppHost host, Activity screen) {
        Calls calls = new Calls();
        UserControlPresenter users = new UserControlPresenter(screen);
        users.setFetchUserInfoListener(calls.of(IFetchUserInfoView.class));
        users.fetchUserInfo();
        return calls.await(host, "fetchUserInfoSuccess");
    }

    /** The devices the server lists to the signed-in user, as view.MainActivity asks for them. */
    static List<BindDeviceEnity> serverDevices(AppHost host, Activity screen) {
        Calls calls = new Calls();
        DeviceControlPresenter devices = new DeviceControlPresenter(screen);
        devices.setGetBindDevicesView(calls.of(IGetBindDeviceView.class));
        devices.getBindDevices("1", "1000");
        return calls.await(host, "getBindDevicesSuccess");
    }

    /** The system's part when the app binds this service: it is created and its binder handed over. */
    static <S extends Service> S onBind(AppHost host, Class<S> cls) {
        S service = Robolectric.buildService(cls).create().get();
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, cls), service.onBind(new Intent(host.app, cls)));
        return service;
    }

    /** The activity the app asked to start last, without starting it. */
    static Intent started(AppHost host) {
        Intent intent = null;
        for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        return intent;
    }

    /**
     * The screen comes back to the front after the one it started has finished: paused and stopped
     * when that one came up, then started and resumed again.
     */
    static void backTo(AppHost host, Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
        host.idle();
    }

    /** Clicks the view with this id on the screen, and idles. */
    static void click(AppHost host, Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        host.idle();
    }

    /** Taps the view with this id with a finger (down and up at its middle), as a switch needs, and lets its animation end. */
    static void touch(AppHost host, Activity screen, int id) {
        View view = screen.findViewById(id);
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        host.wait(Duration.ofSeconds(1));
    }

    /** Types into the field with this id. */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Picks the entry showing text in the list of the dialog shown last (a bottom menu), and idles. */
    static void choose(AppHost host, String text) {
        View view = AppHost.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        View row = view;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.idle();
    }

    /** Types text into the field of the dialog shown last and presses its button showing sure. */
    static void answerWith(AppHost host, String text, String sure) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findEditText(root).setText(text);
        host.answer(sure);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown by the dialog shown last, or null when it is gone. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : AppHost.texts(dialog.getWindow().getDecorView());
    }

    static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }
}
