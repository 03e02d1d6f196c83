/*
 * Drives a full-screen radar view that tracks one Bluetooth LE device, identified by the intent's
 * "mac" extra, and lets the user make it respond to a call. Setup binds the views, themes them
 * from the "emergency" working mode and product id, and then starts either the waiting state or
 * the connected state. A local broadcast receiver switches between those two states as the
 * connection changes. While connected, a shared timer polls signal strength and moves a dot inside
 * a square frame whose size is measured when the window gains focus. Tapping the centre image
 * opens a call dialog that writes one byte sequence on open and another when it closes; an
 * EventBus message can close it from outside.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.view.activity.main.OpenBleTipActivity;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.kongzue.dialog.v3.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadarSeekActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_sm, img_hj;
    private FrameLayout fl_sm;
    private Animation animation;
    private LinearLayout ll_title;
    private View v_bg;
    private TextView tv_radar_sm;
    private ImageView img_radar_top, img_scanning_dian;
    private TextView tv_radar_sm_lodeing;
    private WorkingModeBean mWorkingModeBean;
    private BroadcastReceiver localBroadcastReceiver;
    private CustomDialog customDialog = null;
    /**
     * Side length in pixels of the square radar frame, set in onWindowFocusChanged; until then it
     * is 0, so every RSSI-based dot offset works out to 0.
     */
    int flSmHeight =0;
    /**
     * Shared by every connected-state polling task and cancelled only in onDestroy.
     */
    private Timer timer=new Timer();
    private String spuid="";//设备spuid
    private Handler handler = new Handler();
    /**
     * Position in the 1→2→3→reset cycle of the "scanning" text dots driven by runnable.
     */
    int dotIndex = 1;
    /**
     * The dot-animation task currently posted on handler; it is kept so it can be removed before a
     * new one is posted and on destroy.
     */
    private Runnable runnable =null;
    BleCentralManager manager =BleCentralManager.getInstance();
    private LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MainApplication.getContext());

    @Override
    protected void onCreate(Bundle savedInstanceState) {//定义了onCreate()，那就必须要调用了系统的onCreate()的方法
        // EventBus and the connection receiver are registered before the views are bound; initView
        // must still run before initData, which themes and toggles those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_seek);
        EventBus.getDefault().register(this);
        registerBluetoothReceiver();
        initView();
        initData();

    }

    /**
     * Reads the product id and working mode, themes the header, then picks the waiting or
     * connected state from the current link to "mac". After that it checks the Bluetooth adapter.
     */
    private void initData() {
        spuid = getIntent().getStringExtra("spuid");
        mWorkingModeBean =getIntent().getParcelableExtra("emergency");
        initLLTitle();
        if (!BleCentralManager.getInstance().isConnected(getIntent().getStringExtra("mac"))) {
            bleNoConnectedStart();
        }else{
            bleConnectedStart();
        }
        // Runs last, so the radar state is already set when the tip screen opens over it.
        initOpenBle();
    }

    /**
     * If the adapter is off, it opens OpenBleTipActivity with request value 2; the receiver later
     * moves this screen into the connected state once the link comes up.
     */
    private void initOpenBle() {
        if (!BleCentralManager.isBluetoothOpened()) {
            OpenBleTipActivity.toThis(this,2);

        }
    }

    /**
     * Picks one of three colour themes. Mode "1" with open_in_time "0" gives red. Otherwise a
     * product id matched by isCW gives brown/grey, and anything else gives yellow. With no bean or
     * no mode it returns early and the layout's default look stays.
     */
    private void initLLTitle() {
        mWorkingModeBean =getIntent().getParcelableExtra("emergency");
        if (mWorkingModeBean == null||mWorkingModeBean.getMode() == null) {
            return;
        }
        if (mWorkingModeBean.getMode().equals("1")) {
            if (mWorkingModeBean.getOpen_in_time().equals("0")){//急速模式
                ll_title.setBackgroundResource(R.color.read);
                v_bg.setBackgroundResource(R.color.read);
                tv_radar_sm.setTextColor(Color.parseColor("#ff1a00"));
                img_radar_top.setImageResource(R.mipmap.bg_radar_top_read);
                img_sm.setImageResource(R.mipmap.bg_radar_top_xz_read);
            } else {
                if (isCW()) {
                    ll_title.setBackgroundResource(R.color.brown);
                    v_bg.setBackgroundResource(R.color.brown);
                    tv_radar_sm.setTextColor(Color.parseColor("#b07a4e"));
                    img_radar_top.setImageResource(R.mipmap.bg_radar_top_grey);
                    img_sm.setImageResource(R.mipmap.bg_radar_top_xz_grey);
                } else {
                    ll_title.setBackgroundResource(R.color.yellow);
                    v_bg.setBackgroundResource(R.color.yellow);
                    tv_radar_sm.setTextColor(Color.parseColor("#ffc000"));
                    img_radar_top.setImageResource(R.mipmap.bg_radar_top);
                    img_sm.setImageResource(R.mipmap.bg_radar_top_xz);
                }
            }
        }else{
            if (isCW()) {
                ll_title.setBackgroundResource(R.color.brown);
                v_bg.setBackgroundResource(R.color.brown);
                tv_radar_sm.setTextColor(Color.parseColor("#b07a4e"));
                img_radar_top.setImageResource(R.mipmap.bg_radar_top_grey);
                img_sm.setImageResource(R.mipmap.bg_radar_top_xz_grey);
            } else {
                ll_title.setBackgroundResource(R.color.yellow);
                v_bg.setBackgroundResource(R.color.yellow);
                tv_radar_sm.setTextColor(Color.parseColor("#ffc000"));
                img_radar_top.setImageResource(R.mipmap.bg_radar_top);
                img_sm.setImageResource(R.mipmap.bg_radar_top_xz);
            }

        }
    }

    /**
     * True only when the spuid extra is one of four fixed ids. Calling equals on the literal means
     * a missing extra yields false rather than an exception.
     */
    private boolean isCW(){
        spuid = getIntent().getStringExtra("spuid");
        if ("102".equals(getIntent().getStringExtra("spuid"))
                ||"210".equalsIgnoreCase(getIntent().getStringExtra("spuid"))
                ||"212".equalsIgnoreCase(getIntent().getStringExtra("spuid"))
                ||"305".equalsIgnoreCase(getIntent().getStringExtra("spuid"))
        ) {
            return true;
        }
        return false;
    }
    /**
     * Waiting state: it hides the dot and the static label, shows the animated "scanning" label,
     * and loads the loading animation into the centre image.
     */
    private void bleNoConnectedStart() {
        img_scanning_dian.setVisibility(View.GONE);
        tv_radar_sm.setVisibility(View.GONE);
        tv_radar_sm_lodeing.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(getApplicationContext()).load(R.mipmap.radar_scanning_loading).apply(requestOptions).into(img_hj);
        // After 15 seconds it checks the link again. It offers the "keep scanning / cancel" prompt
        // only if the device is still not connected and this screen is in front.
        new Handler().postDelayed(() -> {
            if (!BleCentralManager.getInstance().isConnected(getIntent().getStringExtra("mac"))) {
                if (isTopOPenBleActivity()){
                    NewDialog dialog = null;
                    try {
                        dialog = new NewDialog(RadarSeekActivity.this);
                        // Index 1 ("继续扫描") leaves the screen as it is; index 2 ("取消扫描") closes the
                        // activity.
                        dialog.setOnListener((index) -> {
                            switch (index){
                                case 1:
                                    break;
                                case 2:
                                    finish();
                                    break;
                            }

                        });
                        dialog.setTextView("提示", "无法扫描到设备,请确认设备是否离您太遥远", "继续扫描", "取消扫描");
                    }catch (Exception e){

                    }
                }

            }
        }, 15000);
    }
    /**
     * Reads the class name of the top activity in the foreground task and accepts any name
     * containing "RadarSeekActivity". This keeps the delayed prompt from appearing while another
     * screen, such as the Bluetooth tip, covers this one.
     */
    private boolean isTopOPenBleActivity(){
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String cn1 =cn.getClassName();
        if (cn1.contains("RadarSeekActivity")){
            return true;
        }
        return false;
    }


    /**
     * Only the centre image gets a click handler; it opens the call dialog.
     */
    private void initView() {
        img_sm = findViewById(R.id.img_sm);
        img_hj = findViewById(R.id.img_hj);
        fl_sm = findViewById(R.id.fl_sm);
        ll_title = findViewById(R.id.ll_title);
        v_bg = findViewById(R.id.v_bg);
        tv_radar_sm = findViewById(R.id.tv_radar_sm);
        img_radar_top = findViewById(R.id.img_radar_top);
        img_scanning_dian = findViewById(R.id.img_scanning_dian);
        tv_radar_sm_lodeing=findViewById(R.id.tv_radar_sm_lodeing);
        img_hj.setOnClickListener(this);
    }

    //准备就绪后捕捉控件的宽高
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Width is known only after layout, so the frame is made square here by copying its width
        // into its height. That height is stored for the RSSI mapping. Both animations are
        // restarted each time focus changes.
        LinearLayout.LayoutParams layoutParams00 = (LinearLayout.LayoutParams) fl_sm.getLayoutParams();
        layoutParams00.height = fl_sm.getWidth();
        fl_sm.setLayoutParams(layoutParams00);
        flSmHeight = layoutParams00.height;
        initAnim();
        radarSmLodeingAnim();
    }
    /**
     * Any pending dot task is removed first, so repeated focus changes leave only one task
     * ticking.
     */
    private void radarSmLodeingAnim(){
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                // Values 1–3 set one, two or three dots and advance the counter. Value 4 only
                // resets it to 1, so one full cycle takes four seconds and the three-dot text
                // stays up for two of them.
                if (dotIndex <= 3) {
                    switch (dotIndex) {
                        case 1:
                            tv_radar_sm_lodeing.setText("雷达扫描中.");
                            break;
                        case 2:
                            tv_radar_sm_lodeing.setText("雷达扫描中..");
                            break;
                        case 3:
                            tv_radar_sm_lodeing.setText("雷达扫描中...");
                            break;
                    }
                    dotIndex++;
                } else {
                    dotIndex = 1;
                }
                // The task reposts itself every second until onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
    }
    //雷达旋转动画
    private void initAnim() {
        //注意：动画旋转默认是顺时针的；0到360是顺时针旋转一圈；0到-360是逆时针旋转一圈；其余是旋转部分角度
        //加载动画
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // A linear interpolator keeps the sweep at a constant angular speed instead of easing in
        // and out at each turn.
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速运动
        animation.setInterpolator(interpolator);  //把速度（动画的频率）传进去
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the animation from the sweep image once the loaded rotation finishes.
                img_sm.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        img_sm.startAnimation(animation);      //开始动画
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {//与oncreate()成对出现，调用自己的方法之前先调用Activity的Pause方法
        // 系统准备启动或者回复另一个Activity的时候调用
        super.onPause();

    }

    /**
     * 注册监听蓝牙连接状态广播
     */
    private void registerBluetoothReceiver() {
        // Listens for a single app-defined status action. The target MAC is captured once, at
        // registration, from the intent.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.make1.BlereceiveBroadcast.statusBroadcastReceiver");
        String mac = getIntent().getStringExtra("mac");
        localBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean status = intent.getBooleanExtra("status", false);

                BleDevice bleDevice = intent.getParcelableExtra("device");
                // Broadcasts about other devices are ignored, so only this screen's device toggles
                // the state.
                if (!bleDevice.getMac().equals(mac)) {
                    return;
                }
                // status true moves to the connected state and false moves back to the waiting
                // state. Each switch reloads the centre image.
                if (status) {
                    bleConnectedStart();
                } else {
                    bleNoConnectedStart();
                }
            }
        };
        // It is registered on the application-wide LocalBroadcastManager, so it must be
        // unregistered in onDestroy.
        broadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);
    }

    private void unregisterBluetoothReceiver() {
        broadcastManager.unregisterReceiver(localBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_hj:
                deviceHj();
                break;
        }
    }
    /**
     * Builds the call payload: the single byte 0x02 from hex "02", or the ASCII text "d=02\\r\\n"
     * when the device info reports isC3. It then shows a dialog that sends that payload if the
     * device is connected.
     */
    private void deviceHj() {
        byte[] callBytes = ConvertUtils.hexString2Bytes("02");
        DeviceInfo mDeviceInfo = getIntent().getParcelableExtra("deviceInfo");
        if (mDeviceInfo.isC3()) {//C3特殊协议,对于C3呼叫设备改成"d=02\\r\\n"
            callBytes = "d=02\\r\\n".getBytes();
        }

        String mac = getIntent().getStringExtra("mac");
        // The payload is copied into a final local so the dialog's bind callback can use it.
        final byte[] bytes = callBytes;
        View dialogView = LayoutInflater.from(RadarSeekActivity.this).inflate(R.layout.call_device_layout, null);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        customDialog = CustomDialog.show(RadarSeekActivity.this, dialogView, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ImageView dismiss = v.findViewById(R.id.call_device_dismiss);
                TextView call_device_text = v.findViewById(R.id.call_device_text);
                ImageView call_device_gif = v.findViewById(R.id.call_device_gif);
                TextView call_device_content = v.findViewById(R.id.call_device_content);
                Glide.with(getApplicationContext()).load(R.drawable.call_device).apply(requestOptions).into(call_device_gif);
                // The close button sends the matching stop payload (0x00, or "d=00\\r\\n" for C3)
                // before it dismisses, and only while the link is up.
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        byte[] callBytes = ConvertUtils.hexString2Bytes("00");
                        if (mDeviceInfo.isC3()) {//C3特殊协议,对于C3呼叫设备改成"d=00\\r\\n"
                            callBytes = "d=00\\r\\n".getBytes();
                        }
                        String mac = getIntent().getStringExtra("mac");
                        if (BleCentralManager.getInstance().isConnected(mac)) {
                            manager.write(mac, callBytes, null);
                        }
                        dialog.doDismiss();
                    }
                });
                //15秒后自动关闭呼叫弹框
                new Handler().postDelayed(() -> {
                    // Auto-dismisses the call dialog 15 seconds after it is bound.
                    if (dialog != null) {
                        dialog.doDismiss();
                    }
                }, 15000);

                // When the device is not connected, no bytes are written and the dialog text
                // changes to a "cannot call" message.
                if (BleCentralManager.getInstance().isConnected(mac)) {
                    manager.write(mac, bytes, null);
                } else {
                    //弹框
                    call_device_text.setText("无法呼叫");
                    call_device_content.setText("请确认设备是否离您太遥远");
                }
            }
        }).setOnDismissListener(() -> {
            //停止呼叫,复位
            byte[] stopBytes = ConvertUtils.hexString2Bytes("00");
            // The dismiss listener sends the stop payload again for every way the dialog closes,
            // including the timeout and the EventBus event.
            if (mDeviceInfo.isC3()) {//C3特殊协议,对于C3呼叫设备改成"d=00\\r\\n"
                stopBytes = "d=00\\r\\n".getBytes();
            }
            String mac1 = getIntent().getStringExtra("mac");
            if (BleCentralManager.getInstance().isConnected(mac1)) {
                manager.write(mac1, stopBytes, null);
            }
        }).setOnShowListener(dialog -> dialog.setCanceledOnTouchOutside(false));
        //dialog 设置点击外部不能dimiss掉
    }


    /**
     * Connected state: it shows the dot and the static label and hides the scanning label. It then
     * plays a state-specific radar animation and starts RSSI polling. With no working mode it
     * returns before either step.
     */
    private void bleConnectedStart() {
        img_scanning_dian.setVisibility(View.VISIBLE);
        tv_radar_sm.setVisibility(View.VISIBLE);
        tv_radar_sm_lodeing.setVisibility(View.GONE);
        mWorkingModeBean =getIntent().getParcelableExtra("emergency");
        if (mWorkingModeBean == null || mWorkingModeBean.getMode() == null) {
            return;
        }

        // Mode "0" picks grey for isCW products and the default animation otherwise. Mode "1" with
        // open_in_time "0" picks red; otherwise it follows the same isCW rule. Any other mode
        // picks the default animation.
        int ResId = R.mipmap.radar_scanning_grey;
        if (mWorkingModeBean.getMode().equals("0")) {
            if (isCW()) {
                ResId =R.mipmap.radar_scanning_grey;
            } else {
                ResId =R.mipmap.radar_scanning;
            }
        } else if (mWorkingModeBean.getMode().equals("1")) {

                if (mWorkingModeBean.getOpen_in_time().equals("0")){//急速模式
                    ResId =  R.mipmap.radar_scanning_read;
                } else {
                if (isCW()) {
                    ResId = R.mipmap.radar_scanning_grey;
                } else {
                    ResId =   R.mipmap.radar_scanning;
                }
                }
        }else{
                        ResId =  R.mipmap.radar_scanning;
        }

        Glide.with(this).load(ResId).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object o, Target target, DataSource dataSource, boolean b) {
                // An animated GIF result is limited to one loop. Returning false lets Glide still
                // put the drawable into img_hj.
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(1);
                }
                return false;
            }
        }).into(img_hj);

           // Each run looks up the device by MAC, skips the read if the manager has none, and
           // otherwise requests its RSSI. A failed read changes nothing.
           TimerTask task=new TimerTask(){
               public void run(){
                   BleDevice bleDevice = BleCentralManager.getInstance().getBleDevice(getIntent().getStringExtra("mac"));
                   if (bleDevice == null) return;
                   BleCentralManager.getInstance().readRssi(bleDevice, new BleRssiCallback() {
                       @Override
                       public void onRssiFailure(BleException exception) {
                       }
                       @Override
                       public void onRssiSuccess(int rssi) {
                           // The new params copy the dot's current params, so only the top margin
                           // changes.
                           LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(img_scanning_dian.getLayoutParams());
                           int margine_top =0;//红点向下移动的距离
                           int b = Math.abs(rssi);
                           // Strong signals (|rssi| ≤ 60) pin the dot at 50 hundredths of the
                           // frame height. Integer division rounds the step down: a 640 px frame
                           // gives a step of 6, so the margin is 300.
                           if (b <=60  ) {
                               margine_top = 50*(flSmHeight/100);
                               layoutParams.setMargins(0,margine_top,0,0);
                               img_scanning_dian.setLayoutParams(layoutParams);
                           } else {
                               // Weaker signals are clamped at |rssi| 110. A value beyond −110
                               // becomes +110, so the next line gives 0.
                               rssi = Math.abs(rssi) >110 ? 110 : rssi;
                               int rssi1 =  110 - Math.abs(rssi);//rssi距离我们中心点越来越远，随着down距离也越来越远
                               // Example: rssi −80 gives 110 − 80 = 30, and with a 640 px frame
                               // the margin is 30 × 6 = 180 px. rssi −61 gives 49 × 6 = 294, just
                               // below the strong-signal value.
                               margine_top = rssi1*(flSmHeight/100);
                               layoutParams.setMargins(0,margine_top,0,0);
                               img_scanning_dian.setLayoutParams(layoutParams);
                           }
                       }
                   });
               }
           };
           // It starts immediately and repeats every 2000 ms. Each call to this method schedules
           // its own task on the shared timer.
           timer.schedule(task,0L,2000);
    }

        //接收MessageEvent
    @MainThread
    @Subscribe
    public void event (MessageEvent event) {
        // Reacts only to dismissDialog messages whose data, as a string, equals this screen's MAC.
        // Other devices' events leave the call dialog open.
        if (event.getMessage().equals(MessageEvent.dismissDialog)) {
            if (event.getData().toString().equals(getIntent().getStringExtra("mac"))) {
                if (customDialog != null) {
                    customDialog.doDismiss();
                }
            }
        }
    }

    //屏幕适配:px转dp、dp转px
    public static int px2dip(Context context, float pxValue) {
        // Divides by the density and adds 0.5 before truncating, which rounds to the nearest dp;
        // for example, 100 px at density 3 gives 33.83, returned as 34.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Multiplies by the density and adds 0.5 but returns a float without truncating; for example,
     * 10 dp at density 2.75 gives 28.0.
     */
    public float dp2px(float dp) {
        return (dp * getResources().getDisplayMetrics().density + 0.5f);
    }



    @Override
    protected void onDestroy() {
        // Tears down everything this screen started: the EventBus subscription, the local
        // receiver, the polling timer and the dot-text task.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterBluetoothReceiver();
        // Timer.cancel stops all scheduled RSSI tasks together, however many connected-state
        // switches added them.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            if (runnable !=null) {
                handler.removeCallbacks(runnable);
            }
        }
    }
}
