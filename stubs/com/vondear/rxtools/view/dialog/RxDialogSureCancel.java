/*
 * Stand-in for vondear RxTools (not served by any registry): a dialog with a title, a message and
 * "确定" / "取消" buttons side by side (both close it until the app sets its own listeners), on
 * Android's widgets.
 */
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSureCancel extends RxDialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mSure;
    private final TextView mCancel;

    public RxDialogSureCancel(Context context) {
        super(context);
        LinearLayout root = column(context);
        mTitle = title(context);
        root.addView(mTitle);
        mContent = message(context);
        root.addView(mContent);
        mSure = button(context, "确定");
        mCancel = button(context, "取消");
        root.addView(row(context, mSure, mCancel));
        closeOnClick(mSure, mCancel);
        setContentView(root);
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
