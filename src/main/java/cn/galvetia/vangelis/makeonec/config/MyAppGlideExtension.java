/*
 * Defines a Glide request option that fits images, centered, inside a 100-pixel square thumbnail.
 */
package cn.galvetia.vangelis.makeonec.config;

import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.RequestOptions;

public class MyAppGlideExtension {
    private static final int MINI_THUMB_SIZE = 100;

    private MyAppGlideExtension() {
    }

    @GlideOption
    public static void miniThumb(RequestOptions options) {
        // override with one size sets both width and height, so thumbnails never exceed 100 by 100
        // pixels.
        options.fitCenter()
                .override(MINI_THUMB_SIZE);
    }
}
