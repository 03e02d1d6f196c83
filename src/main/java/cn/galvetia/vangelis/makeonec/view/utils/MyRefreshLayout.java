/*
 * Adds no behavior to the refresh layout it extends; its two constructors only pass their
 * arguments through.
 */
package cn.galvetia.vangelis.makeonec.view.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 下拉刷新、上拉加载更多的布局（列表页用）。
 */
public class MyRefreshLayout extends SmartRefreshLayout {

    public MyRefreshLayout(Context context) {
        super(context);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
