/*
 * Checks the URLs the web screen loads and the script bridge it attaches. The first test taps four
 * rows of the mine tab and compares each started screen's last WebView URL with an address
 * carrying the signed-up user's token. It then starts WebActivity directly, with a web_title and
 * an optional extra, for the pages other screens open. The second test takes the object registered
 * as "android" in the WebView and calls its methods as a page script would, checking the dialog,
 * dial intent, map chooser and finish that each one causes.
 */
package cn.galvetia.vangelis.makeonec.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.widget.MyJavascriptInterface;

/**
 * The web screen: each page its callers name by web_title loads its address with the user's token
 * (and the sign where the code builds one); the page's script reaches the app through "android".
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Taps the row and runs host.idle() before reading, then returns the last URL loaded by the
     * R.id.webview of the screen that the tap started.
     */
    private String open(View tab, int id) {
        tab.findViewById(id).performClick();
        host.idle();
        return Phone.loadedUrl(host.next());
    }

    /** WebActivity started as the device screens and the registration start it. */
    private WebActivity page(String title, String extra, String value) {
        Intent intent = new Intent(host.app, WebActivity.class).putExtra("web_title", title);
        // With a null extra name the intent carries only web_title; the yhxy page below is started
        // this way.
        return host.start(extra == null ? intent : intent.putExtra(extra, value));
    }

    @Test
    public void eachPageLoadsItsAddressWithTheToken() {
        String token = host.signUp("13900000090", "123456").getToken();
        MainActivity main = host.toMain();
        View mine = Phone.tab(host, main, R.id.rb_mine, MineFragment.TAG);
        // The double slash after the host is part of the expected string, so the URL is compared
        // exactly as built.
        assertEquals("http://api.example//v2/jd_url?accessToken=" + token, open(mine, R.id.rl_jd));
        assertEquals("http://api.web.example//v2/Instructions/index?accessToken=" + token, open(mine, R.id.rl_introduce));
        assertEquals("http://api.web.example//v2/feedback?accessToken=" + token, open(mine, R.id.rl_help_and_feed_back));
        Uri find = Uri.parse(open(mine, R.id.rl_find_people_find_thing));
        // Only the part before '?' is compared because the query holds a timestamp. The sign must
        // be the MD5 of the token followed by that same timestamp: token "abc" with timestamp
        // "1546300800" must give MD5("abc1546300800").
        assertEquals("http://api.web.example//v2/xunren_url", find.toString().substring(0, find.toString().indexOf('?')));
        assertEquals(token, find.getQueryParameter("token"));
        assertEquals(EncryptUtils.encryptMD5ToString(token + find.getQueryParameter("timestamp")),
                find.getQueryParameter("sign"));

        // One MAC goes under two extra names, "mac" for publish and "device_mac" for the device
        // pages. Parameter order differs: token first for publish, mac first for laboratory. The
        // recharge URL carries no token at all.
        String mac = "C2:00:00:00:09:00";
        assertEquals("http://api.web.example//v2/lostfound/quickAddPublish?token=" + token + "&mac=" + mac,
                Phone.loadedUrl(page("publish", "mac", mac)));
        assertEquals("http://api.web.example//v2/device/laboratory?mac=" + mac + "&token=" + token,
                Phone.loadedUrl(page("device_senior_fuc", "device_mac", mac)));
        assertEquals("http://api.web.example/recharge/index.php?mac=" + mac,
                Phone.loadedUrl(page("device_cz", "device_mac", mac)));
        assertEquals("http://api.web.example//v2/Document/index?tag=USE", Phone.loadedUrl(page("yhxy", null, null)));
    }

    @Test
    public void pageScriptReachesTheApp() {
        host.signUp("13900000092", "123456");
        // msg_content with a msg_url is used here only to get a WebActivity whose WebView has the
        // interface attached; the loaded URL is not checked.
        WebActivity page = page("msg_content", "msg_url", "http://api.tracker.example/v2/message/detail?id=1");
        MyJavascriptInterface android = (MyJavascriptInterface)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("android");

        android.mcAlert("知道了", "发布成功", "提示");
        // Texts are gathered from the whole decor view, so the check does not depend on which view
        // holds which string; the list is the failure message.
        List<String> alert = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert.toString(), alert.containsAll(Arrays.asList("知道了", "发布成功", "提示")));

        android.mcCallPhoneNumber("10086");
        Intent dial = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // With no map app installed, navigation only shows a toast. Once the package is registered
        // with the shadow package manager, the same call shows a chooser dialog instead.
        android.mcNavigation("30.25", "120.5", "家");
        assertEquals("没有地图，不能进行导航", AppHost.lastToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(host.app.getPackageManager()).installPackage(amap);
        android.mcNavigation("30.25", "120.5", "家");
        host.idle();
        // The chooser row is found by its text and its parent taken as the ListView. Clicking
        // position 0 must start an intent whose URI has the androidamap scheme and carries the
        // latitude and longitude passed above as dlat and dlon.
        ListView maps = (ListView) AppHost.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图")
                .getParent();
        maps.performItemClick(null, 0, 0);
        Uri route = shadowOf(host.app).getNextStartedActivity().getData();
        assertEquals("androidamap", route.getScheme());
        assertEquals("30.25", route.getQueryParameter("dlat"));
        assertEquals("120.5", route.getQueryParameter("dlon"));

        // The page is already finishing right after the call, with no idle in between.
        android.mcGoRootBack();
        assertTrue(page.isFinishing());
    }
}
