package cn.galvetia.vangelis.makeonec;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app as a phone would under Robolectric, following each activity it
 * starts; for each screen prints the activity's name and texts and writes a PNG under target/screens/.
 * Where a screen waits for its user, it plays the user: skips the adverts, registers with the code
 * the server replacement sent, then opens each tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String PHONE = "13800138000";
    private static final int[] TABS = {R.id.rb_location, R.id.rb_circle, R.id.rb_mine, R.id.rb_device};
    private AppHost host;
    private int count;
    private boolean registered;
    private int tab;

    @Test
    public void start() throws Exception {
        host = new AppHost();
        Activity screen = show(host.launch());
        for (int step = 0; step < 20; step++) {
            host.wait(Duration.ofSeconds(2));
            Activity next = host.next();
            if (next == null) {
                next = actAsUser(screen);
                if (next == null) {
                    break;
                }
            }
            screen = show(next);
        }
        host.stop();
    }

    /** What a user does on a screen that waits for input; returns the screen that follows. */
    private Activity actAsUser(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        if (name.equals("AdvertiseActivity")) {
            host.click(screen, "跳过");
            return host.next();
        }
        if (name.equals("LoginActivity") && !registered) {
            host.click(screen, "快速注册");
            return host.next();
        }
        if (name.equals("RegisterActivity")) {
            registered = true;
            type(screen, R.id.acet_account, PHONE);
            host.click(screen, "获取验证码");
            type(screen, R.id.acet_verify_code, host.server.codeFor(PHONE));
            type(screen, R.id.acet_pwd, "123456");
            ((CheckBox) screen.findViewById(R.id.cb_declaration)).setChecked(true);
            host.click(screen, "注册");
            return host.next();
        }
        if (name.equals("MainActivity") && tab < TABS.length) {
            screen.findViewById(TABS[tab++]).performClick();
            host.idle();
            return screen;
        }
        return null;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private Activity show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + name + ": " + AppHost.texts(screen.getWindow().getDecorView()));
        AppHost.screenshot(screen, new File("target/screens/" + (++count) + "-" + name + ".png"));
        return screen;
    }
}
