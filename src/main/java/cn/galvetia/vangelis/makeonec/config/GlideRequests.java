package cn.galvetia.vangelis.makeonec.config;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

/**
 * Glide's RequestManager for one context, handing out GlideRequests (see GlideApp).
 */
public final class GlideRequests {
    private final RequestManager mManager;

    GlideRequests(RequestManager manager) {
        mManager = manager;
    }

    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(mManager.asBitmap());
    }

    public GlideRequest<Drawable> load(String url) {
        return new GlideRequest<>(mManager.load(url));
    }
}
