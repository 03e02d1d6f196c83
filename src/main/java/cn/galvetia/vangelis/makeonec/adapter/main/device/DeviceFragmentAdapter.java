/*
 * Binds DeviceFragmentPageBean entries to item_advertise rows, one layout holding both a device
 * card and an advertisement image. The bean type decides what shows: 0 is a device card, 1 an
 * advertisement image from a URL, and 2 a fixed entry image. For devices, bindDeviceView styles
 * the card by numeric spu id. Ids 100–199 and 300–399 are Bluetooth devices, styled by
 * BleCentralManager connection state and the nearby flag. Ids 200–299 are styled by power status,
 * mode and mode status through the private *Mode helpers. glideLoad and glideLoadRound are
 * inherited and not defined in this class.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.device;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.AbstractBaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import org.raphets.roundimageview.RoundImageView;

/**
 * Mlasting加载适配器内容类
 *
 */

public class DeviceFragmentAdapter extends AbstractBaseRecycleViewAdapter<DeviceFragmentPageBean> {


    /**
     * The four colors are resolved from resources once in the constructor, and every bind reuses
     * the ints.
     */
    private final int COLOR_YELLOW;
    private final int COLOR_YELLOWS;
    private final int COLOR_GREY;
    private final int COLOR_RED;


    public DeviceFragmentAdapter(Context context) {
        super(context, R.layout.item_advertise);
        COLOR_YELLOW = ContextCompat.getColor(context,R.color.colorAccent);
        COLOR_YELLOWS = ContextCompat.getColor(context,R.color.colorAccents);
        COLOR_GREY = ContextCompat.getColor(context,R.color.colorb4b4b4);
        COLOR_RED = ContextCompat.getColor(context,R.color.red);
    }

    @Override
    public void convert(BaseRecycleViewAdapter.ViewHolder holder, DeviceFragmentPageBean bean) {

        RoundImageView ad_view_pic = (RoundImageView) holder.findViewById(R.id.iv_advertise);
        RelativeLayout rl_item_device = (RelativeLayout) holder.findViewById(R.id.rl_device);
        ConstraintLayout item_advertise_cl = (ConstraintLayout) holder.findViewById(R.id.item_advertise_cl);

        AppCompatTextView ac_tv_device_name = (AppCompatTextView) holder.findViewById(R.id.actv_device_name);
        AppCompatTextView ac_tv_device_type = (AppCompatTextView) holder.findViewById(R.id.actv_device_type);
        CircleImageView civ_device_image = (CircleImageView) holder.findViewById(R.id.aciv_device_photo);
        AppCompatTextView ac_tv_is_nearby = (AppCompatTextView) holder.findViewById(R.id.actv_is_nearby);
        AppCompatTextView ac_tv_is_share = (AppCompatTextView) holder.findViewById(R.id.actv_is_share);
        AppCompatTextView ac_tv_device_location = (AppCompatTextView) holder.findViewById(R.id.actv_device_location);
        AppCompatImageView aciv_device_piv_pic = (AppCompatImageView) holder.findViewById(R.id.aciv_battery);
        RoundImageView iv_type_bg = (RoundImageView) holder.findViewById(R.id.iv_type_bg);
        AppCompatImageView aciv_device_logo = (AppCompatImageView) holder.findViewById(R.id.aciv_device_logo);

        int itemType = bean.getType();

        // Types other than 0, 1 and 2 change neither layout's visibility, so a recycled row keeps
        // what its last bind showed.
        switch (itemType) {

            case 0:
                // 设备
                bindDeviceView(bean, ad_view_pic, rl_item_device,
                        ac_tv_device_name, civ_device_image, ac_tv_is_nearby,
                        ac_tv_device_location, aciv_device_piv_pic, iv_type_bg, aciv_device_logo, ac_tv_device_type, ac_tv_is_share);
                break;
            case 1:
                rl_item_device.setVisibility(View.GONE);
                ad_view_pic.setVisibility(View.VISIBLE);
                // 加载网络数据图片
                glideLoad(0, 0, bean.getAdvertiseBean().getFaceImg(), ad_view_pic, 0);
                break;
            case 2:
                rl_item_device.setVisibility(View.GONE);
                ad_view_pic.setVisibility(View.VISIBLE);
                glideLoad(0, 0, R.mipmap.ic_devices_entry, ad_view_pic, 0);
                break;

            default:
                break;
        }

    }

