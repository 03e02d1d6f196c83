package cn.galvetia.vangelis.makeonec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.login.AdvertiseActivity;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;

/** The first start: the splash, the server's advert pages, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void firstStartShowsTheAdvertPagesThenLogin() {
        host.launch();
        host.wait(Duration.ofSeconds(1));
        Activity adverts = host.next();
        assertTrue(String.valueOf(adverts), adverts instanceof AdvertiseActivity);
        ViewPager pager = adverts.findViewById(R.id.vp_advertise);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());

        // a tap on a page shows the next one, a tap on the last goes on to login
        pages.getItem(0).getView().performClick();
        host.idle();
        assertEquals(1, pager.getCurrentItem());
        assertNull(host.next());
        pages.getItem(1).getView().performClick();
        host.idle();
        assertTrue(host.next() instanceof LoginActivity);

        // the pages were seen: the next start goes to login at once
        host.launch();
        assertTrue(host.next() instanceof LoginActivity);
    }
}
