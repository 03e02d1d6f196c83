/*
 * Base for RecyclerView adapters that load row images with Glide, building new options on each
 * call. A CharSequence is treated as a URL or server-relative path, and an Integer as a resource
 * id. The images are cached on disk and in memory. Corner rounding with four separate radii is
 * applied only when the caller asks for it.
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

public abstract class AbstractBaseRecycleViewAdapter<M> extends BaseRecycleViewAdapter<M>
{
    private static final String TAG = "AbstractBaseRecycleViewAdapter";
    private final RequestManager requestManager;
    private Context context;

    public AbstractBaseRecycleViewAdapter(Context context, int layout)
    {
        super(layout);
        this.context = context;
        requestManager = Glide.with(context);
    }

    /**
     * Uses the same radius of 9 on all four corners. Rounding happens only when needRound is 1.
     */
    protected void glideLoad(int placeholderId, int errorId, Object object, ImageView view, int needRound)
    {
        glideLoadRound(placeholderId, errorId, object, view, 9, 9, 9, 9, needRound);
    }

    protected void glideLoadRound(int placeholderId, int errorId, Object object, ImageView view, int ROUNDING_RADIUS_LEFT_TOP, int ROUNDING_RADIUS_RIGHT_TOP, int ROUNDING_RADIUS_RIGTH_BOTTOM, int ROUNDING_RADIUS_LEFT_BOTTOM, int needRound)
    {
        RequestOptions ro = new RequestOptions()
                //缩放至容器内居中
                .centerInside()

                //缓存全尺寸图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                //启用内存缓存
                .skipMemoryCache(false);
        // Only the value 1 turns rounding on; any other number leaves the corners square.
        if (needRound == 1)
        {

            ro = ro.transform(new GlideRoundTransform(context, ROUNDING_RADIUS_LEFT_TOP, ROUNDING_RADIUS_RIGHT_TOP, ROUNDING_RADIUS_RIGTH_BOTTOM, ROUNDING_RADIUS_LEFT_BOTTOM));
        }
        if (placeholderId != 0)
        {
            ro = ro.placeholder(placeholderId);
        }
        if (errorId != 0)
        {
            ro.error(errorId);
        }

        // A String such as "/a.png" gets the server base in front of it, while "http…" values are
        // kept. An Integer goes to Glide's resource-id load. Any other type, including null, loads
        // nothing.
        if (object instanceof CharSequence)
        {

            String url = object.toString().startsWith("http") ? object.toString() : "http://api.app-server.example" + object;
            L.d(TAG, "glide start to load picture,the url is :" + url);
            requestManager.load(url).apply(ro).into(view);
        }
        if (object instanceof Integer)
        {
            L.d(TAG, "glide start to load picture,the uri is :" + object);
            requestManager.load((Integer) object).apply(ro).into(view);
        }
    }
}
