/*
 * Shows a list of default device photos, each with a name and a circular image, and reports the
 * tapped item's bean to an optional listener. The Glide request manager and options are created
 * once in the constructor and reused by glideLoad for every row. The list passed in is stored by
 * reference, so later changes to it appear once the caller notifies the adapter.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.device;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceDefaultPhotoGroup.DeviceDefaultPhotoBean;
import cn.galvetia.vangelis.makeonec.util.L;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PhotoChooseAdapter extends RecyclerView.Adapter<PhotoChooseAdapter.ViewHolder> {
    private static final String TAG = PhotoChooseAdapter.class.getSimpleName();

    //item点击事件回调
    public interface OnItemClickListner {
        void onItemClick(DeviceDefaultPhotoBean bean);
    }

    private OnItemClickListner onItemClickListner;

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * Must not be null, because getItemCount calls size on it.
     */
    private List<DeviceDefaultPhotoBean> data;
    private final RequestOptions requestOptions;
    private final RequestManager requestManager;

    public PhotoChooseAdapter(Context context, List<DeviceDefaultPhotoBean> data) {
        super();
        this.data = data;
        // There is no disk cache and the memory cache is skipped, so each bind fetches the image
        // again.
        requestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        requestManager = Glide.with(context);
    }

    /**
     * A zero placeholder or error id means the option is left unset. The options object is the one
     * built in the constructor and is shared by all rows.
     */
    protected void glideLoad(int placeholder, int error, String imgUrl, ImageView imgIv) {
        if (placeholder != 0) {
            requestOptions.placeholder(placeholder);
        }
        if (error != 0) {
            requestOptions.error(error);
        }
        // Paths that do not start with "http" get the fixed server base in front. Both "http" and
        // "https" URLs pass through unchanged.
        if (!imgUrl.startsWith("http")) {
            imgUrl = "http://api.device-app.example" + imgUrl;
        }
        L.d(TAG, "glide start to load picture,the url is :" + imgUrl);
        requestManager.load(imgUrl).
                apply(requestOptions)
                .into(imgIv);

    }


    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bean is captured here, so the click handler reports the item that was bound at this
        // position.
        final DeviceDefaultPhotoBean bean = data.get(position);
        holder.name.setText(bean.getName());
        glideLoad(R.mipmap.app_icon, 0, bean.getImg(), holder.photo);
        // holder.itemView refers to the cl_item field declared in ViewHolder, which hides
        // RecyclerView.ViewHolder.itemView, so the listener is set on the view found by id
        // cl_item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemView;
        TextView name;
        CircleImageView photo;

        public ViewHolder(View view) {
            super(view);
            // These casts require that cl_item is a ConstraintLayout and aciv_photo is a
            // CircleImageView in item_device_info.
            itemView = (ConstraintLayout) view.findViewById(R.id.cl_item);
            name = (TextView) view.findViewById(R.id.actv_device_name);
            photo = (CircleImageView) view.findViewById(R.id.aciv_photo);
        }
    }
}