    private void bindDeviceView(DeviceFragmentPageBean bean, ImageView ad_image, RelativeLayout deviceLayout,
                                AppCompatTextView device_name, CircleImageView device_image,
                                AppCompatTextView is_nearby, AppCompatTextView location,
                                AppCompatImageView pic_logo,
                                RoundImageView type_bg, AppCompatImageView device_logo, AppCompatTextView type_name,TextView is_share
    ) {

        // One view is recycled across all types, so each branch sets the visibility of both the
        // card and the ad image.
        deviceLayout.setVisibility(View.VISIBLE);
        ad_image.setVisibility(View.GONE);

        DeviceInfo deviceInfo = bean.getDeviceInfo();
        device_name.setText(deviceInfo.getAnotherName());
        // 使用图片url进行数据的展示

        glideLoad(0, 0, deviceInfo.getHeadImg(), device_image, 0);
        glideLoad(0, 0, deviceInfo.getSpuImg(), device_logo, 0);

        location.setText(deviceInfo.getAddress());
        type_name.setText(deviceInfo.getSpuName());

        int color = COLOR_YELLOW;
        String mac =deviceInfo.getMac();
        String spuIdStr = deviceInfo.getSpuId();
        // An empty spu id is treated as "200" and goes to the power-status branch. A non-numeric
        // id throws NumberFormatException, and a null one fails on equals.
        spuIdStr = spuIdStr.equals("") ? "200" : spuIdStr;
        int spuId = Integer.valueOf(spuIdStr);
        int bg_id = R.mipmap.device_type_yellow;

        // For example, 150 and 305 take the Bluetooth branch and 210 takes the power branch. An id
        // such as 400 matches neither, so the background and colors are not set in this bind.
        if ((100 <= spuId && spuId <= 199)
                || (300 <= spuId && spuId <= 399)
                ) {
            // 蓝牙设备：未连接时显示灰色背景
            if (!BleCentralManager.getInstance().isConnected(mac)) {
                bg_id = R.mipmap.device_type_grey;
                is_nearby.setTextColor(COLOR_GREY);
                device_name.setTextColor(COLOR_YELLOWS);
                type_name.setTextColor(COLOR_YELLOW);
            } else {
                is_nearby.setTextColor(COLOR_YELLOW);
                device_name.setTextColor(COLOR_YELLOWS);
                type_name.setTextColor(COLOR_YELLOW);
            }

            glideLoadRound(0, 0, bg_id, type_bg, 10, 0, 10, 0, 0);
            is_share.setVisibility(View.INVISIBLE);

            // 附近
            if (bean.isNearby()) {
                is_nearby.setText("(在附近)");
                is_nearby.setTextColor(COLOR_YELLOW);
            } else {
                is_nearby.setText("(不在附近)");
                is_nearby.setTextColor(COLOR_GREY);
            }


        } else if (200 <= spuId && spuId <= 299) {
            // 电源状态为“0”显示关机；为“1”或空时按mode显示对应模式
            if (deviceInfo.getPower_status() != null) {
                // Power status "0" always shows the shutdown label on the yellow background,
                // whatever the mode.
                if (deviceInfo.getPower_status().equals("0")) {
                    color = COLOR_YELLOW;
                    Log.e("DeviceFragmentAdapter","-----------------已关机");
                    glideLoadRound(0, 0, R.mipmap.device_type_yellow, type_bg, 10, 0, 10, 0, 0);
                    is_nearby.setText("(已关机)");
                    is_nearby.setTextColor(color);
                    is_share.setTextColor(color);
                    device_name.setTextColor(color);
                    type_name.setTextColor(color);
                } else {
                    // Mode status "2" is required before mode "1" (emergency) or mode "3"
                    // (real-time) is shown. getMode_status must be non-null.
                    boolean open_status = deviceInfo.getMode_status().equals("2");
                    // Power status "1" or "" leads to the mode dispatch. Any other non-"0" value
                    // falls to the default PTMode.
                    if (deviceInfo.getPower_status().equals("1") || deviceInfo.getPower_status().equals("")) {
                        Log.e("DeviceFragmentAdapter","-----------------模式开启成功");
                        if (deviceInfo.getMode().equals("0")) {
                            //普通模式
                            PTMode(device_name, is_nearby, type_bg, type_name,is_share);
                        } else if (deviceInfo.getMode().equals("1") && open_status) {
                            //紧急模式
                            JJMode(device_name, is_nearby, type_bg, type_name,is_share);
                        } else if (deviceInfo.getMode().equals("3") && open_status) {
                            //实时
                            SSMode(device_name, is_nearby, type_bg, type_name,is_share);
                        } else if (!deviceInfo.getMode().equals("4") && !deviceInfo.getMode().equals("5")) {
                            // Modes "6" and "7" pick the ECO and 200 labels. For example, mode "1"
                            // with mode status "0" reaches this point and then gets BZMode on a
                            // 208 device and PTMode otherwise. Modes "4" and "5" end the same way
                            // through the next branch.
                            if (deviceInfo.getMode().equals("6")) {
                                //ECO
                                SDMode(device_name, is_nearby, type_bg, type_name,is_share);
                            } else if (deviceInfo.getMode().equals("7")) {
                                BZMode(device_name, is_nearby, type_bg, type_name,is_share);
                            } else if (deviceInfo.is208()) {// 208 其余模式按 Mlasting® 200 显示

                                BZMode(device_name, is_nearby, type_bg, type_name,is_share);
                            } else {
                                //正常
                                PTMode(device_name, is_nearby, type_bg, type_name,is_share);
                            }
                        } else if (deviceInfo.is208()) {
                            BZMode(device_name, is_nearby, type_bg, type_name,is_share);
                        } else {
                            PTMode(device_name, is_nearby, type_bg, type_name,is_share);
                        }
                    } else {
                        Log.e("DeviceFragmentAdapter","-----------------关闭 开启中 默认正常模式:"+deviceInfo.getMode_status());
                        PTMode(device_name, is_nearby, type_bg, type_name,is_share);
                    }
                }
            } else {
                // A null power status gives the yellow background with an empty label.
                Log.e("DeviceFragmentAdapter","-----------------空状态");
                color = COLOR_YELLOW;
                glideLoadRound(0, 0, R.mipmap.device_type_yellow, type_bg, 10, 0, 10, 0, 0);
                is_nearby.setText("");
                is_nearby.setTextColor(color);
                is_share.setTextColor(color);
                device_name.setTextColor(color);
                type_name.setTextColor(color);
            }




            // 家人分享
            if(deviceInfo.getIsShare() ==1){
                is_share.setText("(家人分享)");
                is_share.setVisibility(View.VISIBLE);
            }else {
                is_share.setText("");
                is_share.setVisibility(View.INVISIBLE);
            }
        }

        return;
    }

