/*
 * Replacement for the jcodecraeer XRecyclerView library (not served): a RecyclerView (vertical
 * LinearLayoutManager unless one is set) with pull-to-refresh and load-more. Pulling down at the
 * top drags the list; released past 64dp it calls onRefresh and stays lowered until
 * refreshComplete. Scrolling to the last item calls onLoadMore, once until refreshComplete.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Unlike the library, which shows its own refresh header and loading footer, this stub adds no
 * header or footer views; a pull moves the whole list down by its translation.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private float pulled;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** Ends a refresh or a load-more: the list goes back up and the next load can start. */
    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
        animate().translationY(0).setDuration(200).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!pullRefreshEnabled || refreshing || loadingListener == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (!canScrollVertically(-1) && (dy > 0 || pulled > 0)) {
                    pulled = Math.max(0, pulled + dy / 2);
                    setTranslationY(pulled);
                    if (pulled > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulled > 0) {
                    float density = getResources().getDisplayMetrics().density;
                    if (pulled > 64 * density && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        animate().translationY(48 * density).setDuration(200).start();
                        pulled = 0;
                        loadingListener.onRefresh();
                    } else {
                        pulled = 0;
                        animate().translationY(0).setDuration(200).start();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadingMoreEnabled || loadingListener == null || refreshing
                || loadingMore || getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1
                && canScrollVertically(-1)) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
