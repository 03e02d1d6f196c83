/*
 * Binds CircleBean entries to item_circle rows, which hold an advertisement layout and a normal
 * post layout; isAdv decides which one shows and the other is hidden. A fallback drawable, chosen
 * from the type name, is the placeholder and error image for every load in the row. Ad rows fill
 * up to three picture slots looked up by resource name and clear the slots left over. Normal rows
 * show the title, intro, time, address, type name and only the first image.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.AbstractBaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.util.GlideUtils;
import cn.galvetia.vangelis.makeonec.util.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class CircleAdapter extends AbstractBaseRecycleViewAdapter<CircleBean> {


    public CircleAdapter(Context context) {
        super(context, R.layout.item_circle);
    }

    @Override
    public void convert(BaseRecycleViewAdapter.ViewHolder holder, CircleBean circleBean) {

        RelativeLayout rl_advertise = (RelativeLayout) holder.findViewById(R.id.rl_advertise);
        RelativeLayout rl_normal = (RelativeLayout) holder.findViewById(R.id.rl_normal);
        // 不同类型寻主表情
        int default_id;
        // The type name is matched against fixed literals, and equals is called on the literal, so
        // a null or unknown type falls through to the find-owner drawable.
        if ("寻人".equals(circleBean.getTypeName())) {
            default_id = R.drawable.ic_default_find_persion;
        } else if ("寻物".equals(circleBean.getTypeName())) {
            default_id = R.drawable.ic_default_find_thing;
        } else if ("寻宠".equals(circleBean.getTypeName())) {
            default_id = R.drawable.ic_default_find_pet;
        } else {
            default_id = R.drawable.ic_default_find_owner;
        }

        // Any non-zero isAdv counts as an advertisement, not just 1.
        if (circleBean.getIsAdv() != 0) {// 广告
            rl_advertise.setVisibility(View.VISIBLE);
            rl_normal.setVisibility(View.GONE);
            TextView ad_title_tv = (TextView) holder.findViewById(R.id.tv_ad_title);
            TextView ad_content_tv = (TextView) holder.findViewById(R.id.tv_ad_content);

            // title
            ad_title_tv.setText(circleBean.getTitle());
            // 简介 content
            ad_content_tv.setText(circleBean.getIntro());
            List<String> imgArr = circleBean.getImgArr();

            ImageView img_view;
            // Unlike the normal branch, this branch does not check imgArr for null before calling
            // size().
            int size = imgArr.size();
            for (int i = 0; i < size; i++) {
                if (i >= 3) {// 目前只有3张广告大图
                    break;
                }
                // The slot ids are resolved by name through Utils.getID, so the layout must
                // declare afiv_ad_pic0, afiv_ad_pic1 and afiv_ad_pic2. A null URL is passed on as
                // an empty string.
                img_view = (ImageView) holder.findViewById(Utils.getID(MainApplication.getContext(), "afiv_ad_pic" + i));
                GlideUtils.loadPictureWithCache(img_view,
                        imgArr.get(i) == null ? "" : imgArr.get(i),
                        default_id,
                        default_id,
                        false);
            }
            // 剩余的广告图位置清空，不保留上一条广告的图片
            for (int i = size; i < 3; i++) {
                img_view = (ImageView) holder.findViewById(Utils.getID(MainApplication.getContext(), "afiv_ad_pic" + i));
                // Clearing through Glide cancels any pending request on the recycled view, so a
                // slow load from an earlier bind cannot fill the slot afterwards. For example,
                // with size 1, slots 1 and 2 are cleared.
                Glide.with(MainApplication.getContext()).clear(img_view);
                img_view.setImageDrawable(null);
            }
        } else {
            rl_advertise.setVisibility(View.GONE);
            rl_normal.setVisibility(View.VISIBLE);
            TextView title_tv = (TextView) holder.findViewById(R.id.tv_title);
            TextView content_tv = (TextView) holder.findViewById(R.id.tv_content);
            TextView time_tv = (TextView) holder.findViewById(R.id.tv_time);
            TextView loc_tv = (TextView) holder.findViewById(R.id.tv_loc);
            ImageView img_view = (ImageView) holder.findViewById(R.id.afiv_thumbnail);
            TextView type_name_tv= (TextView) holder.findViewById(R.id.tv_type_name);

            // title
            title_tv.setText(circleBean.getTitle());
            // 简介
            content_tv.setText(circleBean.getIntro());
            // 时间
            time_tv.setText(circleBean.getCreateTime());
            // 地址
            loc_tv.setText(circleBean.getAddress());

            type_name_tv.setText(circleBean.getTypeName());

            // 使用第一张图片
            List<String> imgArr = circleBean.getImgArr();
            // With no images, the fallback drawable itself is loaded as the picture as well as the
            // placeholder and error image.
            if (imgArr == null || imgArr.isEmpty()) {
                // 若无图片，使用默认的
                GlideUtils.loadPictureWithCache(img_view,
                        default_id,
                        default_id,
                        default_id,
                        false);
            } else {
                // Only imgArr.get(0) is shown; any further images are ignored in this layout.
                GlideUtils.loadPictureWithCache(img_view,
                        imgArr.get(0),
                        default_id,
                        default_id,
                        false);
            }
        }
    }
}
