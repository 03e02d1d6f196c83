/*
 * Records alarms for a bound tracker through the app's own RetrofitService, then checks how the
 * message list loads them ten at a time. The first test goes through the main screen's bell. It
 * covers the badge count, the first page, a load-more with Phone.pullUp, a delete and its reload,
 * opening one message, and the mine tab's badge. The second test starts MessageActivity with the
 * server stopped. It restarts the server on the same port to show how failed refreshes and failed
 * load-mores change the page the next pull asks for.
 */
package cn.galvetia.vangelis.makeonec.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.RetrofitService;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MessageActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;

/**
 * The messages the server recorded for the user (here: twelve "left behind" alarms of a tracker),
 * opened from the bell of the main screen: the badge, pages of ten, delete, open one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void listsPagesDeletesAndOpensMessages() {
        host.signUp("13900000081", "123456");
        host.bind("m201", "书包", "C2:00:00:00:08:01");
        RetrofitService service = NetWorkHelper.getInstance().getService();
        // Twelve alarms: one full page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            service.uploadDeviceLeave("1021", "C2:00:00:00:08:01").toBlocking().first();
        }

        MainActivity main = host.toMain();
        View devices = main.getSupportFragmentManager().findFragmentByTag(DeviceFragment.TAG).getView();
        TextView badge = devices.findViewById(R.id.tv_msg_count);
        // The bell's badge shows the server's count, 12.
        assertEquals("12", badge.getText().toString());
        devices.findViewById(R.id.rl_msg).performClick();
        host.idle();
        MessageActivity messages = (MessageActivity) host.next();

        RecyclerView list = messages.findViewById(R.id.lv_msg);
        // Only the first page is shown, ten rows; one pull up adds page 2, giving 12.
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.contains("设备脱手提醒|") && texts.contains("书包"));
        Phone.pullUp(host, list, messages.findViewById(R.id.myrf));
        assertEquals(12, list.getAdapter().getItemCount());

        // Delete on the first row asks for confirmation, answered next.
        host.tap(list.getChildAt(0), "删除");
        host.answer("确定");
        // the list is loaded again from page 1; the server holds 11 now
        assertEquals(10, list.getAdapter().getItemCount());
        Phone.pullUp(host, list, messages.findViewById(R.id.myrf));
        // One pull up after the reload brings page 2 with one row: 10 + 1 = 11.
        assertEquals(11, list.getAdapter().getItemCount());

        // Phone.tapRow opens the message in WebActivity; the id varies, so only the URL prefix is
        // checked.
        Phone.tapRow(host, list);
        WebActivity page = (WebActivity) host.next();
        String url = Phone.loadedUrl(page);
        assertTrue(url, url.startsWith("http://api.tracker.example/v2/message/detail?id="));

        View mine = Phone.tab(host, main, R.id.rb_mine, MineFragment.TAG);
        // The mine tab's own message badge must be hidden at this point.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_msg_count).getVisibility());
    }

    @Test
    public void loadsMoreAfterAFailedRefreshAndAsksAgainForAFailedPage() throws IOException {
        host.signUp("13900000082", "123456");
        host.bind("m201", "书包", "C2:00:00:00:08:02");
        RetrofitService service = NetWorkHelper.getInstance().getService();
        // Twenty-two alarms make three pages: 10, 10 and 2.
        for (int i = 0; i < 22; i++) {
            service.uploadDeviceLeave("1021", "C2:00:00:00:08:02").toBlocking().first();
        }
        // The server's port, read from the http.proxyPort system property, so that start can bring
        // it back at the same address.
        int port = Integer.getInteger("http.proxyPort");

        // the first refresh fails: the server cannot be reached
        host.server.stop();
        MessageActivity messages = host.start(new Intent(host.app, MessageActivity.class));
        RecyclerView list = messages.findViewById(R.id.lv_msg);
        View layout = messages.findViewById(R.id.myrf);
        // The first page failed, so the list is empty.
        assertEquals(0, list.getAdapter().getItemCount());

        // it is back: pulling up loads page 2
        host.server.start(port);
        Phone.pullUp(host, list, layout);
        // The list now holds page 2's ten rows only.
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.contains("设备脱手提醒|") && texts.contains("书包"));

        // a load-more that fails gives its page back: the next one asks for page 3 again
        host.server.stop();
        Phone.pullUp(host, list, layout);
        host.server.start(port);
        Phone.pullUp(host, list, layout);
        // If the failed load-more had kept its page, the next pull would ask for page 4 and add
        // nothing; page 3's two rows make 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
