/*
 * Sets a photo and a nickname on the server through the app's own models before the main screen
 * opens, then checks that the mine tab and the account screen show them. The picture is uploaded
 * from a temp file, and the URL that comes back is set as the head image. The header drawable's
 * size, 3 by 2, shows that this picture was loaded.
 */
package cn.galvetia.vangelis.makeonec.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.common.CommonModel;
import cn.galvetia.vangelis.makeonec.model.main.mine.AccountInformationModel;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.AccountInformationActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;

/**
 * The mine tab shows the profile /v2/user/get returns: the photo in the header, and the nickname
 * and account on the account screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void headerAndAccountScreenShowTheServersProfile() throws Exception {
        host.signUp("13900000085", "123456");
        // Phone.PICTURE goes to a temp file so that CommonModel can upload it as a file.
        File picture = File.createTempFile("photo", ".png");
        Files.write(picture.toPath(), Phone.PICTURE);
        String url = new CommonModel().uploadImage(picture).toBlocking().first().getResponse().getImgUrl();
        AccountInformationModel account = new AccountInformationModel();
        // Blocking calls, so the profile is changed before the main screen asks for it.
        account.changeHeadImage(url).toBlocking().first();
        account.updataUserName("小红").toBlocking().first();

        MainActivity main = host.toMain();
        View mine = Phone.tab(host, main, R.id.rb_mine, MineFragment.TAG);
        Drawable photo = ((ImageView) mine.findViewById(R.id.aciv_user_photo)).getDrawable();
        // The header drawable is 3 by 2 pixels, the size this test expects of Phone.PICTURE.
        assertEquals(3, photo.getIntrinsicWidth());
        assertEquals(2, photo.getIntrinsicHeight());

        mine.findViewById(R.id.rl_account_info).performClick();
        host.idle();
        AccountInformationActivity screen = (AccountInformationActivity) host.next();
        List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
        // The account screen lists the nickname set above and the signed-up phone number.
        assertTrue(texts.toString(), texts.contains("小红") && texts.contains("13900000085"));
    }
}
