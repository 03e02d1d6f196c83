/*
 * Replacement for the mylhyl circledialog library (not served): a list of choices with a cancel
 * button at the bottom of the screen, built on Android's AlertDialog inside a DialogFragment.
 * show() without a manager shows it on the FragmentActivity the builder was made with; a plain
 * AdapterView listener closes the list after each choice.
 */
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

public class CircleDialog {

    public static class Builder {
        private final DialogParams params = new DialogParams();
        private Context context;
        private String[] items = new String[0];
        private OnLvItemClickListener itemListener;
        private String negative;
        private View.OnClickListener negativeListener;

        public Builder() {
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configDialog(ConfigDialog configDialog) {
            configDialog.onConfig(params);
            return this;
        }

        public Builder setItems(String[] items, OnLvItemClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public Builder setItems(String[] items, final AdapterView.OnItemClickListener listener) {
            return setItems(items, new OnLvItemClickListener() {
                @Override
                public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemClick(parent, view, position, id);
                    }
                    return true;
                }
            });
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negative = text;
            this.negativeListener = listener;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            ItemsDialog dialog = new ItemsDialog();
            dialog.builder = this;
            dialog.show(manager, "circleDialog");
            return dialog;
        }

        public DialogFragment show() {
            return show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    public static class ItemsDialog extends DialogFragment {
        Builder builder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ListView list = new ListView(getContext());
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, builder.items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (builder.itemListener == null || builder.itemListener.onItemClick(parent, view, position, id)) {
                        dismiss();
                    }
                }
            });
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext()).setView(list);
            if (builder.negative != null) {
                dialog.setNegativeButton(builder.negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.negativeListener != null) {
                            builder.negativeListener.onClick(null);
                        }
                    }
                });
            }
            AlertDialog alert = dialog.create();
            if (alert.getWindow() != null) {
                alert.getWindow().setGravity(Gravity.BOTTOM);
                if (builder.params.animStyle != 0) {
                    alert.getWindow().setWindowAnimations(builder.params.animStyle);
                }
            }
            return alert;
        }
    }
}