    /**
     * The only helper that uses red, and the only one with the bg_glue background. The other
     * helpers share the yellow background and color and differ only in the label text.
     */
    private void JJMode(AppCompatTextView device_name, AppCompatTextView is_nearby, RoundImageView type_bg, AppCompatTextView type_name,TextView is_share) {
        int color;
        color = COLOR_RED;
        glideLoadRound(0, 0, R.mipmap.bg_glue, type_bg, 10, 0, 10, 0, 0);
        is_nearby.setText("(紧急追踪模式)");
        is_nearby.setTextColor(color);
        is_share.setTextColor(color);
        device_name.setTextColor(color);
        type_name.setTextColor(color);
    }

    /**
     * The default style, used for mode "0", for unmatched modes and for power statuses other than
     * "0", "1" and "".
     */
    private void PTMode(AppCompatTextView device_name, AppCompatTextView is_nearby, RoundImageView type_bg, AppCompatTextView type_name,TextView is_share) {
        int color;
        color = COLOR_YELLOW;
        glideLoadRound(0, 0, R.mipmap.device_type_yellow, type_bg, 10, 0, 10, 0, 0);
        is_nearby.setText("(Mlasting® 300)");
        is_nearby.setTextColor(color);
        is_share.setTextColor(color);
        device_name.setTextColor(color);
        type_name.setTextColor(color);
    }
    /**
     * Used for mode "7", and for 208 devices whose mode has no style of its own.
     */
    private void BZMode(AppCompatTextView device_name, AppCompatTextView is_nearby, RoundImageView type_bg, AppCompatTextView type_name,TextView is_share) {
        int color;
        color = COLOR_YELLOW;
        glideLoadRound(0, 0, R.mipmap.device_type_yellow, type_bg, 10, 0, 10, 0, 0);
        is_nearby.setText("(Mlasting® 200)");
        is_nearby.setTextColor(color);
        is_share.setTextColor(color);
        device_name.setTextColor(color);
        type_name.setTextColor(color);
    }
    /**
     * Used only for mode "6".
     */
    private void SDMode(AppCompatTextView device_name, AppCompatTextView is_nearby, RoundImageView type_bg, AppCompatTextView type_name,TextView is_share) {
        int color;
        color = COLOR_YELLOW;
        glideLoadRound(0, 0, R.mipmap.device_type_yellow, type_bg, 10, 0, 10, 0, 0);
        is_nearby.setText("(ECO省电模式)");
        is_nearby.setTextColor(color);
        is_share.setTextColor(color);
        device_name.setTextColor(color);
        type_name.setTextColor(color);
    }
    /**
     * Used only for mode "3" when the mode status is "2".
     */
    private void SSMode(AppCompatTextView device_name, AppCompatTextView is_nearby, RoundImageView type_bg, AppCompatTextView type_name,TextView is_share) {
        int color;
        color = COLOR_YELLOW;
        glideLoadRound(0, 0, R.mipmap.device_type_yellow, type_bg, 10, 0, 10, 0, 0);
        is_nearby.setText("(实时模式)");
        is_nearby.setTextColor(color);
        is_share.setTextColor(color);
        device_name.setTextColor(color);
        type_name.setTextColor(color);
    }
}
