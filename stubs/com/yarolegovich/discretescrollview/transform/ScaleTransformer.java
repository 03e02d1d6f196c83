// Stand-in for the DiscreteScrollView library (com.yarolegovich, not served by any registry): a
// centring item picker on the support library's RecyclerView.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Scales items down as they leave the centre: full size at the centre, minScale a whole item away
 * and further; they shrink towards their own centre.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float minScale = 0.8f;

    private ScaleTransformer() {
    }

    @Override
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (1f - minScale) * closeness;
        item.setPivotX(item.getWidth() * 0.5f);
        item.setPivotY(item.getHeight() * 0.5f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
