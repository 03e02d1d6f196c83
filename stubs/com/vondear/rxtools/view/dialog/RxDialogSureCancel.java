/*
 * Stand-in for vondear RxTools (not served by any registry): a dialog with a title, a message and
 * "确定" / "取消" buttons side by side (both close it until the app sets its own listeners), on
 * Android's widgets.
 */
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSureCancel extends RxDialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mSure;
    private final TextView mCancel;

    public RxDialogSureCancel(Context context) {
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
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mSure = button(context, "确定");
        mCancel = button(context, "取消");
        buttons.addView(mSure, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        buttons.addView(mCancel, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        root.addView(buttons);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mSure.setOnClickListener(close);
        mCancel.setOnClickListener(close);
        setContentView(root);
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.rgb(0x33, 0x99, 0xff));
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public TextView getContentView() {
        return mContent;
    }

    public void setSure(String sure) {
        mSure.setText(sure);
    }

    public TextView getSureView() {
        return mSure;
    }

    public void setCancel(String cancel) {
        mCancel.setText(cancel);
    }

    public TextView getCancelView() {
        return mCancel;
    }
}
