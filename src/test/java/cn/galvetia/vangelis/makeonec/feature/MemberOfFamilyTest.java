/*
 * Covers a tracker's family-member list as the owner sees it and the invitation accepted by a
 * second account. Both accounts are signed up, with the owner last, and the tracker is bound
 * afterwards; openMembers passes the device id, MAC, SOS visibility, working mode and SPU id.
 * Acceptance is played by saving the member as the current user, agreeing to the link and then
 * saving the owner back before the refresh event is posted. Later steps act on rows of the
 * laid-out list, and each one is checked after a fresh layout.
 */
package cn.galvetia.vangelis.makeonec.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.model.main.MainModel;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.MemberOfFamilyActivity;
import cn.galvetia.vangelis.makeonec.view.dialog.AddFamilyDialog;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

/**
 * Family members of a device, opened as SettingActivity.onFamilyMemberClick opens them: inviting
 * by account, the invited user accepting, renaming, the SOS receiver switch and removal.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberOfFamilyTest {
    /**
     * The owner signs up last, and the screen is expected to show this account as its user.
     */
    private static final String OWNER = "13900000011";
    /**
     * The invited account; it must exist before the invitation.
     */
    private static final String MEMBER = "13900000012";
    @Rule
    public final AppHost host = new AppHost();
    private UserInfoEnity member;
    private UserInfoEnity owner;
    private Tracker tracker;

    @Before
    public void setUp() {
        member = host.signUp(MEMBER, "123456");
        owner = host.signUp(OWNER, "123456");
        // Bound after both sign-ups, while the owner is the account signed up most recently.
        tracker = Tracker.bind(host, "小狗", "C2:00:00:00:00:02");
    }

    private MemberOfFamilyActivity openMembers() {
        Intent intent = new Intent(host.app, MemberOfFamilyActivity.class);
        intent.putExtra("deviceId", tracker.info.getId());
        intent.putExtra("mac", tracker.info.getMac());
        // The SOS column is requested only for trackers that are not C3.
        intent.putExtra("isShowSos", !tracker.info.isC3());
        intent.putExtra("emergency", (Parcelable) tracker.mode);
        intent.putExtra("spuid", tracker.info.getSpuId());
        return host.start(intent);
    }

    /** Types the account into the add dialog the screen shows and sends the invitation. */
    private void invite(MemberOfFamilyActivity screen, String account) {
        host.click(screen, "添加");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(account);
        dialog.findViewById(R.id.ll_submit).performClick();
        host.idle();
    }

    private RecyclerView members(MemberOfFamilyActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_family);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void invitesRenamesSetsSosAndRemovesAMember() {
        MemberOfFamilyActivity screen = openMembers();
        assertEquals(OWNER, ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());

        invite(screen, MEMBER);
        assertEquals("请求成功", AppHost.lastToast());
        // The fake server keeps the invitation link per invited account; null would mean no
        // invitation was sent.
        String link = host.server.invitationFor(MEMBER);
        assertNotNull(link);

        // the invited user accepts on their phone; the push that follows refreshes the list
        LoginModel.saveUerInfoEntity(member);
        // The saved user is switched to the member for the agree call and back to the owner before
        // the refresh event, so the list reloads as the owner.
        new MainModel().agreeToAdd(link, "1").toBlocking().first();
        LoginModel.saveUerInfoEntity(owner);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataFamily));
        host.idle();
        RecyclerView list = members(screen);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).contains(MEMBER));

        SwitchButton sos = list.getChildAt(0).findViewById(R.id.sw_sos);
        // A newly accepted member starts as an SOS receiver, and switching off is sent before the
        // rename.
        assertTrue(sos.isChecked());
        sos.toggle(false);
        host.idle();

        // renaming reloads the list from the server, which keeps the SOS choice too
        members(screen).getChildAt(0).findViewById(R.id.ll_all).performLongClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("妈妈");
        rename.findViewById(R.id.tv_qd).performClick();
        host.idle();
        list = members(screen);
        assertTrue(AppHost.texts(list).contains("妈妈"));
        // After the reload the SOS switch is still off, so the server kept that choice.
        assertFalse(((SwitchButton) list.getChildAt(0).findViewById(R.id.sw_sos)).isChecked());

        members(screen).getChildAt(0).findViewById(R.id.img_close).performClick();
        // Removal is confirmed with "确定" and leaves the list empty.
        host.answer("确定");
        assertEquals(0, members(screen).getAdapter().getItemCount());
    }

    @Test
    public void refusesTheOwnAccountAndAnUnknownOne() throws InterruptedException {
        MemberOfFamilyActivity screen = openMembers();
        // Inviting the owner's own account is refused with a toast, before any error dialog.
        invite(screen, OWNER);
        assertEquals("不能添加自己为成员", AppHost.lastToast());

        Thread.sleep(AddFamilyDialog.TIME_INTERVAL + 100); // the dialog ignores a second tap that soon
        // An account that was never signed up leads to a dialog containing "添加失败".
        invite(screen, "13900000019");
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(error.getWindow().getDecorView()).contains("添加失败"));
    }
}
