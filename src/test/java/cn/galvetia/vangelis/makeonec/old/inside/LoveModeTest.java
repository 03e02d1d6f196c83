/*
 * Covers love mode on a love tracker's details screen: the anniversary list, one anniversary added
 * and then renamed, and a lover request sent from the lover settings. Two accounts are signed up,
 * the first to be asked as the lover and the second to stay signed in and bind the tracker. The
 * added anniversary screens finish on their own; backTo then plays the details screen's return to
 * the front, since nothing here resumes it by itself, and the list is read again.
 */
package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;
import cn.galvetia.vangelis.makeonec.view.inside.AddLoveAnniversaryActivity;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.inside.LoveBindActivity;
import cn.galvetia.vangelis.makeonec.view.inside.LoveProfileActivity;

/**
 * Love mode on a love tracker's details: the anniversaries listed, one added and renamed through
 * AddLoveAnniversaryActivity, and the lover asked from the lover settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveModeTest {
    /**
     * A new host per test, with its app, its server and its looper helpers.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void anniversariesAreAddedAndListedAndTheLoverAsked() {
        String loverPhone = "13700016042";
        // The lover signs up first, so the second sign-up's token and profile are the ones left in
        // place.
        Inside.signUp(host, loverPhone);
        Inside.signUp(host, "13700016041");
        // The BLE service's binder is registered before the bind screen starts, as the bind needs
        // it.
        Inside.onBind(host, BleConnectService.class);
        LoveBindActivity bind = host.start(new Intent(host.app, LoveBindActivity.class)
                .putExtra("Mac", "C3:00:00:00:16:41").putExtra("Type", 3));
        Inside.type(bind, R.id.love_bind_name, "心意");
        Inside.click(host, bind, R.id.love_bind_ok);
        DoubleModeDetailsActivity details = (DoubleModeDetailsActivity) host.next();

        // none yet; the header adds one, on today's date
        Inside.click(host, details, R.id.love_details_anniversary);
        // The list is looked up once and read again after each return, so it must stay the same
        // view in the details screen.
        View list = details.findViewById(R.id.love_anniversary_recycler);
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).isEmpty());
        // The header of the empty anniversary list opens the add screen.
        Inside.click(host, details, R.id.header);
        AddLoveAnniversaryActivity add = (AddLoveAnniversaryActivity) host.next();
        Inside.type(add, R.id.add_anniversary_name, "相识纪念日");
        Inside.click(host, add, R.id.add_anniversary_date);
        // Confirming the date picker without changing it keeps today's date.
        host.answer("确定");
        // Formatted with the app's own utility, so the expected date matches what the screen
        // shows.
        String today = TimeFormatUtil.millis2String(System.currentTimeMillis());
        assertTrue(Inside.texts(add).contains(today));
        Inside.click(host, add, R.id.add_anniversary_ok);
        assertEquals("保存成功", AppHost.lastToast());
        assertTrue(add.isFinishing());
        // Pauses, stops, restarts, starts and resumes the details screen, so whatever it redoes on
        // returning runs before the list is read.
        Inside.backTo(host, details);
        List<String> shown = AppHost.texts(list);
        assertEquals(shown.toString(), 1, shown.size());
        // A list entry is the name, two spaces and the date.
        assertEquals("相识纪念日  " + today, shown.get(0));

        // a tap on it edits it
        host.tap(list, "相识纪念日  " + today);
        // The tap on an entry opens the same add screen, filled with that entry's name.
        AddLoveAnniversaryActivity edit = (AddLoveAnniversaryActivity) host.next();
        assertTrue(Inside.texts(edit).contains("相识纪念日"));
        Inside.type(edit, R.id.add_anniversary_name, "恋爱纪念日");
        Inside.click(host, edit, R.id.add_anniversary_ok);
        assertTrue(edit.isFinishing());
        Inside.backTo(host, details);
        // Still one entry, so saving the edit replaced the anniversary instead of adding another.
        assertEquals("[恋爱纪念日  " + today + "]", AppHost.texts(list).toString());

        // the lover settings ask the other account to be the lover
        Inside.click(host, details, R.id.love_anniversary_back);
        Inside.click(host, details, R.id.love_details_bind_lover);
        Activity profile = host.next();
        assertEquals(LoveProfileActivity.class, profile.getClass());
        Inside.type(profile, R.id.love_profile_name, "小红");
        Inside.click(host, profile, R.id.love_profile_birthday);
        host.answer("确定");
        Inside.type(profile, R.id.love_profile_username, loverPhone);
        Inside.click(host, profile, R.id.love_profile_ok);
        // The server keeps the request under the asked account's phone number, so a non-null value
        // means the request reached it.
        assertNotNull(host.server.old.loverRequestFor(loverPhone));
    }
}
