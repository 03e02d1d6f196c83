/*
 * Binds rows that each show an image from a drawable resource id, a title, and a description split
 * over two lines. A tap on either the row or its image reports the bean's type to an optional
 * listener.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.AbstractBaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.entity.main.phone.PhoneUnLostBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PhoneUnLostAdapter extends AbstractBaseRecycleViewAdapter<PhoneUnLostBean> {

    private Context mContext;

    public PhoneUnLostAdapter(Context mContext) {
        super(mContext, R.layout.item_phone_unlost);
        this.mContext = mContext;

    }

    /**
     * The int passed is the bean's getType value, not a row position.
     */
    public interface onClickListenter {
        void onClickListenter(int type);
    }

    /**
     * Null until setmOnClickListenter is called, and both handlers check it before calling.
     */
    private onClickListenter mOnClickListenter = null;

    @Override
    public void convert(BaseRecycleViewAdapter.ViewHolder holder, PhoneUnLostBean phoneUnLostBean) {

        ImageView imageView = (ImageView) holder.findViewById(R.id.img_url);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tv_title);
        TextView tvDecscribeOne = (TextView) holder.findViewById(R.id.tv_describe_one);
        TextView tvTDescribeTwo = (TextView) holder.findViewById(R.id.tv_describe_two);
        LinearLayout llAll = (LinearLayout) holder.findViewById(R.id.ll_tops);

        // getImg_url must hold a resource id as a decimal string, or Integer.valueOf throws
        // NumberFormatException. Glide then loads the Integer as a resource.
        Glide.with(mContext).load(Integer.valueOf(phoneUnLostBean.getImg_url())).apply(new
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageView);


        tvTitle.setText(phoneUnLostBean.getTitle());
        // The description is split at index 7, so "abcdefghij" gives "abcdefg" and "hij". It needs
        // at least 7 characters, or substring throws StringIndexOutOfBoundsException.
        tvDecscribeOne.setText(phoneUnLostBean.getDescribe().substring(0, 7));
        tvTDescribeTwo.setText(phoneUnLostBean.getDescribe().substring(7));

        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListenter != null) {
                    mOnClickListenter.onClickListenter(phoneUnLostBean.getType());
                }
            }
        });

        // The image gets the same handler as the row, so a tap on it reports the same type.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListenter != null) {
                    mOnClickListenter.onClickListenter(phoneUnLostBean.getType());
                }
            }
        });
    }

    public void setmOnClickListenter(onClickListenter mOnClickListenter) {
        this.mOnClickListenter = mOnClickListenter;
    }
}
