/*
 * Signs up a user through the host, opens the account screen from the mine tab and drives it like
 * a user, then checks the results on the server as well as on screen. The first test edits the
 * nickname through a dialog. It walks the photo flow by handing results to the pick and crop
 * intents the screen starts, then reads the profile back through MineModel. The second test binds
 * a device, writes a cache file and logs out. It then checks that the stored user, the device rows
 * and the file are gone, that BleService was stopped, and that the old token gets code 401.
 */
package cn.galvetia.vangelis.makeonec.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.model.main.mine.MineModel;
import cn.galvetia.vangelis.makeonec.service.BleService;
import cn.galvetia.vangelis.makeonec.view.activity.login.ForgetPwdActivity;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.AccountInformationActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;

/**
 * The account screen opened from the mine tab: the nickname and the photo (album, crop, upload)
 * change on the server, the password page opens for the account, and logging out leaves nothing
 * of the user on the phone or valid on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Goes to the main screen, switches to the mine tab and opens the account row; the cast fails
     * if anything else starts next.
     */
    private AccountInformationActivity openAccount() {
        MainActivity main = host.toMain();
        View mine = Phone.tab(host, main, R.id.rb_mine, MineFragment.TAG);
        mine.findViewById(R.id.rl_account_info).performClick();
        host.idle();
        return (AccountInformationActivity) host.next();
    }

    /**
     * Clicks the view, then runs the looper so that dialogs and started activities are ready for
     * the next step.
     */
    private void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        host.idle();
    }

    @Test
    public void changesNicknamePhotoAndOpensThePasswordPage() throws Exception {
        host.signUp("13900000086", "123456");
        AccountInformationActivity account = openAccount();

        tap(account, R.id.user_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("小明");
        // Confirming the dialog must put the typed name on the account screen's label.
        host.answer("确定");
        assertEquals("小明", ((TextView) account.findViewById(R.id.tv_user_name)).getText().toString());

        // the photo: "from the album", the gallery returns a picture, the crop app writes its output
        tap(account, R.id.user_headimg);
        // The dialog's choices are found by type, by a depth-first walk of its decor view;
        // clicking position 1 picks the album.
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(null, 1, 1);
        host.idle();
        ShadowActivity shadow = shadowOf(account);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a content URI; receiving it makes the screen start the crop
        // intent read next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries no data, so the picture is written first to picture_crop.jpg in
        // the screen's cache directory, where the upload takes it from.
        Files.write(new File(account.getCacheDir(), "picture_crop.jpg").toPath(), Phone.PICTURE);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        host.idle();
        // A blocking read of the profile from the server; the photo URL must serve exactly the
        // bytes that were written.
        UserInfoEnity me = new MineModel().fetchUserInfo().toBlocking().first().getResponse();
        assertEquals("小明", me.getNickname());
        assertArrayEquals(Phone.PICTURE, Phone.fetch(me.getFigureurl()));
        // The screen's result intent carries the updated user under device_info, with the same
        // photo URL, for the screen that opened it.
        UserInfoEnity result = shadow.getResultIntent().getParcelableExtra("device_info");
        assertEquals(me.getFigureurl(), result.getFigureurl());

        tap(account, R.id.change_pass);
        // The password page opens with the signed-up phone number filled in, and its title is for
        // changing the password.
        ForgetPwdActivity password = (ForgetPwdActivity) host.next();
        assertEquals("13900000086", ((TextView) password.findViewById(R.id.acet_account)).getText().toString());
        assertTrue(AppHost.texts(password.getWindow().getDecorView()).contains("修改密码"));
    }

    @Test
    public void logOutClearsThePhoneAndTheServerSession() throws Exception {
        // The token is kept so the server can be asked again after logout.
        String token = host.signUp("13900000087", "123456").getToken();
        // Binding one device gives the device table a row, so logout can be seen to empty it.
        host.bind("m201", "钥匙", "C2:00:00:00:08:07");
        AccountInformationActivity account = openAccount();
        DeviceTableOperator devices = new DeviceTableOperator(host.app);
        assertEquals(1, devices.queryDevices().size());
        // A file in the app cache, which logout must delete.
        File cached = new File(host.app.getCacheDir(), "page.html");
        Files.write(cached.toPath(), new byte[]{1});

        tap(account, R.id.out_login);
        host.answer("确定");
        // After confirming, the login screen opens and no user info is stored.
        assertTrue(host.next() instanceof LoginActivity);
        assertNull(LoginModel.getUserInfoEnity());
        assertTrue(devices.queryDevices().isEmpty());
        assertFalse(cached.exists());
        // getNextStoppedService returns each recorded stop once, then null. Collecting every class
        // name lets the check pass whatever else was stopped, in any order.
        Set<String> stopped = new HashSet<>();
        for (Intent i; (i = shadowOf(host.app).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(BleService.class.getName()));
        // the old session is gone on the server
        String answer = new String(Phone.fetch("http://api.tracker.example/v2/user/get?submit=1", token), "UTF-8");
        assertTrue(answer, answer.contains("\"code\":401"));
    }

    /**
     * Depth-first search, root included, for the first view of the given type; it returns null
     * when the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
