/*
 * Empty class whose @Index annotation names MyAppGlideExtension so Glide's annotation processing
 * can find it.
 */
package com.bumptech.glide.annotation.compiler;

@Index(
extensions = "cn.galvetia.vangelis.makeonec.config.MyAppGlideExtension"
)
public class GlideIndexer_GlideExtension_cn_galvetia_vangelis_makeonec_config_MyAppGlideExtension {
}
