/*
 * Replacement for the kongzue dialog library (not served): shows a view the app built on a dialog
 * and hands both to OnBindView so the app can wire its own buttons before it appears.
 */
package com.kongzue.dialog.v3;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private CustomDialog(AppCompatActivity context) {
        super(context);
    }

    public static CustomDialog show(AppCompatActivity context, View view, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog(context);
        if (onBindView != null) {
            onBindView.onBind(customDialog, view);
        }
        customDialog.showContent(view);
        return customDialog;
    }

    /** May be set right after show(): the listener is called once the dialog is on screen. */
    public CustomDialog setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
        return this;
    }

    public CustomDialog setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }
}
