package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.outside.GuideActivity;
import cn.galvetia.vangelis.makeonec.view.outside.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.outside.WelcomeActivity;

/** The old version's start: the welcome countdown, the guide on the first start, then the login. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        OldApp.newProcess(host.app);
    }

    @Test
    public void firstStartShowsTheGuideThenTheLogin() throws Exception {
        Activity welcome = host.start(new Intent(host.app, WelcomeActivity.class));
        // the two-second countdown runs on its own timer
        Thread.sleep(2500);
        host.idle();
        Activity guide = host.next();
        assertTrue(String.valueOf(guide), guide instanceof GuideActivity);
        assertTrue(welcome.isFinishing());

        // the last of the three pages offers the way on
        ViewPager pages = guide.findViewById(R.id.in_viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        View next = guide.findViewById(R.id.bt_next);
        pages.setCurrentItem(2);
        host.idle();
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        host.idle();
        assertTrue(host.next() instanceof LoginActivity);

        // the next start skips the guide: no login kept, so the login comes
        host.start(new Intent(host.app, WelcomeActivity.class));
        Thread.sleep(2500);
        host.idle();
        assertTrue(host.next() instanceof LoginActivity);
    }
}
