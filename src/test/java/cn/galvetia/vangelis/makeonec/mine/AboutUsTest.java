/*
 * Drives the about-us screen reached from the mine tab of a newly signed-up user, and checks each
 * outcome through Robolectric shadows: the version text and update dot, the two document pages,
 * and the three share ways. The helpers open, tap and share each click a view and run the looper
 * with host.idle, then read what came next. So each must be called while the about screen is in
 * front. The test sets mine before open is first used. At the end it sets a newer version on the
 * server and reopens the screen to see the dot.
 */
package cn.galvetia.vangelis.makeonec.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.AboutUsActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;

/**
 * About us: the version and the red dot of a newer one on the server, sharing the app's link
 * (copy, SMS, WeChat), the privacy and terms pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    /**
     * The link every share way must carry: copied to the clipboard, put in the SMS body, and
     * ending the text sent to WeChat.
     */
    private static final String LINK = "http://share.example/col.jsp?id=106";
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Root view of the mine tab; the test sets it before calling open(), which would throw
     * NullPointerException if it ran first.
     */
    private View mine;

    /**
     * Taps the about-us row and returns the screen it started; host.next() is cast, so any other
     * next screen fails with ClassCastException.
     */
    private AboutUsActivity open() {
        mine.findViewById(R.id.rl_about_us).performClick();
        host.idle();
        return (AboutUsActivity) host.next();
    }

    /**
     * Taps a document entry and returns the URL that the started page loaded, read by
     * Phone.loadedUrl from host.next().
     */
    private String tap(AboutUsActivity about, int id) {
        about.findViewById(id).performClick();
        host.idle();
        return Phone.loadedUrl(host.next());
    }

    /**
     * Opens the share chooser, then host.answer picks the given way by its label; the caller
     * checks what that way copied or started.
     */
    private void share(AboutUsActivity about, String way) {
        about.findViewById(R.id.app_fx).performClick();
        host.idle();
        host.answer(way);
    }

    @Test
    public void showsVersionSharesAndOpensDocuments() {
        host.signUp("13900000091", "123456");
        MainActivity main = host.toMain();
        mine = Phone.tab(host, main, R.id.rb_mine, MineFragment.TAG);
        AboutUsActivity about = open();
        // The installed version must appear among the screen texts; no newer version is set yet,
        // so the dot stays hidden and the version tap toasts that the app is current.
        assertTrue(AppHost.texts(about.getWindow().getDecorView()).contains("2.0.8.8"));
        assertEquals(View.GONE, about.findViewById(R.id.v_red).getVisibility());
        about.findViewById(R.id.rl_version).performClick();
        assertEquals("当前为最新版本", AppHost.lastToast());

        // The expected URLs keep the double slash before v2, so the whole loaded string must
        // match; the tag query picks privacy or terms of use.
        assertEquals("http://api.web.example//v2/Document/index?tag=PRIVACY", tap(about, R.id.ysxy));
        assertEquals("http://api.web.example//v2/Document/index?tag=USE", tap(about, R.id.sytk));

        share(about, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        share(about, "短信");
        Intent sms = shadowOf(host.app).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(LINK, sms.getStringExtra("sms_body"));
        // Sharing to WeChat Moments needs the app present, so a bare PackageInfo with its package
        // name is installed in the shadow package manager first.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(wechat);
        share(about, "朋友圈");
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does; the inner
        // intent must target WeChat, and its text must end with the link.
        Intent send = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));

        // Publishes a newer version on the server; merely reopening about us must now show the red
        // dot.
        host.server.setLatestVersion(65, "2.0.8.9", "修复问题", false, "apk".getBytes(StandardCharsets.UTF_8));
        assertEquals(View.VISIBLE, open().findViewById(R.id.v_red).getVisibility());
    }
}
