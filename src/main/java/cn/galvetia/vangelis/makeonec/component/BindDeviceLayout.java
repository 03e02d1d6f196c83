/*
 * Shows one check box per string in otherName and reports every check and uncheck to an
 * OnChoseOtherNameListener with the row's position and text. The inner adapter reads the outer
 * fields directly and remembers the last checked box, so checking another box unchecks that one
 * first. onMeasure lets the grid report its full content height.
 */
package cn.galvetia.vangelis.makeonec.component;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import cn.galvetia.vangelis.makeonec.R;

public class BindDeviceLayout extends GridView {

    private BindDeviceAdapter adapter;

    private LayoutInflater mInflater;

    private String[] otherName = {};

    /**
     * Row position checked when its row is first built; getView resets it to -1 so it takes effect
     * once, and the starting value 0 checks the first row.
     */
    int defaultChoose = 0;//默认设备名称选中

    private OnChoseOtherNameListener listener;

    private Context mContext;

    public BindDeviceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData();
        this.mContext = context;
    }

    public void setData() {
        mInflater = LayoutInflater.from(getContext());
        adapter = new BindDeviceAdapter();
        setAdapter(adapter);
    }

    public void setDefaultPositon(int chosePosition) {
        this.defaultChoose = chosePosition;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only swaps the array; the rows change on the next adapter refresh, such as the one
     * setDefaultPositon triggers.
     */
    public void setOtherNameData(String[] otherName) {
        this.otherName = otherName;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid grow to its full height inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE);
        // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, and MAX_VALUE >> 2 fits inside the 30-bit
        // size field, so the rows are measured against an effectively unbounded height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    class BindDeviceAdapter extends BaseAdapter {

        private CheckBox checkBox;

        @Override
        public int getCount() {
            return otherName.length;
        }

        @Override
        public Object getItem(int position) {
            return otherName[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public CharSequence[] getAutofillOptions() {
            return new CharSequence[0];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = mInflater.inflate(R.layout.activity_bind_device_chekbox, parent, false);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.mChbOtherName);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            holder.checkBox.setText((String) getItem(position));
            // The listener is set before the default check below, so that programmatic check also
            // reaches it.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.theme_colors));
                        // Unchecking the old box fires its own listener with isChecked false,
                        // which nulls checkBox and reports that box's position, so checkBox is
                        // reassigned only afterwards. Example: checking row 2 while row 0 is
                        // selected reports (0,false) and then (2,true).
                        if (checkBox != null) {
                            checkBox.setChecked(false);
                        }
                        checkBox = (CheckBox) buttonView;
                    } else {
                        checkBox = null;
                        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.theme_text_colors));
                    }
                    // Called without a null check, so the listener must be set before any box is
                    // checked, including the default one.
                    listener.chooseOtherName(position, isChecked, (String) getItem(position));
                }
            });
            if (position == defaultChoose) {
                defaultChoose = -1;
                holder.checkBox.setChecked(true);
                checkBox = holder.checkBox;
            }
            return convertView;
        }

        private class MyViewHolder {
            private CheckBox checkBox;
        }
    }

    /**
     * 自定义回调方法
     */
    public interface OnChoseOtherNameListener {
        void chooseOtherName(int position, boolean isChecked, String otherName);
    }

    public void setOnChoseOtherNameListener(OnChoseOtherNameListener listener) {
        this.listener = listener;
    }
}
