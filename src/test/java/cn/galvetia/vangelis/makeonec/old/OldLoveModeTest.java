/*
 * Covers the love mode calls of LoveModePresenter against the server. In the first test the user
 * asks a lover by phone number. The test then switches to the lover to accept with the request id
 * the test server recorded, and back to the user to read, change, message and leave the lover,
 * after which the lover has none. The second test takes one anniversary from an empty list through
 * add, read, list, change and delete, back to an empty list. Failures are checked through the
 * arguments their fail callbacks receive.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;
import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;
import cn.galvetia.vangelis.makeonec.model.love.IAcceptLoverRequestView;
import cn.galvetia.vangelis.makeonec.model.love.IAddAnniversaryView;
import cn.galvetia.vangelis.makeonec.model.love.IAddLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IDeleteAnniversaryView;
import cn.galvetia.vangelis.makeonec.model.love.IDeleteLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IGetAllAnniversaryView;
import cn.galvetia.vangelis.makeonec.model.love.IGetAnniversaryByIDView;
import cn.galvetia.vangelis.makeonec.model.love.IGetLoverView;
import cn.galvetia.vangelis.makeonec.model.love.ISendMissToLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IUpdateAnniversary;
import cn.galvetia.vangelis.makeonec.model.love.IUpdateLoverView;
import cn.galvetia.vangelis.makeonec.presenter.LoveModePresenter;

/** The old version's love mode: a lover asked by phone number and accepted, and anniversaries. */
@RunWith(RobolectricTestRunner.class)
public class OldLoveModeTest {
    /**
     * Passed as the lover's birthday and expected back as its decimal string.
     */
    private static final int BIRTHDAY = 946656000;
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void acceptedLoverIsShownChangedMissedAndLeft() {
        Activity screen = Old.screen(host);
        Old.User lover = Old.signUp(host, screen, "13700010001", "secret1");
        Old.User user = Old.signUp(host, screen, "13700010002", "secret1");
        Views views = new Views();
        LoveModePresenter love = new LoveModePresenter(screen);

        love.setGetLoverView(views.of(IGetLoverView.class));
        love.getLoverProfile();
        // Before any lover exists, the failure's second argument is the message that no lover is
        // bound.
        assertEquals("你还没有绑定恋人", views.await(host, "getLoverFail")[1]);
        // as LoveProfileActivity adds one
        love.setAddLoverListener(views.of(IAddLoverView.class));
        // Asked by the current account, the user who signed up last, giving a name and birthday
        // for the lover.
        love.addLover("小红", BIRTHDAY, lover.phone);
        views.await(host, "addLoverSuccess");

        // the asked user accepts from the push's dialog (GeTuiIntentService), with the request's id
        Old.use(lover);
        love.setAcceptLoverRequestView(views.of(IAcceptLoverRequestView.class));
        // The test server's record of the request sent to this phone supplies the id, as a string
        // parsed to int; the 0 passed here comes back as the accepted entity's birthday.
        love.acceptLoverRequest(Integer.parseInt(host.server.old.loverRequestFor(lover.phone)), "", 0);
        LoverEntity accepted = views.first(host, "acceptSuccess");
        // The accepter sees the asker's phone as the lover's username.
        assertEquals(user.phone, accepted.getUsername());
        assertEquals("0", accepted.getBirthday());

        Old.use(user);
        love.getLoverProfile();
        LoverEntity mine = views.first(host, "getLoverSuccess");
        assertEquals(lover.phone, mine.getUsername());
        assertEquals("小红", mine.getLover_name());
        // The asker still sees the name and birthday given when asking.
        assertEquals(String.valueOf(BIRTHDAY), mine.getBirthday());
        assertNotNull(mine.getCreate_time());
        love.setUpdateLoverListener(views.of(IUpdateLoverView.class));
        // The birthday is moved 86400 past the first one; the updated entity echoes both the new
        // name and the new birthday.
        love.updateLoverProfile("红红", BIRTHDAY + 86400);
        LoverEntity updated = views.first(host, "updateLoverSuccess");
        assertEquals("红红", updated.getLover_name());
        assertEquals(String.valueOf(BIRTHDAY + 86400), updated.getBirthday());
        love.sendMissListener(views.of(ISendMissToLoverView.class));
        love.sendMissToLover();
        views.await(host, "sendMissSuccess");

        love.setDeleteLoverListener(views.of(IDeleteLoverView.class));
        // Deleted from the user's side; the lover's next read shows the bond gone for both.
        love.deleteLover();
        views.await(host, "deleteLoverSuccess");
        Old.use(lover);
        love.getLoverProfile();
        // With no lover left, the failure's first argument is the code 513.
        assertEquals(513, views.await(host, "getLoverFail")[0]);
    }

    @Test
    public void anniversaryIsAddedReadChangedAndDeleted() {
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, "13700010003", "secret1");
        Views views = new Views();
        LoveModePresenter love = new LoveModePresenter(screen);

        love.setGetAllAnniversaryListener(views.of(IGetAllAnniversaryView.class));
        // Page 1 with a page size of 1000; with no anniversaries the "empty" callback fires
        // instead of the success.
        love.getAllAnniversary(1, 1000);
        views.await(host, "empty");
        love.setAddAnniversaryListener(views.of(IAddAnniversaryView.class));
        // Title, text and a remind time given as a number.
        love.addAnniversary("相识纪念日", "第一次见面", 1500000000);
        // The id arrives as a string and is parsed for the calls that take an int.
        int id = Integer.parseInt(views.<AnniversaryEntity>first(host, "addAnniversarySuccess").getId());

        love.setGetAnniversaryByIDListener(views.of(IGetAnniversaryByIDView.class));
        love.getAnniversaryByID(id);
        assertEquals("相识纪念日", views.<AnniversaryEntity>first(host, "getAnniversarySuccess").getTitle());
        // as LoveDetailsAnniversaryFragment reads them all
        love.getAllAnniversary(1, 1000);
        List<AnniversaryEntity> all = views.first(host, "getAllAnniversarySuccess");
        assertEquals(1, all.size());
        // The remind time comes back as the decimal string of the number sent.
        assertEquals("1500000000", all.get(0).getRemind_time());

        love.setUpdateAnniversaryListener(views.of(IUpdateAnniversary.class));
        // A new title and remind time with empty text; the result echoes the new values.
        love.updateAnniversary(id, "相恋纪念日", "", 1600000000);
        AnniversaryEntity changed = views.first(host, "updateAnniversarySuccess");
        assertEquals("相恋纪念日", changed.getTitle());
        assertEquals("1600000000", changed.getRemind_time());

        love.setDeleteAnniversaryListener(views.of(IDeleteAnniversaryView.class));
        love.deleteAnniversaryByID(id);
        views.await(host, "deleteAnniversarySuccess");
        love.getAnniversaryByID(id);
        // Reading a deleted anniversary fails with the message that reading the data failed.
        assertEquals("读取数据失败", views.await(host, "getAnniversaryFail")[0]);
        love.getAllAnniversary(1, 1000);
        views.await(host, "empty");
    }
}
