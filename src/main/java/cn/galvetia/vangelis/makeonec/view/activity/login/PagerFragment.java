/*
 * Shows one pager page, which is either a Glide image from a Uri or a drawable resource, or a
 * whole layout resource. Any tap on the page is reported to the hosting context. The static
 * factories write the source into the argument bundle, and onCreateView reads it back. onAttach
 * requires the host to implement the click interface, so the listener is in place before any view
 * is created.
 */
package cn.galvetia.vangelis.makeonec.view.activity.login;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.galvetia.vangelis.makeonec.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PagerFragment extends Fragment {

    /**
     * One drawable is used as both the placeholder and the error image, and DiskCacheStrategy.ALL
     * keeps both the source and the transformed results in Glide's disk cache.
     */
    private RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.bg_splash_x)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.bg_splash_x);
    private OnPagerFragmentClickListner onPagerFragmentClickListner;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.item_advertise, container, false);
        final ImageView iv = (ImageView) layout.findViewById(R.id.iv_advertise);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Keys that were not set read as null or 0. For example, a page from newInstance(int) has
        // no url and no mipmap, so mipmap is 0 here.
        Uri url = getArguments().getParcelable("url");
        int mipmap = getArguments().getInt("mipmap");
        int rs = getArguments().getInt("layout");
        View rsLayout;
        // A non-zero layout id replaces item_advertise as the view that is returned and that takes
        // clicks.
        if (rs != 0) {
            rsLayout = inflater.inflate(rs, container, false);
            layout = rsLayout;
        }

        // Only one of the two loads runs: the Uri when there is one, otherwise the resource id.
        if (url == null) {
            Glide.with(container.getContext()).load(mipmap).apply(options).into(iv);
        }
        if (url != null) {
            Glide.with(container.getContext()).load(url).apply(options).into(iv);
        }
        // A tap anywhere on the returned view goes to the host stored in onAttach.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPagerFragmentClickListner.onPagerClicked();
            }
        });
        
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails during attach when the host does not implement the interface, instead of on the
        // first click.
        if (!(context instanceof OnPagerFragmentClickListner)) {
            throw new IllegalArgumentException(context + " must implement OnPagerFragmentClickListner");
        }
        onPagerFragmentClickListner = (OnPagerFragmentClickListner) context;
    }

    /**
     * Create a new instance of PagerFragment showing an image resource or a Uri
     */
    public static <T> PagerFragment newInstance(T url) {
        // An Integer is stored under mipmap as a resource id, and a Parcelable such as a Uri under
        // url. Any other type leaves the bundle empty, so the page loads resource id 0.
        final PagerFragment f = new PagerFragment();
        Bundle args = new Bundle();
        if (url instanceof Integer) {
            args.putInt("mipmap", (Integer) url);
        } else if (url instanceof Parcelable) {
            args.putParcelable("url", (Parcelable) url);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * Called with a plain int, Java picks this overload over the generic one because it needs no
     * boxing, so the value is treated as a layout id. Pass an Integer object to get a drawable
     * page instead.
     */
    public static PagerFragment newInstance(int rs) {
        final PagerFragment f = new PagerFragment();
        Bundle args = new Bundle();
        args.putInt("layout", rs);
        f.setArguments(args);
        return f;
    }

    /**
     * Package-private, so only hosts in this package can implement it.
     */
    interface OnPagerFragmentClickListner {
        void onPagerClicked();
    }
}
