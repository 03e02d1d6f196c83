/*
 * Replacement for the bigkoo Android-PickerView library (not served): a dialog at the bottom of
 * the screen with a column (Android NumberPicker) for each of year, month, day, hour, minute and
 * second that setType switches on (years 1900 to 2100), and cancel / confirm buttons; confirm
 * reports the chosen date (parts without a column are taken from the date set).
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds its dialog on the first show and keeps it, and setDate refreshes the columns of a dialog
 * already built; the month column runs 1 to 12 while Calendar months start at 0, hence the plus
 * and minus one in showDate and chosen.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Calendar date = Calendar.getInstance();
    private Dialog dialog;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a column. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        type = builder.type;
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        if (dialog != null) {
            showDate();
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        showDate();
        OptionsPickerView.showAtBottom(dialog);
    }

    private void showDate() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                pickers[i].setValue(Math.max(pickers[i].getMinValue(), Math.min(value, pickers[i].getMaxValue())));
            }
        }
        fitDays();
    }

    /** Keeps the day column within the days of the chosen month. */
    private void fitDays() {
        if (pickers[2] == null) {
            return;
        }
        Calendar month = chosen();
        month.set(Calendar.DAY_OF_MONTH, 1);
        pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar chosen() {
        Calendar chosen = (Calendar) date.clone();
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != 2) {
                chosen.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = pickers[2] != null ? pickers[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return chosen;
    }

    private Dialog createDialog() {
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setGravity(Gravity.CENTER);
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (i >= type.length || !type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            final String unit = UNITS[i];
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + unit;
                }
            });
            if (i < 2) {
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                        fitDays();
                    }
                });
            }
            pickers[i] = picker;
            columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return OptionsPickerView.pickerDialog(context, columns, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date = chosen();
                if (listener != null) {
                    listener.onTimeSelect(date.getTime(), v);
                }
            }
        });
    }
}
