package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.view.HtmlWebActivity;
import cn.galvetia.vangelis.makeonec.view.inside.NotifactionCenterActivity;

/**
 * The notification center, as the more tab opens it: the notices the push stored are listed newest
 * first and count as read; one swiped aside and deleted is gone from the store; a tap opens its page
 * and takes its notification away.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void listsMarksReadDeletesAndOpensNotices() {
        // as GeTuiIntentService stores two news pushes and notifies them
        DBControlPresenter db = new DBControlPresenter();
        db.addNofity(new Notify(31L, 20L, "新品上市", "第二代防丢器", "http://img.example/logo.png",
                "http://www.example/news/31", false, 0, "2019-01-01 08:00:00"));
        db.addNofity(new Notify(32L, 21L, "周年活动", "全场八折", "http://img.example/logo.png",
                "http://www.example/news/32", false, 0, "2019-01-02 08:00:00"));
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.createNotificationChannel(new NotificationChannel("news", "news", NotificationManager.IMPORTANCE_DEFAULT));
        for (int id : new int[]{20, 21}) {
            notifications.notify(id, new Notification.Builder(host.app, "news").setContentTitle("news " + id)
                    .setSmallIcon(R.mipmap.ic_launcher).build());
        }
        assertEquals(2, db.fetchIsReadFalseFromNotifyDB());

        NotifactionCenterActivity center = host.start(new Intent(host.app, NotifactionCenterActivity.class));
        ListView list = center.findViewById(R.id.new_friendList);
        List<String> shown = AppHost.texts(list);
        assertTrue(shown.toString(), shown.indexOf("周年活动") >= 0 && shown.indexOf("周年活动") < shown.indexOf("新品上市"));
        assertTrue(shown.toString(), shown.contains("全场八折"));
        assertEquals(0, db.fetchIsReadFalseFromNotifyDB());

        // the newest swiped to the left shows its delete button, which deletes it
        View row = list.getChildAt(0);
        int y = row.getTop() + row.getHeight() / 2;
        drag(list, list.getWidth() - 20, 20, y);
        tap(list, list.getWidth() - 10, y);
        host.idle();
        assertEquals(1, db.getNotifies().size());
        assertEquals("新品上市", db.getNotifies().get(0).getTitle());
        shown = AppHost.texts(list);
        assertFalse(shown.toString(), shown.contains("周年活动"));

        // a tap opens the notice's page and takes its notification away
        row = list.getChildAt(0);
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent page = Inside.started(host);
        assertEquals(HtmlWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.example/news/31", page.getStringExtra("HTML_URL"));
        assertEquals(7, page.getIntExtra("HTML_TYPE", 0));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(21, shadowOf(notifications).getActiveNotifications()[0].getId());
    }

    /** A finger drawn across the view from x1 to x2 at height y. */
    private void drag(View view, float x1, float x2, float y) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = x1 + (x2 - x1) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x2, y, 0));
        host.idle();
    }

    /** A finger put down and lifted at x, y on the view. */
    private void tap(View view, float x, float y) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.idle();
    }
}
