/*
 * Subclass of Glide's AppGlideModule that overrides nothing, so Glide keeps its default
 * configuration.
 */
package cn.galvetia.vangelis.makeonec.util;

import com.bumptech.glide.module.AppGlideModule;

public final class MainAppGlideModule extends AppGlideModule {
}
