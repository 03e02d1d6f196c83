/*
 * Loads a device's track and opens an installed map app to route to the device. searchTract sends
 * its query through normalApiCall from the base presenter and gives the positions and dates from
 * the reply to the view. The three navigation methods each build an app-specific URI from the
 * coordinates and start it in a new task only when that app's package is installed. Otherwise they
 * show a toast, and navigate also opens a web page.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.TrajectoryContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.TrackQueryBean;
import cn.galvetia.vangelis.makeonec.model.main.device.TrajectoryModel;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.net.URISyntaxException;
import java.util.List;

import rx.Observer;

public class TrajectoryPresenter extends BasePresenter<TrajectoryContract.View> implements TrajectoryContract.Presenter {

    /**
     * Source of the track query.
     */
    private TrajectoryModel model;

    public TrajectoryPresenter() {
        model=new TrajectoryModel();
    }

    /**
     * All four arguments go unchanged to TrajectoryModel.searchTract.
     */
    @Override
    public void searchTract( int cmd,String sn,int type,int dtmp) {
        normalApiCall(model.searchTract(cmd,sn,type,dtmp), new Observer<ResponseEntity<TrackQueryBean>>() {
            @Override
            public void onCompleted() {

            }

            // Errors are swallowed: the view gets no callback and keeps what it last showed.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseEntity<TrackQueryBean> trackQueryBeanResponseEntity) {
                // The reply body must be non-null; its position list and date list are handed to
                // the view as two separate lists.
                TrackQueryBean trackQueryBean=trackQueryBeanResponseEntity.getResponse();
                List<TrackQueryBean.TrackPositionBean> list=trackQueryBean.getPostion();
                List<String> strList=trackQueryBean.getDate();
                mView.showBeans(list,strList);
            }
        });
    }

    /**
     * Returns with no action when any argument is null. The route URI uses the current position as
     * start and the device as end, each coordinate concatenated as a Java double, e.g. 30.5 and
     * 120.25 become slat=30.5&slon=120.25.
     */
    public void navigate(Context context, LatLng currentLatLng, LatLng endLatLng) {
        if (context == null || currentLatLng == null || endLatLng == null) {
            return;
        }

        try {
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&" +
                    "slat=" + currentLatLng.latitude + "&slon=" + currentLatLng.longitude + "&sname=当前位置&" +
                    "dlat=" + endLatLng.latitude + "&dlon=" + endLatLng.longitude + "&dname=设备的位置&" +
                    "dev=0&m=0&t=1");
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context. Without
            // the AMap app installed, a toast is shown and a web page is opened in its place.
            if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ToastUtils.showShort("高德地图正在启动");
            } else {
                ToastUtils.showShort("高德地图没有安装");
                Intent intent1 = new Intent();
                intent1.setData(Uri.parse("http://daohang.amap.com/index.php?id=201&CustomID=YOUR_CUSTOM_ID"));
                intent1.setAction(Intent.ACTION_VIEW);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts driving directions in the Baidu map app to endLatLng, with title as the destination
     * name and the coordinates declared as GCJ-02. currentLatLng is not used in the URI but must
     * still be non-null. Without the app, only a toast is shown.
     */
    public void BaiDu(Context context, LatLng currentLatLng, LatLng endLatLng, String title) {
        //打开百度
        if (context == null || currentLatLng == null || endLatLng == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"+ endLatLng.latitude + "," + endLatLng.longitude+"|name:" + title + "&coord_type=gcj02&mode=driving&src=cn.galvetia.vangelis.makeonec"));
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ToastUtils.showShort("百度地图正在启动");
    } else {
        ToastUtils.showShort("未安装百度地图");
    }
}

    /**
     * Builds a Tencent map driving route to endLatLng named by title. Like BaiDu, it needs a
     * non-null currentLatLng that it does not use, and it only shows a toast when the app is
     * missing.
     */
    public void TenXun(Context context, LatLng currentLatLng, LatLng endLatLng, String title) {
        if (context == null || currentLatLng == null || endLatLng == null) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer(
                "qqmap://map/routeplan?type=drive")

                .append("&" + "tocoord=" + endLatLng.latitude + "," + endLatLng.longitude + "&to=" + title);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        if (AppUtils.isAppInstalled("com.tencent.map")) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            ToastUtils.showShort("腾讯地图正在启动");
        } else {
            ToastUtils.showShort("未安装腾讯地图");
        }
    }
}
