/*
 * Stand-in for vondear RxTools (not served by any registry): a dialog with a title, a message and
 * one "确定" button (which closes it until the app sets its own listener), on Android's widgets.
 */
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSure extends RxDialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mSure;

    public RxDialogSure(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(card(context));
        root.setMinimumWidth(dp(context, 280));
        int pad = dp(context, 16);
        mTitle = new TextView(context);
        mTitle.setText("提示");
        mTitle.setTextSize(18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(pad, pad, pad, 0);
        root.addView(mTitle);
        mContent = new TextView(context);
        mContent.setTextSize(15);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(pad, pad, pad, pad);
        root.addView(mContent);
        mSure = new TextView(context);
        mSure.setText("确定");
        mSure.setTextSize(16);
        mSure.setTextColor(Color.rgb(0x33, 0x99, 0xff));
        mSure.setGravity(Gravity.CENTER);
        root.addView(mSure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
