/*
 * Edits the user, child and lover profiles and checks what each stores locally and on the server.
 * The user test goes through a nickname dialog, a bottom menu for gender, the gallery pick, a crop
 * hand-off and the position switch, and reads each result back through Inside.serverUser. The
 * child test steps through the screen's input checks one toast at a time. The lover test signs up
 * two accounts, swaps the token kept in Hawk to act as each in turn, and uses LoveModePresenter to
 * send and accept the lover request before the profile screen is opened.
 */
package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.User;
import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.love.IAcceptLoverRequestView;
import cn.galvetia.vangelis.makeonec.model.love.IAddLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IGetLoverView;
import cn.galvetia.vangelis.makeonec.presenter.LoveModePresenter;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;
import cn.galvetia.vangelis.makeonec.view.inside.ChildProfileActivity;
import cn.galvetia.vangelis.makeonec.view.inside.LoveProfileActivity;
import cn.galvetia.vangelis.makeonec.view.inside.UserProfileActivity;

import com.orhanobut.hawk.Hawk;

/**
 * The profiles, edited and saved: the user's own (as the more tab opens it, avatar upload
 * included), a child's (as the child tracker's settings open it) and the lover's (as the love
 * tracker's settings open it).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A new host per test, with its app, its server and its looper helpers.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void userProfileChangesAreSavedAndTheAvatarUploaded() throws Exception {
        // After sign-up the profile shows the phone number and the not-set placeholder for fields
        // left empty.
        Inside.signUp(host, "13700016051");
        UserProfileActivity profile = host.start(new Intent(host.app, UserProfileActivity.class));
        List<String> shown = Inside.texts(profile);
        assertTrue(shown.toString(), shown.contains("13700016051"));
        assertTrue(shown.toString(), shown.contains("未设置"));

        Inside.click(host, profile, R.id.modify_nickName);
        // Fills the field of the dialog the click opened and presses its confirm button.
        Inside.answerWith(host, "小明", "确定");
        Inside.click(host, profile, R.id.rltSex);
        // Picks the female entry from the bottom menu the click opened.
        Inside.choose(host, "女");
        shown = Inside.texts(profile);
        assertTrue(shown.toString(), shown.contains("小明") && shown.contains("女"));
        assertEquals("小明", DaoUtils.getUserManagerInstance().getUserInfo().getNickName());
        // Female is stored as "girl", in the local store and on the server alike.
        assertEquals("girl", DaoUtils.getUserManagerInstance().getUserInfo().getGender());
        UserInfoEnity onServer = Inside.serverUser(host, profile);
        assertEquals("小明", onServer.getNickname());
        assertEquals("girl", onServer.getGender());

        // a picture from the gallery, cropped by the phone's crop app, becomes the avatar
        Inside.click(host, profile, R.id.mImgUser);
        Inside.choose(host, "从相册选择");
        // Pops the pick request the gallery choice made; the crop request is popped the same way
        // after it.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Delivers the gallery's answer through onActivityResult; idle then lets the screen start
        // its crop request.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        host.idle();
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is asked for the same picture the gallery returned.
        assertEquals(picked, crop.getData());
        Bitmap photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Stands in for the crop app's output: a 480×480 red JPEG written to the file in external
        // storage that the screen's result handling reads.
        File out = new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // The result carries no data, so the avatar can only come from that file.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        host.idle();
        User stored = DaoUtils.getUserManagerInstance().getUserInfo();
        // After upload the stored head is an http URL, and it must equal the server's figure URL.
        assertTrue(stored.getHead(), stored.getHead().startsWith("http"));
        assertEquals(stored.getHead(), Inside.serverUser(host, profile).getFigureurl());

        // "share my position" off
        Inside.click(host, profile, R.id.mTbtPosition);
        // Turning the position switch off stores "off" locally and on the server.
        assertEquals("off", DaoUtils.getUserManagerInstance().getUserInfo().getPositionSwitch());
        assertEquals("off", Inside.serverUser(host, profile).getPosition_display());
    }

    @Test
    public void childProfileIsCheckedBeforeItIsSaved() {
        ChildProfileActivity profile = host.start(new Intent(host.app, ChildProfileActivity.class));
        // The save checks name, then birthday, then height and weight, and each click shows the
        // toast of the first check that fails.
        Inside.click(host, profile, R.id.child_profile_ok);
        assertEquals("输入内容不合法，请重新输入", AppHost.lastToast());
        Inside.type(profile, R.id.child_profile_name, "小宝");
        Inside.click(host, profile, R.id.child_profile_ok);
        assertEquals("未选择生日", AppHost.lastToast());
        Inside.click(host, profile, R.id.child_profile_birthday);
        host.answer("确定");
        Inside.click(host, profile, R.id.child_profile_ok);
        assertEquals("未正确输入身高和体重信息", AppHost.lastToast());

        Inside.type(profile, R.id.child_profile_height, "110");
        Inside.type(profile, R.id.child_profile_weight, "20");
        Inside.click(host, profile, R.id.child_profile_sex_woman);
        int toasts = ShadowToast.shownToastCount();
        Inside.click(host, profile, R.id.child_profile_ok);
        // No new toast means every check passed and the save went ahead.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void loverProfileIsShownAndSaved() {
        // A plain activity serves as the context of the presenter made below.
        Activity screen = host.start(new Intent(host.app, Activity.class));
        Inside.signUp(host, "13700016053");
        // Each sign-up overwrites the token in Hawk, so each token is read right after its own
        // sign-up.
        String loverToken = Hawk.get("hawk_key_user_token");
        Inside.signUp(host, "13700016052");
        String userToken = Hawk.get("hawk_key_user_token");
        // asked, and accepted from the push's dialog
        Inside.Calls calls = new Inside.Calls();
        LoveModePresenter love = new LoveModePresenter(screen);
        love.setAddLoverListener(calls.of(IAddLoverView.class));
        // The birthday is sent in seconds; the profile later shows it from 946656000000 ms, the
        // same value times 1000.
        love.addLover("小红", 946656000, "13700016053");
        calls.await(host, "addLoverSuccess");
        // With the lover's token in Hawk, the accept request is made as the asked account.
        Hawk.put("hawk_key_user_token", loverToken);
        love.setAcceptLoverRequestView(calls.of(IAcceptLoverRequestView.class));
        // The request id the server keeps under the asked phone is parsed as an int for the accept
        // call.
        love.acceptLoverRequest(Integer.parseInt(host.server.old.loverRequestFor("13700016053")), "", 0);
        calls.await(host, "acceptSuccess");
        // Switching back to the user's token makes the profile screen below load as the user.
        Hawk.put("hawk_key_user_token", userToken);

        LoveProfileActivity profile = host.start(new Intent(host.app, LoveProfileActivity.class));
        List<String> shown = Inside.texts(profile);
        assertTrue(shown.toString(), shown.contains("小红"));
        assertTrue(shown.toString(), shown.contains(TimeFormatUtil.millis2String(946656000000L)));
        assertTrue(shown.toString(), shown.contains("13700016053"));

        Inside.type(profile, R.id.love_profile_name, "红红");
        // Saves the renamed lover, then reads the lover back from the server to check that the new
        // name arrived.
        Inside.click(host, profile, R.id.love_profile_ok);
        love.setGetLoverView(calls.of(IGetLoverView.class));
        love.getLoverProfile();
        LoverEntity lover = calls.await(host, "getLoverSuccess");
        assertEquals("红红", lover.getLover_name());
    }
}
