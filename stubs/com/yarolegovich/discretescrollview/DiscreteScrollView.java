// Stand-in for the DiscreteScrollView library (com.yarolegovich, not served by any registry): a
// centring item picker on the support library's RecyclerView.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list that always comes to rest with one item, the current item, in its centre.
 * Listeners hear when the current item changes, when a scroll starts and ends, and how far a
 * scroll has gone between the current item and its neighbour; a transformer changes the items by
 * their distance from the centre.
 */
public class DiscreteScrollView extends RecyclerView {
    private static final int DEFAULT_TRANSITION_TIME = 150;

    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateChangeListeners = new ArrayList<>();
    private PickerLayoutManager layoutManager;
    private SnapHelper snapHelper;
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = DEFAULT_TRANSITION_TIME;
    private int currentPosition = NO_POSITION;
    private int notifiedPosition = NO_POSITION;
    private ViewHolder notifiedHolder;
    private boolean scrolling;

    public DiscreteScrollView(Context context) {
        super(context);
        init();
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        layoutManager = new PickerLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        setSlideOnFling(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE && !scrolling) {
                    scrolling = true;
                    ViewHolder holder = currentHolder();
                    if (holder != null) {
                        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
                            listener.onScrollStart(holder, currentPosition);
                        }
                    }
                } else if (newState == SCROLL_STATE_IDLE && scrolling) {
                    scrolling = false;
                    View centre = snapHelper.findSnapView(layoutManager);
                    if (centre != null) {
                        currentPosition = getChildAdapterPosition(centre);
                        ViewHolder holder = getChildViewHolder(centre);
                        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
                            listener.onScrollEnd(holder, currentPosition);
                        }
                        notifyCurrentItem();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
                if (dx != 0) {
                    notifyScroll();
                }
            }
        });
    }

    /**
     * True lets a fling pass several items; false moves at most one item a fling.
     */
    public void setSlideOnFling(boolean slideOnFling) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /** The time one item takes to move into the centre when the list is moved to an item. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    /**
     * Puts the item at position in the centre at once; the listeners hear of it once it is laid
     * out.
     */
    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count == 0 || getChildCount() == 0) {
            return;
        }
        // Side padding of half the free width lets the first and the last item reach the centre.
        int padding = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
        if (padding != getPaddingLeft() || padding != getPaddingRight()) {
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            layoutManager.scrollToPositionWithOffset(currentPosition == NO_POSITION ? 0 : currentPosition, 0);
            return;
        }
        if (currentPosition == NO_POSITION || currentPosition >= count) {
            currentPosition = currentPosition == NO_POSITION ? 0 : count - 1;
        }
        applyTransformer();
        post(new Runnable() {
            @Override
            public void run() {
                notifyCurrentItem();
            }
        });
    }

    private ViewHolder currentHolder() {
        return currentPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(currentPosition);
    }

    /** Tells the listeners of the current item unless they already heard of this holder there. */
    private void notifyCurrentItem() {
        ViewHolder holder = currentHolder();
        if (holder == null || (holder == notifiedHolder && currentPosition == notifiedPosition)) {
            return;
        }
        notifiedHolder = holder;
        notifiedPosition = currentPosition;
        for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
            listener.onCurrentItemChanged(holder, currentPosition);
        }
    }

    /**
     * How far the current item has left the centre: towards -1 as the next item comes in from the
     * right, towards 1 as the previous one comes in from the left.
     */
    private void notifyScroll() {
        ViewHolder current = currentHolder();
        if (current == null || current.itemView.getWidth() == 0) {
            return;
        }
        float offset = (centreOf(current.itemView) - centreOfList()) / current.itemView.getWidth();
        float scrollPosition = Math.max(-1f, Math.min(1f, offset));
        if (scrollPosition == 0f) {
            return;
        }
        int newPosition = scrollPosition < 0 ? currentPosition + 1 : currentPosition - 1;
        ViewHolder newHolder = findViewHolderForAdapterPosition(newPosition);
        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
            listener.onScroll(scrollPosition, currentPosition, newPosition, current, newHolder);
        }
    }

    private void applyTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float position = (centreOf(child) - centreOfList()) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    private float centreOf(View child) {
        return child.getLeft() + child.getWidth() / 2f;
    }

    private float centreOfList() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    /**
     * A horizontal linear layout whose moves to an item take the transition time for each item
     * passed and end with that item in the centre.
     */
    private class PickerLayoutManager extends LinearLayoutManager {
        PickerLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int getHorizontalSnapPreference() {
                    return SNAP_TO_START;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    View child = getChildCount() > 0 ? getChildAt(0) : null;
                    int itemWidth = child == null || child.getWidth() == 0 ? 1 : child.getWidth();
                    return Math.max(1, itemTransitionTimeMillis * Math.abs(dx) / itemWidth);
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }
}
