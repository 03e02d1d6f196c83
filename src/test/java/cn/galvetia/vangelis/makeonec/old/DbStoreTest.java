package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.base.BaseApplication;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Lover;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.enity.db.User;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;

/**
 * The other version's local store: the greenDAO session that the manifest's Application opens on
 * "makeonec-db", written and read the way the old screens do it (the user through DaoUtils'
 * UserManager, notices and the lover through DBControlPresenter).
 */
@RunWith(RobolectricTestRunner.class)
public class DbStoreTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void storesAndReadsUserNoticesAndLover() {
        assertSame(host.app, BaseApplication.getInstances());

        // the user, as MainActivity saves the profile and UserProfileActivity changes it
        DaoUtils.init(host.app);
        DaoUtils.getUserManagerInstance().insertOrReplaceObject(new User(7L, "13800000001", "小明",
                "http://img.example/head.png", "boy", "1546300800", "cid-1", "1", "off"));
        User user = DaoUtils.getUserManagerInstance().getUserInfo();
        assertEquals("小明", user.getNickName());
        user.setPositionSwitch("on");
        DaoUtils.getUserManagerInstance().insertOrReplaceObject(user);
        assertEquals(1, DaoUtils.getUserManagerInstance().queryAll(User.class).size());

        // a pushed notice, as GeTuiIntentService stores it; the same message twice is kept once
        DBControlPresenter db = new DBControlPresenter();
        for (int i = 0; i < 2; i++) {
            db.addNofity(new Notify(31L, 20L, "新品上市", "第二代防丢器", "http://img.example/logo.png",
                    "http://www.example/news/31", false, 0, "2019-01-01 08:00:00"));
        }
        assertEquals(1, db.fetchIsReadFalseFromNotifyDB());
        List<Notify> notices = db.getNotifies();
        assertEquals(1, notices.size());
        assertEquals("http://www.example/news/31", notices.get(0).getHref());
        db.updateNotifyIsReadToTrue();
        assertEquals(0, db.fetchIsReadFalseFromNotifyDB());

        // the lover, as GeTuiIntentService stores an accepted request (always under id 1)
        db.addLover(new Lover(1L, "13800000002", "小红", "http://img.example/lover.png", "girl", "1",
                "1546300800", "宝贝", 946656000));
        db.addLover(new Lover(1L, "13800000002", "小红", "http://img.example/lover.png", "girl", "1",
                "1546300800", "亲爱的", 946656000));
        assertEquals("亲爱的", db.getLoverProfile(1L).getLoverName());

        // what the session wrote is in the database file's tables
        Cursor rows = BaseApplication.getInstances().getDb().rawQuery(
                "SELECT (SELECT POSITION_SWITCH FROM USER WHERE U_ID = ?),"
                        + " (SELECT IS_READ FROM NOTIFY WHERE N_ID = ?),"
                        + " (SELECT COUNT(*) FROM LOVER)", new String[]{"7", "31"});
        assertTrue(rows.moveToFirst());
        assertEquals("on", rows.getString(0));
        assertEquals(1, rows.getInt(1));
        assertEquals(1, rows.getInt(2));
        rows.close();

        // deleting, as the notice list's swipe and the unbinding and logout do
        db.deleteNotifyByDID(31L);
        assertTrue(db.getNotifies().isEmpty());
        db.deleteLover(1L);
        assertNull(db.getLoverProfile(1L).get_id());
        DaoUtils.getUserManagerInstance().deleteAll(User.class);
        assertNull(DaoUtils.getUserManagerInstance().getUserInfo());
    }
}
