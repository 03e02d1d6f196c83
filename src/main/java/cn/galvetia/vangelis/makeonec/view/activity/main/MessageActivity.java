/*
 * Shows a paged, pull-to-refresh list of messages whose data comes from MsgPresenter through the
 * MsgContract.View callbacks. A refresh sets page to 1 and calls refreshMsg, and a load-more
 * raises page and calls listMessageLoadMore. The presenter answers with refreshedData,
 * loadedMoreData, delete or onError, and each of these stops the refresh and load-more indicators.
 * Each row has a swipe delete action confirmed in a dialog, and a tap opens the row's url in
 * WebActivity. Opening the screen also clears the launcher badge count on some ROMs.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.main.MessageAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.MsgContract;
import cn.galvetia.vangelis.makeonec.entity.main.MessageBean;
import cn.galvetia.vangelis.makeonec.presenter.main.MsgPresenter;
import cn.galvetia.vangelis.makeonec.util.PhoneRom;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.view.utils.MyRefreshLayout;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.ArrayList;

/**
 * 系统消息列表
 */

public class MessageActivity extends BaseActivity<MsgPresenter> implements MsgContract.View {
    private SwipeRecyclerView mXRecycleView;
    private MessageAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private MyRefreshLayout myrf;

    /**
     * Holds the last page number requested: 1 after a refresh, raised by each load-more, and
     * lowered again when that load brings nothing or fails.
     */
    private int page;
    ArrayList<MessageBean> mData = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initWidget();
        initView();
        // autoRefresh fires the listener set in initView, so that call must come first; the
        // progress dialog is non-null here because initWidget created it.
        myrf.autoRefresh();
        if (mProgressDialog != null)
            mProgressDialog.show();
        // Resets the launcher badge count to 0 on ROMs that accept it: one through a content
        // provider call, another through a broadcast. The two other ROM checks do nothing, and any
        // other ROM gets no call.
        if (PhoneRom.isEmui()) {
            Bundle extra = new Bundle();
            extra.putString("package", "cn.galvetia.vangelis.makeonec"); // 包名
            extra.putString("class", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity"); // 启动Activity全类名
            extra.putInt("badgenumber", 0); // 未读数量

            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } else if (PhoneRom.isFlyme()) {
            // Flyme 不设置角标
        } else if (PhoneRom.isOppo()) {
            // Oppo 不设置角标
        } else if (PhoneRom.isVivo()) {
            // Vivo的角标设置方法
            Intent intentCount = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intentCount.putExtra("packageName", "cn.galvetia.vangelis.makeonec");
            intentCount.putExtra("className", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity");
            intentCount.putExtra("notificationNum", 0);
            sendBroadcast(intentCount);
        }
    }

    private void initView() {
        myrf = findViewById(R.id.myrf);
        myrf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                mPresenter.refreshMsg(page);
            }
        });
        myrf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: with pages 1 and 2 shown, page becomes 3; if page 3 comes back empty,
                // loadedMoreData sets it back to 2, so the next pull asks for 3 again.
                page = page + 1;
                mPresenter.listMessageLoadMore(page);
            }
        });

    }

    private void initWidget() {
        mXRecycleView = findViewById(R.id.lv_msg);
        // Every row gets the same single right-side delete item, whatever its view type.
        mXRecycleView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem wm = new SwipeMenuItem(MessageActivity.this);
                wm.setWidth(200);
                wm.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                wm.setText("删除");
                wm.setTextSize(14);
                wm.setBackgroundColor(getResources().getColor(R.color.red));
                wm.setTextColor(Color.WHITE);
                rightMenu.addMenuItem(wm);
            }
        });

        mXRecycleView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
                menuBridge.closeMenu();
                NewDialog newDialog = new NewDialog(MessageActivity.this);
                newDialog.setOnListener(new NewDialog.OnListener() {
                    @Override
                    public void onSelectIndex(int index) {
                        // Nothing is deleted until the dialog reports index 1; any other index
                        // leaves the item in place.
                        if (index == 1) {
                            // The item's string id is parsed to an int, so a non-numeric id throws
                            // NumberFormatException here; the position is passed along too, though
                            // delete() only reloads the list.
                            mPresenter.MessageDelete(Integer.parseInt(mAdapter.getData().get(position).getId()), position);//**传递个删除的id
                        }
                    }
                });
                newDialog.setTextView("温馨提示", "是否要删除消息", "确定", "取消");

            }
        });


        mXRecycleView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Returning false refuses every drag move; dismissals are only logged.
                return false;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                Log.e("mXRecycleView", "position:" + srcHolder.getAdapterPosition());
            }
        });

        mXRecycleView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //加载web网站
                String url = mAdapter.getData().get(position).getUrl();
                // Tapping a row opens WebActivity with the row's url under msg_url and a fixed
                // title key.
                Intent intent = new Intent(getBaseContext(), WebActivity.class);
                intent.putExtra("web_title", "msg_content");
                intent.putExtra("msg_url", url);
                startActivity(intent);

            }
        });

        // The click handlers read rows from the adapter's own data by position, not from mData.
        mAdapter = new MessageAdapter(this);
        mXRecycleView.setAdapter(mAdapter);

        mProgressDialog = ProgressDialog.initGrayDialog(this);
        mProgressDialog.setMessage("");
    }

    @Override
    public void refreshedData(ArrayList<MessageBean> msgList) { //刷新
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        // loadedMoreData appends to mData, which stays an empty list until a refresh sets it.
        this.mData = msgList;
        // A refresh replaces the whole list and stops both indicators, because refreshes started
        // by onCreate or delete also end here.
        mAdapter.resetData(mData);
        myrf.finishLoadmore();
        myrf.finishRefresh();
    }

    @Override
    public void loadedMoreData(ArrayList<MessageBean> all) {
        //加载更多
        if (all == null || all.isEmpty()) {
            // A null or empty page lowers page, so the next load-more asks for the same page
            // number again.
            this.page--;
        } else {
            mData.addAll(all);
            mAdapter.addData(all);
        }
        myrf.finishLoadmore();
        myrf.finishRefresh();
    }

    @Override
    public void delete(int posittion) {
        // After a delete, the list reloads from page 1 instead of removing the row locally, so the
        // position argument is unused.
        myrf.autoRefresh();
    }

    @Override
    public void onError() {
        // On error the dialog and indicators are stopped, a failed load-more gives back its page,
        // and the list is left as it was.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        if (myrf.isLoading())
            this.page--;
        myrf.finishLoadmore();
        myrf.finishRefresh();
    }

}
