package cn.galvetia.vangelis.makeonec.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import cn.galvetia.vangelis.makeonec.base.MainApplication;

/**
 * 做圆角美化用
 */

public class ShapeUtils {


    /**
     * Rectangle with square top corners and 9 dp bottom corners. The radii array holds x,y pairs
     * clockwise from the top-left.
     */
    public static Drawable genShape(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);

        /**
         *  radius 左上角X轴半径
         *  radius 左上角Y轴半径
         *  radius  右上角X轴半径
         *  radius  右上角Y轴半径
         *  radius  右下角X轴半径
         *  radius  右下角Y轴半径
         *  radius  左下角X轴半径
         *  radius  左下角Y轴半径
         */
        gd.setCornerRadii(new float[]{0, 0, 0, 0, dp2px(9f), dp2px(9f), dp2px(9f), dp2px(9f)});// 设置四个角的弧度
        return gd;
    }

    public static float dp2px(float f) {
        float scale = MainApplication.getContext().getResources().getDisplayMetrics().density;
        // The 0.5 rounds only after a cast to int. As a float it simply adds 0.5, so 9 dp at
        // density 2 gives 18.5.
        return (f * scale + 0.5f);
    }
}
