package cn.galvetia.vangelis.makeonec.adapter;

import android.view.View;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

import com.amap.api.maps.model.Marker;

/**
 * Info window with a title and divider in the theme colour: GreyInfoWinAdapter's window,
 * recoloured.
 */
public class InfoWinAdapter extends GreyInfoWinAdapter
{
    @Override
    public View getInfoWindow(Marker marker)
    {
        View view = super.getInfoWindow(marker);
        ((TextView) view.findViewById(R.id.tv_title)).setTextColor(view.getResources().getColor(R.color.theme_colors));
        view.findViewById(R.id.v_h_div).setBackgroundResource(R.color.theme_colors);
        return view;
    }
}
