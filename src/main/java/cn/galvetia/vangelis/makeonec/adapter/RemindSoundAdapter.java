package cn.galvetia.vangelis.makeonec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

import java.util.HashMap;
import java.util.Map;

/**
 * ListView adapter of the ring files under assets/rings: each row shows a ring's name without its
 * extension and a radio mark that is on where map holds true for the row's position.
 */
public class RemindSoundAdapter extends BaseAdapter {

    /**
     * Checked positions. The screen clears it and puts the one chosen position before notifying.
     */
    public Map<Integer, Boolean> map = new HashMap<>();

    private final Context mContext;
    private final String[] mRings;

    public RemindSoundAdapter(Context context, String[] rings) {
        mContext = context;
        mRings = rings;
    }

    @Override
    public int getCount() {
        return mRings == null ? 0 : mRings.length;
    }

    @Override
    public Object getItem(int position) {
        return mRings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_remind_sound_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String ring = mRings[position];
        int dot = ring.lastIndexOf('.');
        holder.name.setText(dot > 0 ? ring.substring(0, dot) : ring);
        // The mark only shows the choice; the row click does the choosing.
        holder.iv.setClickable(false);
        holder.iv.setChecked(Boolean.TRUE.equals(map.get(position)));
        return convertView;
    }

    public static class ViewHolder {
        public TextView name;
        public RadioButton iv;

        /**
         * Looks the views up under the given view, the first row found when it is the list itself.
         */
        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_remind_sound_name);
            iv = (RadioButton) view.findViewById(R.id.item_remind_sound_check);
        }
    }
}
