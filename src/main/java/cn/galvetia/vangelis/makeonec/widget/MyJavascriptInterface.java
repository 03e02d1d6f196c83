/*
 * Bridges JavaScript in a WebActivity page to native actions: closing the activity, opening the
 * dialer, showing an H5Dialog, and starting route navigation in an installed map app. Construction
 * starts a location request through LocationHelper, and its callback keeps the latest fix in
 * currentLoad, which the androidamap route later uses as its start point. mcNavigation builds a
 * chooser from getDaoHangStrings. On a tap it dispatches by the chosen label to GaoDe, BaiDu or
 * TenXun. Each of these builds a URI intent and checks that the target package is installed before
 * starting it.
 */
package cn.galvetia.vangelis.makeonec.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.util.LocationHelper;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.widget.dialog.H5Dialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MyJavascriptInterface {
    /**
     * Hosting activity, used to start intents, finish the page and supply the fragment manager for
     * the chooser dialog.
     */
    private WebActivity context;
    /**
     * Latest position from the location callback; it stays null until the first fix arrives, and
     * GaoDe then leaves out the start coordinates.
     */
    private LatLng currentLoad = null;
    public MyJavascriptInterface(WebActivity activity){
        this.context = activity;
        // Starts location updates at construction so a fix may be ready before the page asks for
        // navigation.
        initLoad();
    }

    @JavascriptInterface
    public void mcGoRootBack() {
        context.finish();
    }

    @JavascriptInterface
    public void mcCallPhoneNumber(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed; the
        // number is appended as given after tel:.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }


    @JavascriptInterface
    public void mcAlert(String cancel,String message,String title){
        new H5Dialog(context).setTextView(cancel,message,title);
    }

    @JavascriptInterface
    public void mcNavigation(String latitude,String longitude,String markName) {
       List<String> daoHangSting = getDaoHangStrings();
        // Null means none of the three packages is installed; getDaoHangStrings has already shown
        // a toast, so no chooser opens.
        if (daoHangSting ==null)return;
        //有可能需要用户选择
        String[] strs = new String[daoHangSting.size()];
        String[] ss = daoHangSting.toArray(strs);
        OnLvItemClickListener onLvItemClickListener = (parent, view, position, id) -> {
            // Parsing happens on tap, so a non-numeric latitude or longitude throws
            // NumberFormatException only when the user picks an item.
            LatLng endPoint = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // position indexes the same list the items came from; with only com.tencent.map
            // installed, position 0 is its label and takes the last branch.
            if (daoHangSting.get(position).contains("高德")){
                GaoDe(latitude,longitude);
            }else if (daoHangSting.get(position).contains("百度")){
                LatLng stPoint = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                BaiDu(context,stPoint,endPoint,markName);
            }else if (daoHangSting.get(position).contains("腾讯")){
                LatLng stPoint = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                TenXun(context,stPoint,endPoint,markName);
            }
            return true;
        };
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setItems(ss, onLvItemClickListener)
                .setNegative("取消", null)
                .show(context.getSupportFragmentManager());
    }

    /**
     * 获取当前手机有的地图 并返回字符串
     *
     * @return 已安装地图的名称列表，没有地图时返回 null
     */
    private List<String> getDaoHangStrings() {
        // Packages are checked in a fixed order, and that order is the order the chooser lists
        // them.
        List<String> strs = new ArrayList<>();
        if (AppUtils.isAppInstalled("com.autonavi.minimap")){
            strs.add("高德地图");
        }
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")){
            strs.add("百度地图");
        }
        if (AppUtils.isAppInstalled("com.tencent.map")){
            strs.add("腾讯地图");
        }

        if (strs.size()==0) {
            Toasts.showToastConis("没有地图，不能进行导航");
            return null;
        }
        return strs;
    }

    //startPoint为现在的位置   endPoint为目的地位置,经纬度 纬度在前，经度在后
    private void GaoDe(String lat,String lon) {
        Intent intent;
        try {
            // Float.valueOf narrows the strings to float precision before LatLng stores them as
            // doubles; for example, "30.5" and "114.25" stay exact and give dlat=30.5&dlon=114.25.
            LatLng endPoint = new LatLng(Float.valueOf(lat), Float.valueOf(lon));
            // With a fix, the URI carries both ends of the route; without one, it sends only the
            // destination.
            if (currentLoad != null) {
                intent = Intent.getIntent("androidamap://route?sourceApplication=softname&slat="
                        + currentLoad.latitude + "&slon=" + currentLoad.longitude + "&sname=当前位置&dlat="
                        + endPoint.latitude + "&dlon=" + endPoint.longitude + "&dname=设备的位置&dev=0&m=0&t=1");
            } else {
                intent = Intent.getIntent("androidamap://route?sourceApplication=softname&dlat="
                        + endPoint.latitude + "&dlon=" + endPoint.longitude + "&dname=设备的位置&dev=0&m=0&t=1");
            }
            if(AppUtils.isAppInstalled("com.autonavi.minimap")){
                context.startActivity(intent);
                ToastUtils.showShort("高德地图正在启动");
            } else{
                ToastUtils.showShort("高德地图没有安装");
                Intent intent1 = new Intent();
                intent1.setData(Uri.parse("http://daohang.amap.com/index.php?id=201&CustomID=C021100013023"));
                intent1.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent1);
            }
        } catch (URISyntaxException e) {
            // A malformed URI is only logged, so nothing is launched and no toast appears.
            e.printStackTrace();
        }
    }
    /**
     * @param stPoint   起点
     * @param endPoint  终点
     * @param theMarker 终点名称
     * @description: 百度地图导航
     */
    public void BaiDu(Context context, LatLng stPoint, LatLng endPoint, String theMarker) {
        // Returns early, without any message, if any argument is null.
        if (context == null || stPoint == null || endPoint == null) {
            return;
        }
        Intent intent = new Intent();
        // coord_type=gcj02 declares the coordinate system to the receiving app; theMarker is
        // inserted into the URI as given.
        intent.setData(Uri.parse("baidumap://map/direction?" + "destination=latlng:"
                + endPoint.latitude + "," + endPoint.longitude + "|name:" + theMarker
                + "&coord_type=gcj02&mode=driving&src=cn.galvetia.vangelis.makeonec"));
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            // NEW_TASK allows the start from any Context, not only an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ToastUtils.showShort("百度地图正在启动");
        } else {
            ToastUtils.showShort("未安装百度地图");
        }
    }

    /**
    * @description: 腾讯地图导航
    * @param stPoint  起点
    * @param endPoint 终点
    * @param theMarker 终点名称
    */
    public void TenXun (Context context, LatLng stPoint, LatLng endPoint, String theMarker){
        if (context == null || stPoint == null || endPoint == null) {
            return;
        }
        // Builds a drive route URI with only the destination coordinates and name, e.g.
        // tocoord=30.5,114.25&to= followed by the name.
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
                .append("&tocoord=").append(endPoint.latitude).append(",").append(endPoint.longitude)
                .append("&to=" + theMarker);
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        if (AppUtils.isAppInstalled("com.tencent.map")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ToastUtils.showShort("腾讯地图正在启动");
        } else {
            ToastUtils.showShort("未安装腾讯地图");
        }
    }



    private void initLoad() {
        // Each callback replaces currentLoad, so the route uses the most recent fix received.
        LocationHelper.getInstance().location(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                     currentLoad = new LatLng(location.getLatitude(), location.getLongitude());
            }
        });
    }


}
