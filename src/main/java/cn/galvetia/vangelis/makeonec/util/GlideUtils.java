/*
 * Loads images into an ImageView through Glide, with an optional placeholder, error image and
 * rounded corners, and always uses the application context. loadPicture takes a string path, a
 * custom corner radius and disk caching of all variants. loadPictureWithCache accepts either a
 * string path or a drawable resource id, and rounds corners at a fixed radius. Both methods put a
 * fixed API host in front of any path that does not start with "http".
 */
package cn.galvetia.vangelis.makeonec.util;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.galvetia.vangelis.makeonec.base.MainApplication;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static void loadPicture(ImageView imageview, String url, int placeholder, int errorImage, float roundRadius) {
        RequestOptions options = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        // A null or empty url returns before any request is made, so the view keeps whatever it
        // was showing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Zero means "not set", so a placeholder, error image or radius of 0 is simply not
        // applied.
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        if (errorImage != 0) {
            options.error(errorImage);
        }
        if (roundRadius != 0) {
            options.transform(new GlideRoundTransform(MainApplication.getContext(), roundRadius));
        }

        // A path such as "/img/a.png" is treated as relative and gets the host in front of it;
        // "https" links pass unchanged because they also start with "http".
        if (!url.startsWith("http")) {
            //默认拼接api成 url
            url = "http://api.server.example" + url;
        }
        LogUtils.i("glide start to load picture,the url is :" + url);
        Glide.with(MainApplication.getContext())
                .load(url).apply(options)
                .into(imageview);
    }

    /**
     * 加载字符串地址或资源 id
     */
    public static void loadPictureWithCache(ImageView imageview, Object url, int placeholder, int errorImage, boolean isRound) {
        RequestOptions options = new RequestOptions().centerInside();
        if (url == null) {
            return;
        }
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        if (errorImage != 0) {
            options.error(errorImage);
        }
        if (isRound) {
            // Rounded loads here always use a radius of 10 dp for every corner.
            options.transform(new GlideRoundTransform(MainApplication.getContext(), 10));
        }
        if (url instanceof CharSequence) {
            if (!url.toString().startsWith("http")) {
                //默认拼接api成 url
                url = "http://api.server.example" + url;
            }
            Glide.with(MainApplication.getContext())
                    .load(url.toString()).apply(options)
                    .into(imageview);
        }

        // An object that is neither a CharSequence nor an Integer matches no branch, and nothing
        // is loaded.
        if (url instanceof Integer) {
            Glide.with(MainApplication.getContext())
                    .load((Integer)url).apply(options)
                    .into(imageview);
        }

    }


}
