package cn.galvetia.vangelis.makeonec.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

/** What the user of these tests does on the way to the screens of this area. */
final class Phone {
    private Phone() {
    }

    /** A red 3 x 2 PNG, the picture the user takes as a photo. */
    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");

    /** The body the server replacement answers a GET of url with (through the proxy). */
    static byte[] fetch(String url) throws IOException {
        return fetch(url, null);
    }

    /** The same with the token header the app sends (null sends none). */
    static byte[] fetch(String url, String token) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Taps a tab of the main screen and returns its fragment's view. */
    static View tab(AppHost host, MainActivity main, int tabId, String tag) {
        main.findViewById(tabId).performClick();
        host.idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    /** The URL the web screen asked its WebView to load last. */
    static String loadedUrl(Activity page) {
        return loadedUrl(page, R.id.webview);
    }

    static String loadedUrl(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Taps the row of a swipe list shown first (its content, the menus beside it). */
    static void tapRow(AppHost host, RecyclerView list) {
        ViewGroup content = list.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.R.id.swipe_content);
        content.getChildAt(0).performClick();
        host.idle();
    }

    /** Scrolls the list to its end and drags the refresh layout up, as for "load more". */
    static void pullUp(AppHost host, RecyclerView list, View layout) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.idle();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
        host.idle();
    }
}
