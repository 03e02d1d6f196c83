/*
 * Lists the current user's published circle posts in a swipeable list with pull-to-refresh and
 * load-more, and lets each post be deleted or opened for editing. onCreate wires the list and the
 * refresh layout, then starts an automatic refresh. The refresh and load-more listeners ask the
 * presenter for a page, and the presenter answers through listContent, listLoadMore and delete.
 * The page counter and mData are shared across these callbacks, and mData mirrors the adapter's
 * rows.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.main.mine.MyPushAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.mine.MyPushContract;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.presenter.main.mine.MyPushPresenter;
import cn.galvetia.vangelis.makeonec.view.utils.MyRefreshLayout;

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
 * 我的发布
 */

public class MyPublishActivity extends BaseActivity<MyPushPresenter> implements View.OnClickListener, MyPushContract.View,
        BaseRecycleViewAdapter.OnItemClickListner<CircleBean> {

    private MyPushAdapter myPushAdapter;
    private SwipeRecyclerView mXRecycleView;
    private MyRefreshLayout myrf;
    /**
     * 1-based page last requested: reset to 1 on refresh, advanced before each load-more, and
     * stepped back when that page comes back empty.
     */
    private int page;
    private TextView tv_null_data;
    /**
     * Rows currently shown: replaced by listContent, extended by listLoadMore and shortened by
     * delete, then fed back to the adapter.
     */
    ArrayList<CircleBean> mData;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        mXRecycleView = findViewById(R.id.xr_my_publish);
        tv_null_data = findViewById(R.id.tv_null_data);
        // initView must run before autoRefresh, because it assigns myrf and installs the refresh
        // listener; autoRefresh then fires onRefresh, which loads page 1.
        initWidget();
        initView();
        myrf.autoRefresh();
    }

    private void initView() {
        myrf = (MyRefreshLayout) findViewById(R.id.myrf);
        myrf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                mPresenter.listMyPushContent(page);
            }
        });
        myrf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: after pages 1 and 2 are shown, this requests page 3. If page 3 comes
                // back empty, listLoadMore drops page back to 2, so the next pull asks for page 3
                // again.
                page++;
                mPresenter.listMyPushLoadMore(page);
            }
        });
    }

    private void initWidget() {
        mXRecycleView = (SwipeRecyclerView) findViewById(R.id.xr_my_publish);
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(MyPublishActivity.this);
                deleteItem.setWidth(200);
                deleteItem.setHeight(-1);
                deleteItem.setText("删除");
                deleteItem.setTextSize(14);
                deleteItem.setBackgroundColor(getResources().getColor(R.color.red));
                deleteItem.setTextColor(Color.WHITE);
                rightMenu.addMenuItem(deleteItem);
            }
        };
        mXRecycleView.setSwipeMenuCreator(mSwipeMenuCreator); //设置侧滑
        OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu(); //关闭侧滑菜单
                // The row's server id is looked up by adapter position and sent with that position
                // to the presenter; the row leaves the list only when delete(index) is later
                // called.
                int id = myPushAdapter.getData().get(position).getId();
                mPresenter.Delete(id, position);
            }
        };
        mXRecycleView.setOnItemMenuClickListener(mItemMenuClickListener);
        OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                return false;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                Log.e("mXRecycleView", "position:" + srcHolder.getAdapterPosition());
            }
        };
        mXRecycleView.setOnItemMoveListener(onItemMoveListener);
        mXRecycleView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row opens that post's edit URL through the base activity's
                // toWebViewActivity.
                String url = myPushAdapter.getData().get(position).getEditUrl();
                toWebViewActivity(url, true);
            }
        });
        myPushAdapter = new MyPushAdapter(this);
        mXRecycleView.setAdapter(myPushAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void listContent(ArrayList<CircleBean> datas) {
        // A null or empty first page hides the whole refresh layout, shows the empty-data text and
        // stops the refresh indicator.
        if (datas==null || datas.size()==0) {
            myrf.setVisibility(View.GONE);
            tv_null_data.setVisibility(View.VISIBLE);
            myrf.finishRefresh();
        }else {
            myrf.setVisibility(View.VISIBLE);
            tv_null_data.setVisibility(View.GONE);
            // A non-empty page replaces the list, and both the load-more and refresh indicators
            // are finished so neither is left running.
            mData = datas;
            myPushAdapter.resetData(mData);
            myrf.finishLoadmore();
            myrf.finishRefresh();
        }

    }

    @Override
    public void listLoadMore(ArrayList<CircleBean> datas) {
        // New rows are appended to both the adapter and mData so that indexes later passed to
        // delete line up with adapter positions.
        if (datas != null && !datas.isEmpty()) {
            myPushAdapter.addData(datas);
            mData.addAll(datas);
        } else {
            page--;
        }
        myrf.finishLoadmore();
        myrf.finishRefresh();
    }

    @Override
    public void delete(int index) {
        // index is a position in mData; the adapter is reset from the shortened list instead of
        // being told about one removal.
        mData.remove(index);
        myPushAdapter.resetData(mData);
    }

    @Override
    public void onItemClick(CircleBean o) {

    }
}
