/*
 * Starts two screens under Robolectric and checks what they show. The fence screen must have its
 * title among the texts of its views. The web screen must load a local asset page with JavaScript
 * on. Its button's call is parsed out of the page source and made by reflection on the object the
 * screen registered under that name, ending in a toast.
 */
package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.AddFenceActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.NewWebActivity;

/** The two screens that take no extras: the fence title page, and the web page with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void addFenceShowsItsTitle() {
        Activity screen = host.start(new Intent(host.app, AddFenceActivity.class));
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("添加围栏"));
    }

    @Test
    public void webPageLoadsTheLocalPageWhoseButtonReachesTheBridge() throws Exception {
        NewWebActivity screen = host.start(new Intent(host.app, NewWebActivity.class));
        WebView web = screen.findViewById(R.id.web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/test.html", url);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        String page;
        try (InputStream in = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // the page's button calls window.<name>.<method>(); the WebView runs it on the object the
        // screen added under that name, if the method is open to pages
        Matcher call = Pattern.compile("<button[^>]*onclick=\"(?:window\\.)?(\\w+)\\.(\\w+)\\(\\)").matcher(page);
        // The page source is the failure message, so a page with no matching button call is
        // printed whole.
        assertTrue(page, call.find());
        Object bridge = shadowOf(web).getJavascriptInterface(call.group(1));
        // getMethod with no parameter types finds only a public method taking no arguments,
        // matching the page's empty call; a missing one throws NoSuchMethodException and fails the
        // test.
        Method method = bridge.getClass().getMethod(call.group(2));
        assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
        // The method is called directly on the bridge object in place of the page's script.
        method.invoke(bridge);
        // Runs pending main-thread work so anything the bridge method posted has happened before
        // the last toast is read.
        host.idle();
        assertEquals("dianj", AppHost.lastToast());
    }
}
