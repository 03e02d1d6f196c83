/*
 * Shows a device on a Baidu map. getInfo clears the map, centers it on the device's coordinates at
 * zoom 18, adds the device's head image as a marker and opens an info window. The window shows the
 * name and last time, plus the disconnect address when the device is disconnected. The head marker
 * loaded from a URL arrives through an image-loader callback, so it can appear after the info
 * window. The Bitmap overload of addHeadToMap adds its marker at once, and freshCenterPoint can be
 * used alone to recenter the map.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.config.GlideApp;
import cn.galvetia.vangelis.makeonec.enity.db.Device;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 百度地图api工具类
 */
public class MapUtil {

    /**
     * 设置地图中心点
     * @param mBaiduMap
     * @param latitude
     * @param longitude
     */
    public static void freshCenterPoint(BaiduMap mBaiduMap,
                                        double latitude, double longitude) {
        //定义地图状态
        LatLng cenpt = new LatLng(latitude, longitude);
        // Only the target and the zoom are set, with the zoom fixed at 18.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(18)
                .build();
        //MapStatusUpdate：地图状态改变描述
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }






    private static void addHeadToMap(final BaiduMap baiduMap, double latitude, double longitude, String head, Context context) {
        // Final so the anonymous callback below can read it when the image arrives.
        final LatLng cenpt = new LatLng(latitude, longitude);

        GlideApp.with(context)
                .asBitmap()
                .load(GlideUtil.formatHeadImageUrl(head))
                .placeholder(R.mipmap.ic_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_default_avatar)     // 表示加载失败时显示图片：可选
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        System.out.println("资源 = " + resource);
                    }
                });
        ImageUtils imageUtils = new ImageUtils();
        // The marker is added only in onSuccess; on failure nothing is drawn, since onFail is
        // empty.
        imageUtils.setOnLoad(new ImageUtils.OnLoad(){

            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                if (bitmapDescriptor != null) {
                    OverlayOptions option = new MarkerOptions()
                            .position(cenpt)
                            .icon(bitmapDescriptor);
                    baiduMap.addOverlay(option);
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
        imageUtils.loadBitMapUrl(head);
    }

    /**
     * 百度地图添加marker
     * @param device
     * @param baiduMap
     * @param isConnect
     */
    public static void getInfo(Context context, Device device, BaiduMap baiduMap, boolean isConnect){
        // Latitude and longitude arrive as strings. Double.valueOf throws if either is null or not
        // numeric, before the map is touched.
        double latitude = Double.valueOf(device.getLatitude());
        double longitude = Double.valueOf(device.getLongitude());
        String name = device.getOtherName();
        String lastTime = device.getLastTime();
        String address = device.getAddress();

        MyLogger.i("getInfo latitude:" + latitude + ",longitude:" + longitude + ",name:" + name
                + ",lasttime:" + lastTime + ",address:" + address + ",isConnect:" + isConnect);
        //清除所有Marker覆盖物，InfoWindow
        baiduMap.clear();
        //设置中心点
        freshCenterPoint(baiduMap, latitude, longitude);


        // Runs after clear(), so the new head marker is not removed along with the previous
        // device's overlays.
        addHeadToMap(baiduMap, latitude, longitude, device.getHead(), context);

        // The info window content is this inflated view, filled in before fromView renders it into
        // the window's image.
        View makerView = View.inflate(context, R.layout.window_maker_layout, null);
        TextView deviceName = (TextView) makerView.findViewById(R.id.deviceName);
        TextView devicePosition = (TextView) makerView.findViewById(R.id.devicePosition);
        TextView deviceDisconnectAddress = (TextView) makerView.findViewById(R.id.deviceDisconnectAddress);
        //设备名
        deviceName.setText(name);
        //最后时间
        devicePosition.setText(lastTime);
        // Connected devices hide the disconnect line. Disconnected ones show it with the address,
        // or with fixed "not recorded" text when the address is null or empty.
        if (isConnect) {
            deviceDisconnectAddress.setVisibility(View.GONE);
        } else {
            deviceDisconnectAddress.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(address)) {
                deviceDisconnectAddress.setText("断开位置：" + address);
            } else {
                deviceDisconnectAddress.setText("断开位置：未记录到位置信息");
            }

        }
        LatLng pt = new LatLng(latitude, longitude);

        // The window sits at the device point, offset by -100 on the y axis to place it above the
        // marker; its click listener does nothing.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(makerView), pt, -100, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {

            }
        });
        // Returning true consumes every marker tap, so tapping a marker triggers no further
        // default handling.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        baiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Adds a marker at once from an already loaded bitmap. It neither clears nor recenters the
     * map, so repeated calls stack markers.
     */
    public static void addHeadToMap(final BaiduMap baiduMap, double latitude, double longitude, Bitmap head, Context context) {
        LatLng cenpt = new LatLng(latitude, longitude);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(head);
        if (bitmapDescriptor != null) {
            OverlayOptions option = new MarkerOptions()
                    .position(cenpt)
                    .icon(bitmapDescriptor);
            baiduMap.addOverlay(option);
        }
    }
}
