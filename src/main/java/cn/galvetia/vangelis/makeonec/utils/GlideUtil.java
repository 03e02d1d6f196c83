package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.galvetia.vangelis.makeonec.config.GlideApp;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideUtil {


    /**
     * 加载头像
     * @param mContext context
     * @param url 路径
     * @param placeHoler 显示默认图片
     * @param errorImage 加载失败后显示图片
     * @param mImageView 加载到defaultView
     */
    public static void loadImageToView(Context mContext, String url, int placeHoler, int errorImage, ImageView mImageView){

        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
        GlideApp.with(mContext)
                .load(formatHeadImageUrl(url))  // 图片url
                .placeholder(placeHoler)  // 占位图片，当图片还没加载成功时显示的图片：可选
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(errorImage)     // 表示加载失败时显示图片：可选
                .into(mImageView);
    }

    /**
     * 用于转换头像的url
     * @param url url
     * @return 完整url
     */
    public static String formatHeadImageUrl(String url) {
        String head;
        if (url != null) {
            if (!url.contains("http://") && !url.contains("https://")) {
                // 添加服务器地址
                head = "http://api.headimage.example" + url;
            } else {
                head = url;
            }
        } else {
            head = "";
        }
        return head;
    }

}
