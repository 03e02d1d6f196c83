/*
 * Drives the old main screen's more tab with data prepared in advance: a signed-up user, one news
 * notice in the local database, a 2048-byte file in the cache directory and a newer app version on
 * the test server. The test checks the account shown, the unread badge and the update dot. It then
 * clears the cache through its confirm dialog and logs out from the profile screen, after which
 * the stored token and the local user are gone. The badge helper walks the view tree to find the
 * badge the tab draws.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.view.MainActivity;
import cn.galvetia.vangelis.makeonec.view.inside.UserProfileActivity;
import cn.galvetia.vangelis.makeonec.view.outside.LoginActivity;

import com.orhanobut.hawk.Hawk;

import q.rorbin.badgeview.QBadgeView;

/** The old main screen's more tab: the user, the unread news, the cache, the update and the logout. */
@RunWith(RobolectricTestRunner.class)
public class OldMoreTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Runs before the test so MainActivity starts from a fresh-process state with
     * BleConnectService bindable.
     */
    @Before
    public void setUp() {
        OldApp.newProcess(host.app);
        OldApp.bindable(host.app, BleConnectService.class);
    }

    /** The badge drawn on the message button, found in the tab's views. */
    private static QBadgeView badge(View view) {
        // Depth-first search: a view that is itself the badge is returned at once, a group's
        // children are searched in order, and the first match found wins.
        if (view instanceof QBadgeView) {
            return (QBadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QBadgeView found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheUserNewsCacheAndUpdateAndLogsOut() throws Exception {
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, "13711140001", "secret1");
        // a news push came earlier (stored as GeTuiIntentService does), the app cached 2 KB and a
        // newer app is out
        DaoUtils.init(host.app);
        // This one stored notice is what the badge's count of 1 reflects.
        new DBControlPresenter().addNofity(new Notify(41L, 20L, "新品上市", "第二代防丢器",
                "", "http://www.example/news/41", false, 0, "2019-01-01 08:00:00"));
        try (FileOutputStream out = new FileOutputStream(new File(host.app.getCacheDir(), "pictures.bin"))) {
            // 2048 zero bytes, which the tab shows as about 2 KB.
            out.write(new byte[2048]);
        }
        // Version code 65 is the newer app on offer, which the red dot on the about entry
        // reflects.
        host.server.setLatestVersion(65, "2.0.8.9", "新版本", false, "apk".getBytes(StandardCharsets.UTF_8));

        MainActivity main = host.start(new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.main_item_more).performClick();
        host.idle();
        // Collects the texts of every view under the tab's container, so the phone number and the
        // account line can be found.
        List<String> texts = AppHost.texts(main.findViewById(R.id.main_container));
        assertTrue(texts.toString(), texts.contains("13711140001") && texts.contains("账号：13711140001"));
        assertEquals(1, badge(main.findViewById(R.id.main_container)).getBadgeNumber());
        assertEquals(View.VISIBLE, main.findViewById(R.id.about_us_red_dot).getVisibility());

        // clearing the cache, once confirmed, empties it
        TextView cache = main.findViewById(R.id.mTxtClearCache);
        // The pattern accepts 2.00KB through 9.99KB, so the 2048-byte file still matches even with
        // other small cache contents.
        assertTrue(cache.getText().toString(), cache.getText().toString().matches("[2-9]\\.\\d\\dKB"));
        host.tap(main.findViewById(R.id.main_container), "清除缓存");
        // Clearing happens only after the dialog is confirmed.
        host.answer("确定");
        assertEquals("", cache.getText().toString());
        // Every file in the cache directory is removed, not just the planted one.
        assertEquals(0, host.app.getCacheDir().listFiles().length);

        // the user's row opens the profile, whose logout ends the login on the server and the phone
        main.findViewById(R.id.more_user_info_layout).performClick();
        host.idle();
        // The activity started by clicking the row.
        Activity profile = host.next();
        assertTrue(String.valueOf(profile), profile instanceof UserProfileActivity);
        host.click(profile, "退出登录");
        // Confirms the logout dialog, after which the login screen opens.
        host.answer("确定");
        assertTrue(host.next() instanceof LoginActivity);
        // Both the stored token and the local user row are cleared.
        assertNull(Hawk.get(Old.TOKEN_KEY));
        assertNull(DaoUtils.getUserManagerInstance().getUserInfo());
    }
}
