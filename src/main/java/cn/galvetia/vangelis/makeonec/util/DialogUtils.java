/*
 * Builds two kinds of confirmation dialogs from custom layouts: one with an editable text field
 * and one showing fixed text with configurable button labels. Each inflates its layout, fills the
 * views, creates an AlertDialog from the builder and wires the buttons so that a click dismisses
 * the dialog before any listener runs. Confirm listeners receive the text as a String, and the
 * cancel listener is optional.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

public class DialogUtils {

    public static void showEditSureCancelDialog(Context context, String title, String content,
                                                final OnConfirmClickListener callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent because the view is handed to the dialog through setView.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_sure_false, null);
        final EditText et_content = view.findViewById(R.id.editText);
        TextView tv_title = view.findViewById(R.id.tv_title);
        et_content.setText(content);
        tv_title.setText(title);
        builder.setView(view);
        // The dialog is created before the click handlers are attached because each handler needs
        // it to dismiss.
        final AlertDialog dialog = builder.create();
        TextView tv_cancel = view.findViewById(R.id.tv_cancle);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no listener is told.
                dialog.dismiss();

            }
        });
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String newContent = et_content.getText().toString();
                // Fires only when the text changed: with content "Home", confirming "Home" calls
                // nothing, while "Home2" calls back with "Home2"; a null listener is skipped.
                if (callBack != null && !TextUtils.equals(newContent, content)) {
                    callBack.onConfirmClick(newContent);
                }
            }
        });
        dialog.show();
    }

    public static void showSureCancelDialog(Context context, String title, String content, final String
            sureText, String cancelText, final
    OnConfirmClickListener onConfirmClickListener) {
        // Same dialog with no cancel listener, so cancel only dismisses.
        showSureCancelDialog(context, title, content, sureText, cancelText,
                onConfirmClickListener, null);
    }

    public static void showSureCancelDialog(Context context, String title, String
            content, final String
                                                    sureText, String cancelText, final
                                            OnConfirmClickListener onConfirmClickListener, final
                                            OnCancelClickListener onCancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure_false, null);

        final TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView sure = view.findViewById(R.id.tv_sure);

        // Sizes use the default scaled-pixel unit, so title and content follow the user's font
        // scale.
        tv_title.setTextSize(20);
        tv_content.setTextSize(15);
        // The cancel button gets the red colour resource, setting it apart from confirm.
        cancel.setTextColor(ContextCompat.getColor(context, R.color.dk_red));

        tv_content.setText(content);
        tv_title.setText(title);
        builder.setView(view);
        cancel.setText(cancelText);
        sure.setText(sureText);
        final AlertDialog dialog = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The cancel listener may be null, in which case cancel only dismisses.
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reads back the text shown, which is the content passed in, since a TextView is
                // not user-editable.
                String content = tv_content.getText().toString();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick(content);
                }
            }
        });
        dialog.show();
    }


    public interface OnConfirmClickListener {
        void onConfirmClick(String newContent);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
