/*
 * Replacement for the bigkoo Android-PickerView library (not served): a dialog at the bottom of
 * the screen with up to three independent columns (Android NumberPickers showing the items'
 * toString) and cancel / confirm buttons; confirm reports the chosen indexes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * setNPicker builds the NumberPicker columns and drops any built dialog, so the next show lays
 * them out anew; selected holds the indexes that preset the columns and, after confirm, the last
 * confirmed choice.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private final int[] selected = new int[3];
    private Dialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Sets the columns; a null list leaves that column out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        List<?>[] columns = {options1Items, options2Items, options3Items};
        for (int i = 0; i < 3; i++) {
            pickers[i] = null;
            if (columns[i] == null || columns[i].isEmpty()) {
                continue;
            }
            String[] labels = new String[columns[i].size()];
            for (int j = 0; j < labels.length; j++) {
                // Labels always come from String.valueOf, unlike the library, which shows
                // getPickerViewText for items that implement its IPickerViewData.
                labels[j] = String.valueOf(columns[i].get(j));
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setValue(Math.min(selected[i], labels.length - 1));
            pickers[i] = picker;
        }
        dialog = null;
    }

    public void setSelectOptions(int option1, int option2) {
        selected[0] = option1;
        selected[1] = option2;
        for (int i = 0; i < 2; i++) {
            if (pickers[i] != null) {
                pickers[i].setValue(Math.max(0, Math.min(selected[i], pickers[i].getMaxValue())));
            }
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        showAtBottom(dialog);
    }

    /** Shows a picker's dialog across the bottom of the screen. */
    public static void showAtBottom(Dialog dialog) {
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Dialog createDialog() {
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setGravity(Gravity.CENTER);
        for (NumberPicker picker : pickers) {
            if (picker != null) {
                if (picker.getParent() != null) {
                    ((ViewGroup) picker.getParent()).removeView(picker);
                }
                columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return pickerDialog(context, columns, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < 3; i++) {
                    selected[i] = pickers[i] == null ? 0 : pickers[i].getValue();
                }
                if (listener != null) {
                    listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
                }
            }
        });
    }

    /**
     * A picker's dialog: a bar with cancel and confirm above the columns; both close it, confirm
     * after handing its click to onConfirm.
     */
    public static Dialog pickerDialog(Context context, View columns, final View.OnClickListener onConfirm) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(245, 245, 245));
        TextView cancel = barButton(context, "取消", density);
        View space = new View(context);
        TextView confirm = barButton(context, "确定", density);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        root.addView(columns);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                onConfirm.onClick(v);
            }
        });
        d.setContentView(root);
        return d;
    }

    private static TextView barButton(Context context, String text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.rgb(0, 122, 255));
        button.setGravity(Gravity.CENTER);
        button.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }
}
