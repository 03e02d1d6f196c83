package cn.galvetia.vangelis.makeonec.config;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide模块实现
 *
 */
@GlideModule
public class CustomAppGlideModule extends AppGlideModule {}
