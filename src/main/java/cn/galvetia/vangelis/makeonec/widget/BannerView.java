/*
 * Hosts a pager built in code whose pages are image views made from the held BannerBean list.
 * setData replaces the list, rebuilds every page, jumps to the first page and restarts the timer,
 * and attaching or detaching the view starts or stops the same timer. The timer runnable reposts
 * itself only while more than one item is held, so auto-play stops when the list has one item or
 * none and restarts only on the next setData or attach.
 */
package cn.galvetia.vangelis.makeonec.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告：每页一张 BannerBean 的图片，多于一张时每 3 秒翻到下一张，循环播放，点击回调该页的 BannerBean。
 */
public class BannerView extends FrameLayout {
    /**
     * Delay in milliseconds between page turns, and before the first turn.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager mViewPager;
    /**
     * Owned copy of the data; the adapter reads it live, so any change must be followed by
     * notifyDataSetChanged.
     */
    private final List<BannerBean> mData = new ArrayList<>();
    private OnItemClickListner mOnItemClickListner;

    /**
     * Advances one page and wraps around: with 3 items, page 2 goes to (2 + 1) % 3 = 0.
     */
    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            // With one item or none it neither turns the page nor reposts, which ends the loop.
            if (mData.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mData.size(), true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The adapter is set before anything else can run, so getAdapter() in setData never
        // returns null.
        mViewPager.setAdapter(new BannerAdapter());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<BannerBean> data) {
        mData.clear();
        // A null list leaves the banner empty.
        if (data != null) {
            mData.addAll(data);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        // Without animation, so the reset to the first page is immediate.
        mViewPager.setCurrentItem(0, false);
        // Removing first leaves a single pending runnable; posting twice would turn pages twice
        // per interval.
        removeCallbacks(mAutoPlay);
        postDelayed(mAutoPlay, AUTO_PLAY_INTERVAL);
    }

    public void setOnItemClickListner(OnItemClickListner listner) {
        mOnItemClickListner = listner;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes first for the same reason as in setData, because setData may already have posted
        // the runnable.
        removeCallbacks(mAutoPlay);
        postDelayed(mAutoPlay, AUTO_PLAY_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the runnable does not keep reposting on a detached view.
        removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // position comes from the pager and indexes the current list; bean is final, so the
            // click handler reports the item this page was built for.
            final BannerBean bean = mData.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadPicture(imageView, bean.getBannerUrl(), 0, 0, 0);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListner != null) {
                        mOnItemClickListner.onItemClick(bean);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the ImageView that instantiateItem returned.
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager destroy and re-create every page on each
         * notifyDataSetChanged instead of keeping pages that show old images.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt after setData.
            return POSITION_NONE;
        }
    }

    /**
     * Receives the BannerBean of the tapped page; while no listener is set, taps do nothing.
     */
    public interface OnItemClickListner {
        void onItemClick(BannerBean data);
    }
}
