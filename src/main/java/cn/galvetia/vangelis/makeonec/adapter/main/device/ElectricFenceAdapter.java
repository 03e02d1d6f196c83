/*
 * Binds one fence record to each row of a list. It loads the fence image, builds a label from the
 * fence type and name, shows the description and a whole-metre radius, and passes close and edit
 * taps to a listener along with the row's current position. The isCW flag, set from outside, only
 * changes the edit text color and is read again on every bind.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.device;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.AbstractBaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 电子围栏适配器
 */
public class ElectricFenceAdapter extends AbstractBaseRecycleViewAdapter<FenceBean> {

    /**
     * Scratch value that is rewritten on every bind, so it carries nothing from one row to the
     * next.
     */
    private String fenceTypeNanme;
    private Context mContext;
    /**
     * Must not be set to null, because convert compares it with == true, which unboxes it and
     * would throw.
     */
    private Boolean isCW = false;

    public ElectricFenceAdapter(Context mContext) {
        super(mContext, R.layout.item_electric_fence);
        this.mContext = mContext;

    }

    public Boolean getCW() {
        return isCW;
    }

    public void setCW(Boolean CW) {
        isCW = CW;
    }

    /**
     * The int passed to both callbacks is the adapter position of the tapped row.
     */
    public interface onClickListenter {
        void onClickTvEdit(int type);
        void onClickImgClose(int type);
    }

    private onClickListenter mOnClickListenter = null;

    @Override
    public void convert(BaseRecycleViewAdapter.ViewHolder holder, FenceBean bean) {

        ImageView ivFence = holder.findViewById(R.id.img_url);
        ImageView imgClose = holder.findViewById(R.id.img_close);
        TextView tvName = holder.findViewById(R.id.tv_name);
        TextView tvAdds = holder.findViewById(R.id.tv_adds);
        TextView tvRadius = holder.findViewById(R.id.tv_radius);
        TextView tvEdit = holder.findViewById(R.id.tv_edit);

        if (isCW == true) {
            tvEdit.setTextColor(Color.parseColor("#704d2f"));
        } else if (isCW == false) {
            tvEdit.setTextColor(Color.parseColor("#ffc000"));
        }
        Glide.with(mContext).load(bean.getFence_img_url()).apply(new
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(ivFence);

        // A switch on a String throws NullPointerException if the type is null. Any value other
        // than "1" or "2" gets the same label as "1".
        switch (bean.getFence_type()) {
            case "1":
                fenceTypeNanme = "电子围栏";
                break;
            case "2":
                fenceTypeNanme = "家庭围栏";
                break;
            default:
                fenceTypeNanme = "电子围栏";
                break;
        }
        tvName.setText(fenceTypeNanme + "：" + bean.getName());
        tvAdds.setText(bean.getDes());
        // The radius string is parsed as a double and truncated toward zero, so "150.7" shows as
        // 150 metres. A non-numeric string throws NumberFormatException.
        tvRadius.setText("范围:" + (int) Double.parseDouble(bean.getRadius()) + "米");
        // The position is read at tap time, so it follows later inserts and removals. It can be
        // RecyclerView.NO_POSITION if the row is no longer bound.
        imgClose.setOnClickListener(v -> {
            if (mOnClickListenter != null)
                mOnClickListenter.onClickImgClose(holder.getAdapterPosition());
        });
        tvEdit.setOnClickListener(v -> {
            if (mOnClickListenter != null)
                mOnClickListenter.onClickTvEdit(holder.getAdapterPosition());
        });

    }

    public void setmOnClickListenter(onClickListenter mOnClickListenter) {
        this.mOnClickListenter = mOnClickListenter;
    }
}
