/*
 * Signs up a user, goes from the main screen's mine tab to the technical-support screen and
 * long-presses its QR code image. It then checks that a non-empty picture file exists in the
 * public DCIM directory and that the last broadcast the app sent asks the media scanner to scan
 * that same file. The AppHost rule supplies the application, the sign-up and the started
 * activities.
 */
package cn.galvetia.vangelis.makeonec.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.SkillSupportActivity;

/** Technical support: the customer-service QR code, kept in the gallery on a long press. */
@RunWith(RobolectricTestRunner.class)
public class SkillSupportTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void savesTheQrCodeToTheGallery() {
        host.signUp("13900000089", "123456");
        MainActivity main = host.toMain();
        View mine = Phone.tab(host, main, R.id.rb_mine, MineFragment.TAG);
        mine.findViewById(R.id.rl_skill_support).performClick();
        host.idle();
        // The cast fails if the support row started any other screen, so this line also checks the
        // navigation.
        SkillSupportActivity support = (SkillSupportActivity) host.next();

        support.findViewById(R.id.qr_code_image).performLongClick();
        host.idle();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "欢乐号微信客服中心.jpg");
        // File.length() is 0 for a file that does not exist, so this one check covers both a
        // missing file and an empty write.
        assertTrue(saved.length() > 0);
        // Only the last broadcast is read, so the scan request must be the final broadcast after
        // the save, and its data must be the file: URI of the saved path.
        Intent scan = shadowOf(host.app).getBroadcastIntents().get(shadowOf(host.app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }
}
