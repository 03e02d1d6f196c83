// Stand-in for the banner library's page transformer (com.youth.banner:banner is not served; its
// successor on Maven Central is built on androidx): a ViewPager.PageTransformer of the support library.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages moving to the left slide away as usual; a page coming from the right fades in and grows from
 * 75 percent of its size, as if it rose from below the current one.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0f) {
            // The current page and the ones to its left move with the swipe.
            page.setAlpha(position < -1f ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1f) {
            // The page to the right stays in place under the current one while it fades and grows in.
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(0f);
        }
    }
}
