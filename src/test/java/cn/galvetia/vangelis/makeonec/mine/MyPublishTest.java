/*
 * Adds two posts for the signed-up account on the server, opens my posts from the mine tab and
 * checks the list, a delete and opening a post. After the delete, the remaining posts are read
 * back through MyPushModel with the stored token. So the removal is checked on the server, not
 * only in the adapter.
 */
package cn.galvetia.vangelis.makeonec.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.model.main.mine.MyPushModel;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MyPublishActivity;

/** My posts, opened from the mine tab: only the user's own posts, delete one, open one. */
@RunWith(RobolectricTestRunner.class)
public class MyPublishTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void listsDeletesAndOpensOwnPosts() {
        host.signUp("13900000088", "123456");
        // Both posts belong to the signed-up phone, so the list must show exactly these two.
        host.server.addPost("13900000088", "寻物", "丢失蓝色雨伞", "地铁二号线上遗失。", "杭州市西湖区");
        host.server.addPost("13900000088", "寻宠", "寻找白色小狗", "小区门口走失。", "杭州市上城区");
        MainActivity main = host.toMain();
        View mine = Phone.tab(host, main, R.id.rb_mine, MineFragment.TAG);
        mine.findViewById(R.id.rl_my_publish).performClick();
        host.idle();
        MyPublishActivity posts = (MyPublishActivity) host.next();

        RecyclerView list = posts.findViewById(R.id.xr_my_publish);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> texts = AppHost.texts(list);
        // A title not added here must not show: the list holds only this user's posts.
        assertTrue(texts.toString(), texts.contains("寻找白色小狗") && !texts.contains("寻找走失老人"));

        // Row 0 is the second post added; after it is deleted, the first one added is what
        // remains.
        host.tap(list.getChildAt(0), "删除");
        assertEquals(1, list.getAdapter().getItemCount());
        // Page "1" of the user's posts, asked with the stored token.
        List<CircleBean> left = new MyPushModel().listMyPush("1", LoginModel.getToken()).toBlocking().first();
        assertEquals(1, left.size());
        assertEquals("丢失蓝色雨伞", left.get(0).getTitle());

        Phone.tapRow(host, list);
        // Tapping the remaining row opens the edit URL the server gives for it.
        assertEquals(left.get(0).getEditUrl(), Phone.loadedUrl(host.next()));
    }
}
