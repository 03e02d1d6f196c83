/*
 * Shows a Bluetooth device that was found in a bottom sheet: its names, an image for C1 or C2
 * models, and a signal indicator chosen from the wrapper's signal strength. Unlike the other
 * dialogs here, the views are built in onCreate, which runs on first show, so device data must be
 * passed to the constructor because there is no setter. The class is abstract. A subclass supplies
 * bindingOnClick, which receives the constructor's wrapper, and refresh. Each one runs when its
 * control is tapped and is followed by cancel().
 */
package cn.galvetia.vangelis.makeonec.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 设备弹框
 */
public abstract class SearchBottomDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private TextView tv_device_name;
    private TextView tv_device_model;
    private TextView tv_bottom_button;
    private LinearLayout ll_signal;
    private ImageView img_refresh;
    private ImageView img_device_gif;
    private DeviceInfo mDeviceInfo;
    private int mRssi;
    private BluetoothDeviceWrapper bluetoothDeviceWrapperList;

    /**
     * With this constructor the device info and wrapper stay null and mRssi stays 0. No names or
     * image are set, the strongest signal layout is shown because 0 falls in the top range, and
     * bindingOnClick receives null.
     */
    public SearchBottomDialog(Activity activity) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
    }

    public SearchBottomDialog(Activity activity, BluetoothDeviceWrapper bluetoothDeviceWrapperList) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.mDeviceInfo = ((BluetoothDeviceWrapper) bluetoothDeviceWrapperList).getDeviceInfo();
        this.mRssi = ((BluetoothDeviceWrapper) bluetoothDeviceWrapperList).getRssi();
        this.bluetoothDeviceWrapperList = bluetoothDeviceWrapperList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView must find the views before initData fills them and before
        // setViewLocation sizes the window.
        setContentView(R.layout.dialog_bottom_search);
        initView();
        initData();
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        tv_bottom_button = (TextView) findViewById(R.id.tv_bottom_button);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_model = (TextView) findViewById(R.id.tv_device_model);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_device_gif = (ImageView) findViewById(R.id.img_device_gif);
        ll_signal = (LinearLayout) findViewById(R.id.ll_signal);
        tv_bottom_button.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
    }

    private void initData() {
        if (mDeviceInfo != null) {
            tv_device_name.setText(mDeviceInfo.getSpuModelName());
            tv_device_model.setText(mDeviceInfo.getSpuName());

            // C1 is checked first, and a device that is neither C1 nor C2 gets no image. RESOURCE
            // caching keeps the decoded image on disk.
            if (mDeviceInfo.isC1()) {
                Glide.with(activity).load(R.mipmap.c1_device).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(img_device_gif);
            } else if (mDeviceInfo.isC2()) {
                Glide.with(activity).load(R.mipmap.c2_device).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(img_device_gif);
            }
        }

        // Cleared first so the container holds a single indicator.
        ll_signal.removeAllViews();
        // The ranges work like this: (-55, 0] gives layout_signal3, (-75, -55] gives
        // layout_signal2, and everything else gives layout_signal, including -75 itself and
        // positive values. For example, -60 gives signal2 and -80 gives the plain layout.
        if (mRssi > -55 && mRssi <= 0) {//信号格数
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_signal3, null);
            ll_signal.addView(layout);

        } else if (mRssi > -75 && mRssi <= -55) {
            LinearLayout layout2 = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_signal2, null);
            ll_signal.addView(layout2);

        } else {
            LinearLayout layout2 = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_signal, null);
            ll_signal.addView(layout2);

        }
    }

    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        Window dialogWindow = getWindow();
        ViewGroup.LayoutParams p = dialogWindow.getAttributes();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p;
        lp.x = 0;
        // y is set to the full screen height and the width to 95% of the screen width, so 1080 px
        // gives 1026 px. The height wraps the content.
        lp.y = screenHeight;
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(lp);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bottom_button) {
            // The hook runs before cancel(), so the dialog is still showing when it runs. cancel()
            // also notifies any cancel listener, which dismiss() would not do.
            bindingOnClick(bluetoothDeviceWrapperList);
            cancel();
        } else if (id == R.id.img_refresh) {
            refresh();
            cancel();
        }
    }


    public abstract void bindingOnClick(BluetoothDeviceWrapper deviceItem);

    public abstract void refresh();

}
