// Stand-in for the SwichLayout animation library (com.tandong, not served by any registry): the one
// animation the app calls, on Android's view animations.
package com.tandong.swichlayout;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class SwitchLayout {
    private static final long DURATION = 500;

    /**
     * Slides view in from below its own bottom edge to where it stands, over half a second; a null
     * interpolator decelerates.
     */
    public static void getSlideFromBottom(View view, Interpolator interpolator) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        animation.setInterpolator(interpolator != null ? interpolator : new DecelerateInterpolator());
        view.startAnimation(animation);
    }
}
