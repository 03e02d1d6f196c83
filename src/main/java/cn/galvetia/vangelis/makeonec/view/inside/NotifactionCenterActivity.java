/*
 * Lists the stored notifications in a swipe list and marks them read. onCreate binds the views,
 * creates the presenter and notification manager, and installs the delete swipe menu and the
 * listeners. onResume, and any NewsAndAdsEvent whose message is "GetMsg", reload the list from
 * DBControlPresenter, reverse it and rebuild the adapter, showing either the list or the empty
 * layout. Tapping a row opens HtmlWebActivity on its href and cancels its system notification;
 * swiping deletes it from the database and the list. EventBus registration spans onStart to
 * onStop, so events arrive only in that window.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.NewsAndAdAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.enity.eventbus.NewsAndAdsEvent;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.view.HtmlWebActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   :通知中心
 */

public class NotifactionCenterActivity extends BaseActivity {
    @BindView(R.id.new_friendList)
    SwipeMenuListView newFriendList;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.no_message_layout)
    LinearLayout noMessageLayout;
    private NewsAndAdAdapter mAdapter;

    /**
     * The click and swipe listeners index this list by row position, so it must stay in the same
     * order as the rows the adapter shows.
     */
    private List<Notify> nNewsAndAds;

    private DBControlPresenter mDBControlUtil;
    private NotificationManager mNotifyMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_response_layout);
        ButterKnife.bind(this);
        // init must run here because onResume, which follows onCreate, already uses the presenter
        // it creates.
        init();
        initSwipeMenuCreator();
        initListener();
    }

    private void initSwipeMenuCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // Converts to pixels for the current screen; for example, at density 2.0 the
                // button is 180 px wide.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.swipe_ic_delete);
                // Only one item is added, so every swipe menu has exactly one item, at index 0.
                menu.addMenuItem(deleteItem);
            }
        };
        newFriendList.setMenuCreator(creator);
    }

    private int dp2px(int dp) {
        // applyDimension multiplies by the display density and the cast truncates; for example, 90
        // dp at density 1.5 gives 135.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void initListener() {
        newFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NotifactionCenterActivity.this, HtmlWebActivity.class);
                intent.putExtra("HTML_TYPE", 7);
                intent.putExtra("HTML_URL", nNewsAndAds.get(i).getHref());
                startActivity(intent);
                // The notification ID goes through its text form and parseInt, so that text must
                // be a valid int, or a NumberFormatException is thrown.
                mNotifyMgr.cancel(Integer.parseInt(String.valueOf(nNewsAndAds.get(i).getNotifactionID())));
            }
        });
        newFriendList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the single delete item built in initSwipeMenuCreator.
                switch (index) {
                    case 0:
                        // The row is deleted from the database before it is removed from the list,
                        // because the lookup by position needs the item to still be there.
                        mDBControlUtil.deleteNotifyByDID(nNewsAndAds.get(position).getNId());
                        nNewsAndAds.remove(position);
                        mAdapter.notifyDataSetChanged();
                        // Once the last row is gone, the list is swapped for the empty-message
                        // layout.
                        if (nNewsAndAds.isEmpty()) {
                            noMessageLayout.setVisibility(View.VISIBLE);
                            newFriendList.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false lets SwipeMenuListView close the open menu after the click.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop; EventBus throws if the same subscriber is registered
        // twice without unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {

        mDBControlUtil = new DBControlPresenter();
        mNotifyMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded on every resume, so changes made while the screen was hidden
        // appear.
        nNewsAndAds = mDBControlUtil.getNotifies();

        if (nNewsAndAds.size() > 0) {
            noMessageLayout.setVisibility(View.GONE);
            newFriendList.setVisibility(View.VISIBLE);
            // The list is reversed in place before the adapter wraps it, so rows show in the
            // opposite order to the one getNotifies returns.
            Collections.reverse(nNewsAndAds);
            mAdapter = new NewsAndAdAdapter(this, nNewsAndAds);
            mAdapter.notifyDataSetChanged();
            newFriendList.setAdapter(mAdapter);
        } else {
            noMessageLayout.setVisibility(View.VISIBLE);
            newFriendList.setVisibility(View.GONE);
        }
        // Marks stored notifications as read even when the list is empty.
        mDBControlUtil.updateNotifyIsReadToTrue();
    }

    /**
     * MAIN delivery runs this on the UI thread, which is needed because it changes view visibility
     * and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAddFriendEvent(NewsAndAdsEvent event) {
        // Other messages are ignored; only "GetMsg" repeats the onResume reload.
        if (event.getMsg().equals("GetMsg")) {
            nNewsAndAds = mDBControlUtil.getNotifies();
            if (nNewsAndAds.size() > 0) {
                noMessageLayout.setVisibility(View.GONE);
                newFriendList.setVisibility(View.VISIBLE);
                Collections.reverse(nNewsAndAds);
                mAdapter = new NewsAndAdAdapter(this, nNewsAndAds);
                mAdapter.notifyDataSetChanged();
                newFriendList.setAdapter(mAdapter);
            } else {
                noMessageLayout.setVisibility(View.VISIBLE);
                newFriendList.setVisibility(View.GONE);
            }
            mDBControlUtil.updateNotifyIsReadToTrue();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

}
