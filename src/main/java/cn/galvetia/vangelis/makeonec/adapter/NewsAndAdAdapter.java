/*
 * Backs a ListView of Notify entries, each row showing a logo, title, introduction and creation
 * time. The logo is loaded through GlideUtil with the default head icon as fallback, and the time
 * is formatted by TimeFormatUtil. Row views are recycled, with their holders cached in the view
 * tag.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.db.Notify;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewsAndAdAdapter extends BaseAdapter {

    private List<Notify> mNewsAndAds;  //消息和广告列表

    private Activity mContext;

    private DBControlPresenter mDBControlUtil;

    /**
     * The list is stored by reference; the adapter never modifies it, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    public NewsAndAdAdapter(Activity context,List<Notify> sportsList){
        mContext = context;
        mNewsAndAds = sportsList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike the RecyclerView adapters here, there is no null
        // guard.
        return mNewsAndAds.size();
    }

    @Override
    public Object getItem(int i) {
        return mNewsAndAds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflates only when there is no recycled row, and stores the holder in the tag so the
        // ButterKnife lookups run once per row view.
        if(view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_ads_layout,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Notify notify = mNewsAndAds.get(i);

        String title = notify.getTitle();
        viewHolder.mTitle.setText(title);
        String introduction = notify.getIntroduction();
        viewHolder.mIntroduction.setText(introduction);
        // The same default head resource is passed for both fallback arguments, so a missing or
        // failed logo shows that icon.
        GlideUtil.loadImageToView(mContext,notify.getLogoUrl(),R.mipmap.icon_default_head_three_lost,
                R.mipmap.icon_default_head_three_lost,viewHolder.mLogoUrl);
        // The raw creation time is turned into display text by TimeFormatUtil.formatNotifyTime.
        viewHolder.mTextTime.setText(TimeFormatUtil.formatNotifyTime(notify.getCreatTime()));
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.mImgLogoUrl)
        CircleImageView mLogoUrl;
        @BindView(R.id.mTextTitle)
        TextView mTitle;
        @BindView(R.id.mTextIntroduction)
        TextView mIntroduction;
        @BindView(R.id.mNotifyTime)
        TextView mTextTime;

        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

}
