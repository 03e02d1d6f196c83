/*
 * Stand-in for vondear RxTools (not served by any registry): a dialog with a title, a one-line
 * text field and "确定" / "取消" buttons (both close it until the app sets its own listeners), on
 * Android's widgets.
 */
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogEditSureCancel extends RxDialog {
    private final TextView mTitle;
    private final EditText mEditText;
    private final TextView mSure;
    private final TextView mCancel;

    public RxDialogEditSureCancel(Context context) {
        super(context);
        LinearLayout root = column(context);
        int pad = dp(context, 16);
        mTitle = title(context);
        mTitle.setText(null);
        root.addView(mTitle);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(pad, pad, pad, pad);
        root.addView(mEditText, editParams);
        mSure = button(context, "确定");
        mCancel = button(context, "取消");
        root.addView(row(context, mSure, mCancel));
        closeOnClick(mSure, mCancel);
        setContentView(root);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getSureView() {
        return mSure;
    }

    public TextView getCancelView() {
        return mCancel;
    }
}
