package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.AddFenceActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.NewWebActivity;
import cn.galvetia.vangelis.makeonec.widget.PersonalJs;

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
    public void webPageLoadsTheLocalPageWithItsBridge() {
        NewWebActivity screen = host.start(new Intent(host.app, NewWebActivity.class));
        WebView web = screen.findViewById(R.id.web);
        assertEquals("file:///android_asset/test.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the page calls window.test.getMessage()
        ((PersonalJs) shadowOf(web).getJavascriptInterface("test")).getMessage();
        host.idle();
        assertEquals("dianj", AppHost.lastToast());
    }
}
