/*
 * Replacement for the scwang SmartRefreshLayout library (not served): a pull-to-refresh layout on
 * the support library's SwipeRefreshLayout. Pulling down at the top refreshes; pulling up by more
 * than 48dp when the content cannot scroll further down loads more, once until finishLoadmore.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Named in full: inside this class OnRefreshListener alone means SwipeRefreshLayout's own.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean loadingMore;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loadingMore = false;
        return this;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulledUp = downY - ev.getY();
                if (pulledUp > 48 * getResources().getDisplayMetrics().density && loadmoreListener != null
                        && !loadingMore && !isRefreshing() && !contentCanScrollDown()) {
                    loadingMore = true;
                    loadmoreListener.onLoadmore(this);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The content is the child added last (the refresh circle is added first). */
    private boolean contentCanScrollDown() {
        View content = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        return content != null && content.canScrollVertically(1);
    }
}
