/*
 * Produces colours with a fixed alpha and red, green and blue channels each drawn separately from
 * the inclusive range lower..upper. Each channel uses a fresh Random.
 */
package cn.galvetia.vangelis.appdownloadlib;

import android.graphics.Color;

import java.util.Random;

public class RandomColor {
    int alpha;
    int lower;
    int upper;

    /**
     * 获取随机色
     * @param alpha 透明度
     * @param lower 下限
     * @param upper 上限
     */
    public RandomColor(int alpha, int lower, int upper) {
        // Order is checked on the raw arguments before clamping, so (255, -5, 300) passes and
        // stores lower 0 and upper 255.
        if (upper <= lower) {
            throw new IllegalArgumentException("must be lower < upper");
        }
        setAlpha(alpha);
        setLower(lower);
        setUpper(upper);
    }

    public int getColor() {
        // nextInt(upper - lower + 1) yields 0..upper-lower, so a lower of 100 and an upper of 200
        // give 100..200. The setters don't recheck order; if upper falls below lower, the bound
        // drops to zero or less and nextInt throws IllegalArgumentException.
        int r = getLower() + new Random().nextInt(getUpper() - getLower() +  1);
        int g = getLower() + new Random().nextInt(getUpper() - getLower() +  1);
        int b = getLower() + new Random().nextInt(getUpper() - getLower() +  1);

        return Color.argb(getAlpha(), r, g, b);
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Clamped into 0..255, the range Color.argb expects.
     */
    public void setAlpha(int alpha) {
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        this.alpha = alpha;
    }

    public int getLower() {
        return lower;
    }

    public void setLower(int lower) {
        if (lower < 0) {
            lower = 0;
        }
        this.lower = lower;
    }

    public int getUpper() {
        return upper;
    }

    public void setUpper(int upper) {
        if (upper > 255) {
            upper = 255;
        }
        this.upper = upper;
    }
}
