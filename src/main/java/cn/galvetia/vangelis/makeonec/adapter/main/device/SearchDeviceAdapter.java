/*
 * Lists the results of a Bluetooth search, where each entry is either an advertisement picture
 * (type 1) or a found device. Device rows show the product name and model, a product image, a type
 * background image, and one to three signal dots derived from the RSSI. addResult swaps in a new
 * list and clearResult empties the current one, and both then redraw every row. A tap hands the
 * tapped entry to the item listener.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.util.GlideRoundTransform;
import cn.galvetia.vangelis.makeonec.util.GlideUtils;
import cn.galvetia.vangelis.makeonec.widget.AutoFlatImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.raphets.roundimageview.RoundImageView;

public class SearchDeviceAdapter extends RecyclerView.Adapter<SearchDeviceAdapter.ViewHolder> {

    private Context context;

    /**
     * Stored by reference and not copied, so the caller and the adapter share the same list
     * object.
     */
    private List<BluetoothDeviceWrapper> bluetoothDeviceWrapperList;

    public SearchDeviceAdapter(Context context, List<BluetoothDeviceWrapper> bluetoothDeviceWrapperList) {
        this.context = context;
        this.bluetoothDeviceWrapperList = bluetoothDeviceWrapperList;
    }

    /**
     * Replaces the held list instead of appending to it. A later clearResult empties this new list
     * object, which is the caller's own list.
     */
    public void addResult(List<BluetoothDeviceWrapper> bluetoothDeviceWrapperList) {
        this.bluetoothDeviceWrapperList = bluetoothDeviceWrapperList;
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place, so a list the caller still holds is emptied too. Unlike in
     * getItemCount, the list must not be null here.
     */
    public void clearResult() {
        bluetoothDeviceWrapperList.clear();
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public SearchDeviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_device, parent, false);
        return new SearchDeviceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The handler captures position as it was at bind time. It calls the listener without a
        // null check, so a listener must be set before rows can be tapped.
        holder.searchDeviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.itemClick(bluetoothDeviceWrapperList.get(position));

            }
        });

        // Type 1 marks an advertisement. Any other value is treated as a device, and its
        // getDeviceInfo must not be null.
        if (bluetoothDeviceWrapperList.get(position).getType() == 1) {
            /*广告*/
            holder.iv_advertise.setVisibility(View.VISIBLE);
            holder.ll_device.setVisibility(View.GONE);
            // The final argument is 0, so no rounding is applied and the four 9s have no effect.
            // The ad is centered inside its view with full disk caching.
            glideLoadRound(0,
                    0,
                    bluetoothDeviceWrapperList.get(position).getPictureUrl(),
                    holder.iv_advertise,
                    9, 9, 9, 9, 0);


        } else {
            holder.iv_advertise.setVisibility(View.GONE);
            holder.ll_device.setVisibility(View.VISIBLE);
            String spuName = bluetoothDeviceWrapperList.get(position).getDeviceInfo().getSpuName();
            String spuModelName = bluetoothDeviceWrapperList.get(position).getDeviceInfo().getSpuModelName();
            holder.searchDeviceName.setText(spuName);
            holder.tv_device_title.setText(spuModelName);
            // The MAC text view is hidden on every device row. The MAC appears only in the log
            // line below, together with the RSSI.
            holder.tv_device_macadd.setVisibility(View.GONE);
            Log.e("mac地址", bluetoothDeviceWrapperList.get(position).getDeviceInfo().getMac() + "||" + bluetoothDeviceWrapperList.get(position).getRssi());
            setDeviceImg(holder, position);

            setDeviceRssi(holder, position);
            // This call uses the eight-argument overload. The resource id goes in as an Integer,
            // so Glide loads the drawable directly, with no URL prefix.
            glideLoadRound(
                    R.mipmap.device_type_yellow,
                    0,
                    R.mipmap.device_type_yellow,
                    holder.iv_type_bg,
                    10, 0, 10, 0);

        }


    }


    /**
     * 设置设备图片
     *
     * @param holder   ViewHolder
     * @param position 当前下表
     */
    private void setDeviceImg(ViewHolder holder, int position) {
        GlideUtils.loadPicture(
                holder.searchDeviceLogo,
                bluetoothDeviceWrapperList.get(position).getDeviceInfo().getSpuImg(),
                0,
                0,
                0.0f);
    }

    /**
     * 设置信号强度
     *
     * @param holder   ViewHolder
     * @param position 当前下表
     */
    private void setDeviceRssi(ViewHolder holder, int position) {

        // The bands are: above -55 up to 0 gives 3 dots, above -75 up to -55 gives 2, and anything
        // else, positive values included, gives 1. For example, -40 gives 3 dots, -60 gives 2 and
        // -80 gives 1.
        int rssi = bluetoothDeviceWrapperList.get(position).getRssi();
        if (rssi > -55 && rssi <= 0) {
            showDeviceRsa(holder, 3);
        } else if (rssi > -75 && rssi <= -55) {
            showDeviceRsa(holder, 2);
        } else {
            showDeviceRsa(holder, 1);
        }
    }

    /**
     * 根据信号强度显示点个数
     *
     * @param holder     holder
     * @param dotitemNum 点个数
     */
    public void showDeviceRsa(ViewHolder holder, int dotitemNum) {
        // Rows are recycled, so the old dots are removed first. Without this, each bind would add
        // to the dots already there.
        holder.searchDeviceRsa.removeAllViews();
        for (int i = 0; i < dotitemNum; i++) {
            AutoFlatImageView dot = new AutoFlatImageView(context);
            // Each dot is 20 dp wide and fills the height of the row. The ratio set below is
            // passed to AutoFlatImageView.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConvertUtils.dp2px(20), LinearLayout.LayoutParams.MATCH_PARENT);
            dot.setLayoutParams(layoutParams);
            dot.setRatio(1.13888F);
            dot.setImageResource(R.mipmap.ic_rsa_dot);
            holder.searchDeviceRsa.addView(dot, i);

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return bluetoothDeviceWrapperList == null ? 0 : bluetoothDeviceWrapperList.size();
    }

    /**
     * Holds the views of item_search_device. searchDeviceRsa is the row the signal dots are added
     * to, and ll_device and iv_advertise are switched on and off by entry type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView searchDeviceLogo;
        TextView searchDeviceName, tv_device_macadd;
        TextView tv_device_title;
        LinearLayout searchDeviceRsa;
        LinearLayout ll_device;
        LinearLayout searchDeviceItem;
        RoundImageView iv_type_bg;
        RoundImageView iv_advertise;


        public ViewHolder(View view) {
            super(view);
            searchDeviceLogo = view.findViewById(R.id.iv_device_logo);
            searchDeviceName = view.findViewById(R.id.tv_device_name);
            searchDeviceRsa = view.findViewById(R.id.ll_device_rsa);
            ll_device = view.findViewById(R.id.ll_device);
            searchDeviceItem = view.findViewById(R.id.search_device_item);
            iv_type_bg = view.findViewById(R.id.iv_type_bg);
            iv_advertise = view.findViewById(R.id.iv_advertise);
            tv_device_macadd = view.findViewById(R.id.tv_device_macadd);
            tv_device_title = view.findViewById(R.id.tv_device_title);
        }
    }


    /**
     * Null until setOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnItemClickListener {
        void itemClick(BluetoothDeviceWrapper bluetoothDeviceWrapper);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    /**
     * 加载图片
     */
    protected void glideLoadRound(int placeholder, int error, Object imgUrl, ImageView imgIv, int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Each call builds new options with full disk caching and the memory cache in use. A zero
        // placeholder or error id leaves that option unset.
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        if (placeholder != 0) {
            requestOptions.placeholder(placeholder);
        }
        if (error != 0) {
            requestOptions.error(error);
        }

        // A String or other CharSequence is treated as a URL, and any path that does not start
        // with "http" gets the fixed server base in front. An Integer is loaded as a resource id,
        // and any other type loads nothing.
        if (imgUrl instanceof CharSequence) {
            if (!imgUrl.toString().startsWith("http")) {
                imgUrl = "http://api.device-app.example" + imgUrl;
            }
            Glide.with(context).load(imgUrl.toString())
                    .apply(requestOptions).into(imgIv);
        }
        if (imgUrl instanceof Integer) {
            Glide.with(context).load((Integer) imgUrl)
                    .apply(requestOptions).into(imgIv);
        }


    }

    /**
     * 加载圆角图片
     */
    protected void glideLoadRound(int placeholder, int error, Object imgUrl, ImageView imgIv, int leftTop, int rightTop, int rightBottom, int leftBottom, int isRoundImage) {
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        // Only the value 1 adds the corner transform, built from the four radii in the order
        // left-top, right-top, right-bottom, left-bottom. Any other value leaves the image
        // unrounded.
        if (isRoundImage == 1) {
            requestOptions.transform(new GlideRoundTransform(context, leftTop, rightTop, rightBottom, leftBottom));
        }
        if (placeholder != 0) {
            requestOptions.placeholder(placeholder);
        }
        if (error != 0) {
            requestOptions.error(error);
        }

        if (imgUrl instanceof CharSequence) {
            // The same host prefixing rule applies here as in the eight-argument overload.
            if (!imgUrl.toString().startsWith("http")) {
                imgUrl = "http://api.device-app.example" + imgUrl;
            }
            Glide.with(context).load(imgUrl.toString())
                    .apply(requestOptions).into(imgIv);
        }
        if (imgUrl instanceof Integer) {
            Glide.with(context).load((Integer) imgUrl)
                    .apply(requestOptions).into(imgIv);
        }

    }
}
