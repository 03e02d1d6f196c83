/*
 * Fills each row of the user's own posts from a CircleBean, putting its text fields in as given
 * and loading its first image through GlideUtils. The post's type name picks a default drawable,
 * which is used as the placeholder and the error image, and also as the picture itself when the
 * post has no images.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.AbstractBaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.util.GlideUtils;

import java.util.List;

/**
 * 我的发布列表：类型、标题、简介、地址、时间和第一张图片。
 */
public class MyPushAdapter extends AbstractBaseRecycleViewAdapter<CircleBean> {

    public MyPushAdapter(Context context) {
        super(context, R.layout.item_my_push);
    }

    @Override
    public void convert(BaseRecycleViewAdapter.ViewHolder holder, CircleBean circleBean) {
        // 不同类型寻主的默认图
        int default_id;
        // The type names must match exactly; any other value, null included, falls through to the
        // generic owner image.
        if ("寻人".equals(circleBean.getTypeName())) {
            default_id = R.drawable.ic_default_find_persion;
        } else if ("寻物".equals(circleBean.getTypeName())) {
            default_id = R.drawable.ic_default_find_thing;
        } else if ("寻宠".equals(circleBean.getTypeName())) {
            default_id = R.drawable.ic_default_find_pet;
        } else {
            default_id = R.drawable.ic_default_find_owner;
        }

        TextView type_name_tv = (TextView) holder.findViewById(R.id.tv_type_name);
        TextView title_tv = (TextView) holder.findViewById(R.id.tv_title);
        TextView content_tv = (TextView) holder.findViewById(R.id.tv_content);
        TextView loc_tv = (TextView) holder.findViewById(R.id.tv_loc);
        TextView time_tv = (TextView) holder.findViewById(R.id.tv_time);
        ImageView img_view = (ImageView) holder.findViewById(R.id.afiv_thumbnail);

        type_name_tv.setText(circleBean.getTypeName());
        title_tv.setText(circleBean.getTitle());
        content_tv.setText(circleBean.getIntro());
        loc_tv.setText(circleBean.getAddress());
        time_tv.setText(circleBean.getCreateTime());

        // 使用第一张图片，没有图片时用类型的默认图
        List<String> imgArr = circleBean.getImgArr();
        // A null or empty image list passes the default drawable id instead of an address; for
        // example, a 寻宠 post with no images shows ic_default_find_pet.
        Object picture = imgArr == null || imgArr.isEmpty() ? default_id : imgArr.get(0);
        // The picture is not rounded, and the type's default shows while loading and on failure.
        GlideUtils.loadPictureWithCache(img_view, picture, default_id, default_id, false);
    }
}
