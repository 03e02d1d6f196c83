/*
 * Opens the circle tab for a newly signed-up user and checks what it shows and where each entry
 * leads. Pages that start are read through Phone.loadedUrl on host.next(). The URL of the page
 * embedded in the main screen must carry the token and a sign made from the token and its
 * timestamp. The second test sends a pull-down gesture by hand and checks that the feed still
 * holds four items afterwards.
 */
package cn.galvetia.vangelis.makeonec.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.circle.CircleFragment;

/**
 * The circle tab: the lost-and-found categories, the banner of place 2, the feed and the embedded
 * page, each opening its page; a pull-down refresh shows the feed once.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void showsCategoriesBannerAndFeedAndOpensThem() {
        String token = host.signUp("13900000082", "123456").getToken();
        MainActivity main = host.toMain();
        View circle = Phone.tab(host, main, R.id.rb_circle, CircleFragment.TAG);
        List<String> texts = AppHost.texts(circle);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("寻人", "寻物", "寻宠")));
        RecyclerView feed = circle.findViewById(R.id.srv_content);
        // The feed holds four items; the pull-down test expects the same count after its refresh.
        assertEquals(4, feed.getAdapter().getItemCount());

        // The main screen's web view loads the embedded page; its path is compared with double
        // slashes collapsed.
        Uri snack = Uri.parse(Phone.loadedUrl(main, R.id.webview));
        assertEquals("/v2/zhiliao_url", snack.getPath().replace("//", "/"));
        assertEquals(token, snack.getQueryParameter("token"));
        // sign must equal the MD5 hex of the token followed by that URL's timestamp; for example,
        // token abc and timestamp 100 are hashed as abc100.
        assertEquals(EncryptUtils.encryptMD5ToString(token + snack.getQueryParameter("timestamp")),
                snack.getQueryParameter("sign"));

        host.tap(circle, "寻人");
        // The first category opens a lostfound list with type=1 and the user's token appended.
        assertEquals("http://api.tracker.example/v2/lostfound/index?type=1&token=" + token,
                Phone.loadedUrl(host.next()));

        // The banner's first child holds its pages; clicking the first page must open the URL of
        // the first advert the service lists for place 2.
        ViewGroup pager = (ViewGroup) ((ViewGroup) circle.findViewById(R.id.afiv_advertise)).getChildAt(0);
        pager.getChildAt(0).performClick();
        host.idle();
        AdvertiseBean first = NetWorkHelper.getInstance().getService().listAdvertise("2").toBlocking().first()
                .getResponse().get(0);
        assertEquals(first.getUrl(), Phone.loadedUrl(host.next()));

        // A feed row opens a lostfound detail page; the id varies, so only the prefix is checked.
        feed.getChildAt(0).performClick();
        host.idle();
        String post = Phone.loadedUrl(host.next());
        assertTrue(post, post.startsWith("http://api.tracker.example/v2/lostfound/detail?id="));
    }

    @Test
    public void pullDownRefreshShowsTheFeedOnce() {
        host.signUp("13900000083", "123456");
        MainActivity main = host.toMain();
        RecyclerView feed = Phone.tab(host, main, R.id.rb_circle, CircleFragment.TAG).findViewById(R.id.srv_content);
        // Down at y=10, a move to y=400 after 50 ms and the up at 100 ms make a 390-pixel pull,
        // fed straight to the feed's onTouchEvent.
        long t = SystemClock.uptimeMillis();
        feed.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        feed.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        feed.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // Running the looper lets the refresh finish; if rows were appended instead of replaced,
        // the count would be eight.
        host.idle();
        assertEquals(4, feed.getAdapter().getItemCount());
    }
}
