/*
 * Stand-in for vondear RxTools (not served by any registry): a small waiting dialog, a spinning
 * progress view above a line of text, on Android's widgets. It can be cancelled with Back unless
 * the app says otherwise.
 */
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RxDialogLoading extends RxDialog {
    private final ProgressBar mLoadingView;
    private final TextView mLoadingText;

    public RxDialogLoading(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackground(card(context));
        int pad = dp(context, 20);
        root.setPadding(pad, pad, pad, pad);
        mLoadingView = new ProgressBar(context);
        mLoadingView.setIndeterminate(true);
        root.addView(mLoadingView, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));
        mLoadingText = new TextView(context);
        mLoadingText.setText("加载中...");
        mLoadingText.setTextColor(Color.DKGRAY);
        mLoadingText.setPadding(0, dp(context, 12), 0, 0);
        root.addView(mLoadingText);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public ProgressBar getLoadingView() {
        return mLoadingView;
    }

    public void setLoadingText(String text) {
        mLoadingText.setText(text);
    }
}
