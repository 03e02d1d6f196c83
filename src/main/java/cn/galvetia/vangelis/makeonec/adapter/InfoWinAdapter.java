package cn.galvetia.vangelis.makeonec.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.MainApplication;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Info window with a title and divider in the theme colour. GreyInfoWinAdapter and
 * RedInfoWinAdapter use the same layout in grey and black_red.
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter
{
    private Context mContext = MainApplication.getContext();
    private LatLng latLng;
    private String snippet;
    private String title;

    public InfoWinAdapter()
    {
    }

    @NonNull
    private View initView()
    {
        // Inflated with the application context and no parent, giving a new view each time a
        // marker's window is shown.
        View view = LayoutInflater.from(mContext).inflate(R.layout.map_info_window, null);

        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_title.setTextColor(mContext.getResources().getColor(R.color.theme_colors));
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(snippet);
        View v_h_div = view.findViewById(R.id.v_h_div);
        v_h_div.setBackgroundResource(R.color.theme_colors);
        return view;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        initData(marker);
        return initView();
    }

    private void initData(Marker marker)
    {
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        title = marker.getTitle();
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        return null;
    }
}
