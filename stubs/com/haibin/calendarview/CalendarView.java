/*
 * Replacement for the haibin CalendarView library (not served): a month calendar built from
 * Android's own widgets - a header with the month and arrows to the months before and after, the
 * week days, and a grid of day cells. It opens on the current month with today selected; a tapped
 * day is selected and goes to OnCalendarSelectListener.onCalendarSelect (isClick true). Every day
 * can be picked, so onCalendarOutOfRange is never called.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED = Color.rgb(255, 192, 0);

    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private OnCalendarSelectListener listener;
    /** The month shown: year and month 1-12. */
    private int year, month;
    /** The selected day. */
    private int selYear, selMonth, selDay;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = selYear = today.get(java.util.Calendar.YEAR);
        month = selMonth = today.get(java.util.Calendar.MONTH) + 1;
        selDay = today.get(java.util.Calendar.DAY_OF_MONTH);

        LinearLayout header = row();
        TextView before = cell(header, "‹");
        title = cell(header, "");
        TextView after = cell(header, "›");
        LayoutParams wide = (LayoutParams) title.getLayoutParams();
        wide.weight = 5;
        before.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        after.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });

        LinearLayout week = row();
        for (String day : WEEK) {
            cell(week, day).setTextColor(Color.GRAY);
        }
        for (int r = 0; r < 6; r++) {
            LinearLayout days = row();
            for (int c = 0; c < 7; c++) {
                final TextView day = cell(days, "");
                cells[r * 7 + c] = day;
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (day.length() > 0) {
                            pick(Integer.parseInt(day.getText().toString()));
                        }
                    }
                });
            }
        }
        showMonth();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    /**
     * Changing month here neither moves the selection nor calls the listener, unlike the library's
     * CalendarView, which in its default mode selects a day of the new month and reports it with
     * isClick false.
     */
    private void moveMonth(int by) {
        month += by;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        showMonth();
    }

    /** Fills the grid with the days of the shown month, the selected one highlighted. */
    private void showMonth() {
        title.setText(year + "年" + month + "月");
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            TextView cell = cells[i];
            boolean inMonth = day >= 1 && day <= days;
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setClickable(inMonth);
            boolean selected = inMonth && year == selYear && month == selMonth && day == selDay;
            cell.setBackgroundColor(selected ? SELECTED : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }
    }

    private void pick(int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
        showMonth();
        if (listener != null) {
            listener.onCalendarSelect(new Calendar(year, month, day), true);
        }
    }

    /** The month (1-12) of today. */
    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }
}
