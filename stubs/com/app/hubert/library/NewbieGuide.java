// Stand-in for the NewbieGuide library (com.app.hubert, not served by any registry): a first-use
// guide drawn over the screen on Android's own views.
package com.app.hubert.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a guide page over the screen: the screen dimmed except for the highlighted views, with a
 * layout of hints on top; a tap anywhere takes it away. A guide with a label is shown once, unless
 * it is to be shown always; the labels shown are kept in the app's preferences.
 */
public class NewbieGuide {
    private static final String PREFERENCES = "NewbieGuide";
    private static final int DIM_COLOR = 0xB0000000;

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;
        private final List<HighLight> highLights = new ArrayList<>();
        private String label;
        private boolean alwaysShow;
        private int layoutRes;
        private boolean fullScreen;

        private Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder addHighLight(View view, HighLight.Type type) {
            highLights.add(new HighLight(view, type));
            return this;
        }

        /** The layout of hints drawn over the dimmed screen. */
        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** True covers the whole window, status bar included; false only the screen's content. */
        public Builder fullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /** The guide is one page, taken away by a tap. */
        public Builder asPage() {
            return this;
        }

        /**
         * Adds the guide once the screen's views are laid out (the highlighted views may not be
         * attached yet when this is called), and records the label as shown.
         */
        public void show() {
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            if (!alwaysShow && preferences.getBoolean(label, false)) {
                return;
            }
            preferences.edit().putBoolean(label, true).apply();
            final ViewGroup root = fullScreen ? (ViewGroup) activity.getWindow().getDecorView()
                    : (ViewGroup) activity.findViewById(android.R.id.content);
            final GuideLayout guide = new GuideLayout(activity, highLights);
            if (layoutRes != 0) {
                LayoutInflater.from(activity).inflate(layoutRes, guide, true);
            }
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    root.removeView(guide);
                }
            });
            root.post(new Runnable() {
                @Override
                public void run() {
                    root.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }

    /**
     * The dimmed page with a clear hole over each highlighted view.
     */
    private static class GuideLayout extends FrameLayout {
        private final List<HighLight> highLights;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];
        private final int[] ownLocation = new int[2];

        GuideLayout(Context context, List<HighLight> highLights) {
            super(context);
            this.highLights = new ArrayList<>(highLights);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setClickable(true);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearPaint.setColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(DIM_COLOR);
            getLocationInWindow(ownLocation);
            for (HighLight highLight : highLights) {
                View view = highLight.view;
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    continue;
                }
                view.getLocationInWindow(location);
                float left = location[0] - ownLocation[0];
                float top = location[1] - ownLocation[1];
                canvas.drawRect(left, top, left + view.getWidth(), top + view.getHeight(), clearPaint);
            }
            super.onDraw(canvas);
        }
    }
}
