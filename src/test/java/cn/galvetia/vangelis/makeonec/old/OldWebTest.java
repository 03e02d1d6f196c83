package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.HtmlWebActivity;

/** The old version's web page screen. */
@RunWith(RobolectricTestRunner.class)
public class OldWebTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        OldApp.newProcess(host.app);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensThePageItIsGiven() {
        // as the more tab opens the shop: its type names the title, the address comes with it
        Intent intent = new Intent(host.app, HtmlWebActivity.class)
                .putExtra("HTML_TYPE", 9)
                .putExtra("HTML_URL", "http://api.company.example/static/shop/index.html");
        Activity page = host.start(intent);
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("官方商店"));
        WebView web = webView(page.findViewById(R.id.webContent));
        assertEquals("http://api.company.example/static/shop/index.html", shadowOf(web).getLastLoadedUrl());

        // without an address the type's own page opens (the privacy policy)
        Activity policy = host.start(new Intent(host.app, HtmlWebActivity.class).putExtra("HTML_TYPE", 4));
        assertEquals("http://h5.company.example/privacyPolicy",
                shadowOf(webView(policy.findViewById(R.id.webContent))).getLastLoadedUrl());

        // the back arrow closes the page when it has no earlier one
        policy.findViewById(R.id.mImgBack).performClick();
        assertTrue(policy.isFinishing());
    }
}
