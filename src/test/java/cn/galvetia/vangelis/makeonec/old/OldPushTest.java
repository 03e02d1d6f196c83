/*
 * Hands push payloads to PushManager as the push network would, then runs each GeTuiIntentService
 * start that this causes through a Robolectric service controller. The checks then look at the
 * posted notifications, the stored news and its unread count, the screen opened by tapping a
 * notification, and the state after a logged-in-elsewhere push. One service instance is kept
 * across pushes within a test, and start ids keep counting up, as they would in a running process.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.service.getui.GeTuiIntentService;
import cn.galvetia.vangelis.makeonec.view.HtmlWebActivity;
import cn.galvetia.vangelis.makeonec.view.MainActivity;
import cn.galvetia.vangelis.makeonec.view.outside.LoginActivity;

import com.igexin.sdk.PushManager;
import com.orhanobut.hawk.Hawk;

/** The old version's push handler: a news push and a logged-in-elsewhere push, and their notifications. */
@RunWith(RobolectricTestRunner.class)
public class OldPushTest {
    /**
     * This rule gives the test its host, whose app receives the pushes and whose server holds the
     * signed-up accounts.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Built on the first matching start and reused after that, so later pushes reach the same
     * created service.
     */
    private ServiceController<GeTuiIntentService> handler;
    /**
     * Counts up from 1, one value for each start command delivered to the handler.
     */
    private int startId;

    @Before
    public void setUp() {
        // Both calls run before each test body, ahead of any sign-up or push; BleConnectService is
        // the one service made bindable here.
        OldApp.newProcess(host.app);
        OldApp.bindable(host.app, BleConnectService.class);
    }

    /** The push network hands the payload over; the starts of the old push handler run. */
    private void push(String json) {
        // Delivery must be accepted; the loop then drains every service start it queued until the
        // shadow returns null.
        assertTrue(PushManager.deliverTransmitMessage(host.app, json.getBytes(StandardCharsets.UTF_8)));
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            // Starts of other services are taken off the queue too, but they are not run.
            if (GeTuiIntentService.class.getName().equals(i.getComponent().getClassName())) {
                if (handler == null) {
                    handler = Robolectric.buildService(GeTuiIntentService.class, i).create();
                }
                handler.withIntent(i).startCommand(0, ++startId);
            }
        }
        // Work the service posted to the main looper runs here, before the caller checks anything.
        host.idle();
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification with that id is showing, and the assertNull checks
        // rely on this.
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void newsPushIsNotifiedStoredAndOpened() throws Exception {
        Old.signUp(host, Old.screen(host), "13711150001", "secret1");
        // Code 1004 carries a news item; its title must become the notification's content title.
        push("{\"code\":1004,\"response\":{\"id\":\"51\",\"title\":\"新品上市\",\"introduction\":\"第二代防丢器\","
                + "\"logoUrl\":\"\",\"href\":\"http://www.example/news/51\",\"createTime\":\"1546300800\"}}");
        Notification news = notification(GeTuiIntentService.NOTIFY_NEWS_OR_ADS_ID);
        assertNotNull(news);
        assertEquals("新品上市", shadowOf(news).getContentTitle().toString());
        // The database helper is set up before DBControlPresenter reads it; exactly one unread
        // item means the push was stored.
        DaoUtils.init(host.app);
        assertEquals(1, new DBControlPresenter().fetchIsReadFalseFromNotifyDB());

        // a tap on it opens the news page and marks the news read
        news.contentIntent.send();
        host.idle();
        Activity page = host.next();
        assertTrue(String.valueOf(page), page instanceof HtmlWebActivity);
        assertEquals("http://www.example/news/51", page.getIntent().getStringExtra("HTML_URL"));
        assertEquals(0, new DBControlPresenter().fetchIsReadFalseFromNotifyDB());
        assertNull(notification(GeTuiIntentService.NOTIFY_NEWS_OR_ADS_ID));
    }

    @Test
    public void loggedInElsewherePushEndsTheLoginHere() throws Exception {
        Old.signUp(host, Old.screen(host), "13711150002", "secret1");
        // MainActivity is brought to the front so there is a screen for the dialog checked below.
        host.start(new Intent(host.app, MainActivity.class));
        // what the main thread's work throws and nothing catches (it would end the app's process)
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is saved so the finally block can put it back, even if the push
        // throws.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Records instead of ending the run, so any crash on the main thread shows up in the
        // isEmpty assertion with its stack.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // A bare code 1002 with no response body is enough to trigger the logged-in-elsewhere
            // handling.
            push("{\"code\":1002}");
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());

        // the phone's login is gone; in front, a dialog says why, and a notification too
        assertNull(Hawk.get(Old.TOKEN_KEY));
        assertNull(DaoUtils.getUserManagerInstance().getUserInfo());
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您的账号已在其他设备登录，如非本人操作请尽快修改密码"));
        // This notification uses a different id from the news one, so it can be looked up
        // separately.
        Notification notice = notification(GeTuiIntentService.NOTIFY_OTHER_LOGIN_ID);
        assertEquals("您的账号已在其他设备登录", shadowOf(notice).getContentText().toString());

        // a tap on the notification opens the login
        notice.contentIntent.send();
        host.idle();
        // The tap on this notification must open the login screen.
        assertTrue(host.next() instanceof LoginActivity);
    }
}
