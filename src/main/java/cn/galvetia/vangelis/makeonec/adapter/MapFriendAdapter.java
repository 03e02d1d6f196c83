package cn.galvetia.vangelis.makeonec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;

import com.baidu.mapapi.map.BaiduMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 地图页底部的设备头像列表: one round head for each device, in the order of the list. A tap on a
 * head hands the listener its position, its head and the head tapped before (null on the first
 * tap); the map the heads belong to is the caller's, which moves it.
 */
public class MapFriendAdapter extends RecyclerView.Adapter<MapFriendAdapter.ViewHolder> {

    /**
     * Default head of a device that has none, the same one the map's markers use.
     */
    private static final String DEFAULT_HEAD = "/static/images/defuault/v2/icon_default_head_three_lost.png";

    private Context mContext;
    private List<Device> mDevices;
    private OnItemClickListener mListener;
    /**
     * The head tapped last, null before the first tap.
     */
    private CircleImageView mCurrentCircleImageView;

    public MapFriendAdapter(Context context, List<Device> devices, BaiduMap baiduMap) {
        mContext = context;
        mDevices = devices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public CircleImageView getCurrentCircleImageView() {
        return mCurrentCircleImageView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_map_fragment_marker_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String head = mDevices.get(position).getHead();
        GlideUtil.loadImageToView(mContext, TextUtils.isEmpty(head) ? DEFAULT_HEAD : head,
                R.mipmap.ic_default_avatar, R.mipmap.ic_default_avatar, holder.mHead);
        holder.mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleImageView oldImageView = mCurrentCircleImageView;
                mCurrentCircleImageView = holder.mHead;
                if (mListener != null) {
                    mListener.onClick(holder.getAdapterPosition(), holder.mHead, oldImageView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mHead;

        ViewHolder(View itemView) {
            super(itemView);
            mHead = (CircleImageView) itemView.findViewById(R.id.head_image);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, CircleImageView imageView, CircleImageView oldImageView);
    }
}
