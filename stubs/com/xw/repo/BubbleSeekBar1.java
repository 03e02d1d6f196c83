/*
 * Replacement for the xw BubbleSeekBar library (not served): a seek bar on Android's SeekBar,
 * configured through getConfigBuilder(). Drags by the user go to OnProgressChangedListener;
 * setProgress from code moves the thumb without calling it. With seekBySection or
 * autoAdjustSectionMark the thumb settles on the nearest section mark when released.
 */
package com.xw.repo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar1 extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar1 bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar1 bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar1 bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public class ConfigBuilder {
        private float min;
        private float max = 100;
        private float progress;
        private int sectionCount = 10;
        private boolean snap;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder seekBySection() {
            snap = true;
            return this;
        }

        public ConfigBuilder autoAdjustSectionMark() {
            snap = true;
            return this;
        }

        public void build() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Below API 26 the min is dropped and the bar starts at 0, unlike the library's
                // BubbleSeekBar, which keeps its min on every version.
                setMin((int) min);
            }
            setMax((int) max);
            sections = sectionCount;
            snapToSection = snap;
            BubbleSeekBar1.this.setProgress(Math.round(progress));
        }
    }

    private OnProgressChangedListener onProgressChangedListener;
    private int sections = 10;
    private boolean snapToSection;

    public BubbleSeekBar1(Context context) {
        this(context, null);
    }

    public BubbleSeekBar1(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && onProgressChangedListener != null) {
                    // The float argument is always the whole-number progress here, so no
                    // fractional value reaches the listener as in the library's float mode.
                    onProgressChangedListener.onProgressChanged(BubbleSeekBar1.this, progress, progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = getProgress();
                // Both seekBySection and autoAdjustSectionMark only snap on release here; in the
                // library, seekBySection also keeps the thumb on section marks while it is
                // dragged.
                if (snapToSection && sections > 0) {
                    float step = (getMax() - minValue()) / (float) sections;
                    int snapped = Math.round(minValue() + Math.round((progress - minValue()) / step) * step);
                    if (snapped != progress) {
                        setProgress(snapped);
                        progress = snapped;
                        if (onProgressChangedListener != null) {
                            onProgressChangedListener.onProgressChanged(BubbleSeekBar1.this, progress, progress, true);
                        }
                    }
                }
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.getProgressOnActionUp(BubbleSeekBar1.this, progress, progress);
                    onProgressChangedListener.getProgressOnFinally(BubbleSeekBar1.this, progress, progress, true);
                }
            }
        });
    }

    private int minValue() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getMin() : 0;
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return onProgressChangedListener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }
}
