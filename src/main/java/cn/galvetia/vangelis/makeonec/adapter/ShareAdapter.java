/*
 * Shows share options in an item_share row. Each row's text holds the option's name, with the
 * option's drawable resource shown above it.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.bean.ShareTypeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareTypeBean, BaseViewHolder>
{
    public ShareAdapter(@Nullable List<ShareTypeBean> data)
    {
        super(R.layout.item_share, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareTypeBean item)
    {
        TextView tv = helper.getView(R.id.tv_txt);
        tv.setText(item.getName());
        // The drawable goes in the top position, so the icon sits above the label at its own size.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(item.getRes()), null, null);
    }
}
