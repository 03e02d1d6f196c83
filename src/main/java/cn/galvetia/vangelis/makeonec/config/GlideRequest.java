package cn.galvetia.vangelis.makeonec.config;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * One Glide request with the request options set on it directly (see GlideApp).
 */
public final class GlideRequest<T> {
    private RequestBuilder<T> mBuilder;

    GlideRequest(RequestBuilder<T> builder) {
        mBuilder = builder;
    }

    public GlideRequest<T> load(String url) {
        mBuilder = mBuilder.load(url);
        return this;
    }

    public GlideRequest<T> placeholder(int resourceId) {
        mBuilder = mBuilder.apply(RequestOptions.placeholderOf(resourceId));
        return this;
    }

    public GlideRequest<T> error(int resourceId) {
        mBuilder = mBuilder.apply(RequestOptions.errorOf(resourceId));
        return this;
    }

    public GlideRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        mBuilder = mBuilder.apply(RequestOptions.diskCacheStrategyOf(strategy));
        return this;
    }

    public ViewTarget<ImageView, T> into(ImageView view) {
        return mBuilder.into(view);
    }

    public <Y extends Target<T>> Y into(Y target) {
        return mBuilder.into(target);
    }
}
