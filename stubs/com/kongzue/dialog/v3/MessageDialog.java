/*
 * Replacement for the kongzue dialog library (not served): a message dialog with a title, a text
 * and up to two buttons (cancel on the left, OK on the right). A button calls its listener and
 * closes the dialog unless the listener returns true.
 */
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {
    private DialogSettings.STYLE style = DialogSettings.STYLE.STYLE_IOS;
    private String title;
    private String message;
    private String okButton;
    private String cancelButton;
    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;

    private MessageDialog(AppCompatActivity context) {
        super(context);
    }

    public static MessageDialog build(AppCompatActivity context) {
        return new MessageDialog(context);
    }

    /**
     * The style is stored but show() never reads it and always draws the same layout, whereas the
     * library draws each style its own way.
     */
    public MessageDialog setStyle(DialogSettings.STYLE style) {
        this.style = style;
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        this.okButton = text;
        this.okListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(String text) {
        this.cancelButton = text;
        return this;
    }

    public MessageDialog setCancelButton(String text, OnDialogButtonClickListener listener) {
        this.cancelButton = text;
        this.cancelListener = listener;
        return this;
    }

    public MessageDialog show() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(20), dp(20), dp(20), dp(18));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setTextColor(Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            texts.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(14);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, dp(8), 0, 0);
            texts.addView(messageView);
        }
        root.addView(texts);

        if (okButton != null || cancelButton != null) {
            root.addView(line(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (cancelButton != null) {
                buttons.addView(button(cancelButton, cancelListener, Color.GRAY));
            }
            if (cancelButton != null && okButton != null) {
                buttons.addView(line(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            if (okButton != null) {
                buttons.addView(button(okButton, okListener, Color.rgb(0, 122, 255)));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(46)));
        }
        showContent(root);
        return this;
    }

    private TextView button(String text, final OnDialogButtonClickListener listener, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onClick(MessageDialog.this, v)) {
                    doDismiss();
                }
            }
        });
        return button;
    }

    private View line(int width, int height) {
        View line = new View(context);
        line.setBackgroundColor(Color.rgb(224, 224, 224));
        line.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return line;
    }
}
