/*
 * Base for list adapters that load row images with Glide. One set of options is built in the
 * constructor and reused for every load: centered inside the view, rounded corners of radius 10,
 * and no disk or memory caching. Subclasses call glideLoad, which turns relative paths into full
 * server URLs.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.galvetia.vangelis.makeonec.util.GlideRoundTransform;
import cn.galvetia.vangelis.makeonec.util.L;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public abstract class AbstractBaseAdapter<M> extends BaseCommonAdapter<M>
{
    private static final String TAG = "AbstractBaseAdapter";
    private final RequestManager requestManager;
    private final RequestOptions requestOptions;

    public AbstractBaseAdapter(Context context, int layout)
    {
        super(layout);
        // Built once per adapter, so every glideLoad call on this adapter starts from these same
        // options.
        requestOptions = new RequestOptions()
                //缩放至容器内居中
                .centerInside()
                .transform(new GlideRoundTransform(context, 10.0F))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                //跳过内存缓存
                .skipMemoryCache(true);
        requestManager = Glide.with(context);
    }

    protected void glideLoad(int placeholderId, int errorId, String url, ImageView view)
    {
        // A resource id of 0 means "none", so no placeholder or error image is set for that
        // argument.
        if (placeholderId != 0)
        {
            requestOptions.placeholder(placeholderId);
        }
        if (errorId != 0)
        {
            requestOptions.error(errorId);
        }

        // url must not be null. Anything starting with "http" (including "https") is used as is. A
        // path such as "/img/a.png" gets the fixed server base put in front of it.
        if (!url.startsWith("http"))
            url = "http://api.app-server.example" + url;
        L.d(TAG, "glide start to load picture,the url is :" + url);
        requestManager.load(url).apply(requestOptions).into(view);
    }
}
