package cn.galvetia.vangelis.makeonec.config;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide, which Glide's annotation processor makes from CustomAppGlideModule
 * in a Gradle build; this build runs no processor, so it is written out here with what the app
 * calls: GlideApp.with(context) and the option setters chained on its requests.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }
}
