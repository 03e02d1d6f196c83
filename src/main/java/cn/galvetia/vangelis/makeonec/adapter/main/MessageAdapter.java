/*
 * Binds each MessageBean to an item_message row: it loads the row image through GlideUtils, splits
 * the title into a type part and a device part, shows the content and a formatted time, and colors
 * the texts by status. The public static timet turns a seconds-since-epoch string into a
 * "yyyy-MM-dd HH:mm:ss" string.
 */
package cn.galvetia.vangelis.makeonec.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.AbstractBaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.entity.main.MessageBean;
import cn.galvetia.vangelis.makeonec.util.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAdapter extends AbstractBaseRecycleViewAdapter<MessageBean> {

    public MessageAdapter(Context context) {
        super(context, R.layout.item_message);
    }

    @Override
    public void convert(BaseRecycleViewAdapter.ViewHolder holder, MessageBean messageBean) {
        GlideUtils.loadPictureWithCache((AppCompatImageView) holder.findViewById(R.id.aciv_logo), messageBean.getDefaultImgUrl(), R.mipmap.message, R.mipmap.message, false);

        // 标题格式为 "类型|设备"
        String title = messageBean.getTitle();
        TextView mtv = (TextView) holder.findViewById(R.id.actv_info_type);
        // The end index is one past the first "|", so the type part keeps the bar: "Alarm|Tag1"
        // shows "Alarm|" and "Tag1". With no "|", indexOf is -1, so the type part is "" and the
        // device part is the whole title.
        mtv.setText(title.substring(0, title.indexOf("|") + 1));
        TextView dtv = (TextView) holder.findViewById(R.id.actv_device);
        dtv.setText(title.substring(title.indexOf("|") + 1));

        TextView ctv = (TextView) holder.findViewById(R.id.actv_content);
        ctv.setText(messageBean.getContent());
        TextView time = (TextView) holder.findViewById(R.id.actv_time);
        time.setText(timet(messageBean.getCtime()));

        // A status of exactly "2" greys the type and device texts, and any other value makes them
        // amber. The status must be non-null, since equals is called on it.
        if (messageBean.getStatus().equals("2")) {
            mtv.setTextColor(Color.parseColor("#8F8F8F"));
            dtv.setTextColor(Color.parseColor("#8F8F8F"));
            time.setTextColor(Color.parseColor("#DADADA"));
            ctv.setTextColor(Color.parseColor("#949494"));

        } else {
            mtv.setTextColor(Color.parseColor("#ffc000"));
            dtv.setTextColor(Color.parseColor("#ffc000"));
            ctv.setTextColor(Color.parseColor("#949494"));
            time.setTextColor(Color.parseColor("#DADADA"));

        }

    }

    public static String timet(String timet) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        @SuppressWarnings("unused")
        Long lcc = Long.valueOf(timet);
        // The value is parsed as an int, so a string that does not fit in an int throws
        // NumberFormatException.
        int i = Integer.parseInt(timet);
        // Multiplying by 1000L makes the product a long, so seconds become milliseconds without
        // int overflow: "1600000000" becomes 1600000000000 ms. It is formatted in the default time
        // zone.
        String age = sdr.format(new Date(i * 1000L));
        return age;
    }

}
