/*
 * Stand-in for vondear RxTools (not served by any registry): a dialog with a title, a message and
 * one "确定" button (which closes it until the app sets its own listener), on Android's widgets.
 */
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSure extends RxDialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mSure;

    public RxDialogSure(Context context) {
        super(context);
        LinearLayout root = column(context);
        mTitle = title(context);
        root.addView(mTitle);
        mContent = message(context);
        root.addView(mContent);
        mSure = button(context, "确定");
        root.addView(mSure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
        closeOnClick(mSure);
        setContentView(root);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public TextView getSureView() {
        return mSure;
    }
}
