/*
 * Shows a count of seconds as an HH:mm:ss label in a layout inflated from
 * activity_led_time_view_layout, and its time text can be recoloured and resized. Each constructor
 * creates the formatter before calling init, because init sets the formatter's time zone.
 */
package cn.galvetia.vangelis.makeonec.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class LedTimeView extends LinearLayout {

    private View mRootView;

    private TextView timeView;
    private TextView bgView;

    private SimpleDateFormat format;

    public LedTimeView(Context context) {
        super(context);
        format = new SimpleDateFormat("HH:mm:ss");
        init(context);
    }


    public LedTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        format = new SimpleDateFormat("HH:mm:ss");
        init(context);
    }

    @SuppressLint("NewApi")
    public LedTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        format = new SimpleDateFormat("HH:mm:ss");
        init(context);
    }

    private void init(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.activity_led_time_view_layout, this);
        timeView = (TextView) mRootView.findViewById(R.id.ledview_clock_time);
        bgView = (TextView) mRootView.findViewById(R.id.ledview_clock_bg);
        // With GMT+0 the formatted offset from the epoch reads as time elapsed within a day rather
        // than as local clock time.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }


    public void setTimeViewColor(int color, float size) {
        timeView.setTextColor(color);
        timeView.setTextSize(size);
        timeView.invalidate();
    }

    public void setTime(int time) {
        // Multiplying by 1000L keeps the math in long, so large second counts do not overflow int;
        // e.g. 3725 gives 01:02:05, and 90000 wraps past a day to 01:00:00.
        timeView.setText(format.format(time * 1000L));
    }
}
