/*
 * Shows a device's current temperature and humidity and lets the user set high and low alarm
 * thresholds and an on/off switch for each, then submits them through the presenter. onCreate
 * binds views, initData fills the fields from SPUtils keys suffixed with the device MAC and from
 * intent extras, and then the banner list is requested; listAdvertise supplies the ad image and
 * its jump URL. Temperature thresholds come from a two-column picker, and the shared isWdGy flag
 * picks which TextView receives the choice; humidity thresholds are typed. submit validates the
 * input and calls add or edit depending on the stored thresholds, and addOrEditSuccess posts an
 * update event and closes. EventBus registration in onCreate is paired with unregistration in
 * onDestroy, and updataTemperatureHumidity events redraw the gauges.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.TemperatureAndHumiditySettingContract;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.presenter.main.device.TemperatureAndHumiditySettingPresenter;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.widget.TitleView;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SPUtils;
import com.ethanco.circleprogresslibrary.CircleProgress;
import com.suke.widget.SwitchButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * Description:  温湿度告警Activity
 */
public class TemperatureAndHumiditySettingActivity extends BaseActivity<TemperatureAndHumiditySettingPresenter> implements TemperatureAndHumiditySettingContract.View, View.OnClickListener {
    /**
     * Humidity thresholds are typed into EditTexts, while the temperature thresholds are TextViews
     * written only by the picker callback and initData.
     */
    private EditText et_sd_gy, et_sd_dy;
    private TextView tv_wd_gy, tv_wd_dy;
    private SwitchButton sw_sd, sw_wd;
    private LinearLayout ll_wd_gy, ll_wd_dy;
    private TitleView tv_title;
    private ImageView img_ad;
    private CircleProgress cp_temperature, cp_humidity;
    private TextView tv_humidity, tv_temperature;
    /**
     * Stays empty until listAdvertise sets it; while it is empty, ad clicks do nothing.
     */
    private String adUrl = "";

    private OptionsPickerView pvOptions = null;
    private DeviceInfo mDeviceInfo = null;

    /**
     * Set by onClick just before the picker is shown; true sends the next picker selection to the
     * high-temperature field, false to the low one.
     */
    private boolean isWdGy = false;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isshouldUseImmersionBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_and_humidity_setting);
        EventBus.getDefault().register(this);
        initView();
        initData();
        // The banner result comes back asynchronously through listAdvertise.
        mPresenter.listBanner("12");
    }


    private void initData() {
        // 选项1
        List<String> list = new ArrayList<>();
        // Integer column from -40 to 80, 121 entries, so an entry's index equals its value plus
        // 40.
        for (int i = -40; i <= 80; i++) {
            list.add(i + "");
        }
        // 选项2
        List<String> list2 = new ArrayList<>();
        // Tenths column, digits 0 to 9, whose index equals the digit.
        for (int i = 0; i <= 9; i++) {
            list2.add(i + "");
        }
        // The callback joins both columns, e.g. options1 65 and options2 5 give "25" + "." + "5" =
        // "25.5".
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = list.get(options1) + "." + list2.get(options2);
                Log.e("tx", "------------------:" + tx);
                if (isWdGy) {
                    tv_wd_gy.setText(tx);
                } else {
                    tv_wd_dy.setText(tx);
                }
            }
        }).build();
        // A null third list leaves the picker with two columns.
        pvOptions.setNPicker(list, list2, null);


        // Thresholds are stored per device under keys with the MAC appended; missing keys fall
        // back to 60/30 for humidity and 30.0/0.0 for temperature.
        mDeviceInfo = getIntent().getParcelableExtra("deviceInfo");
        if (mDeviceInfo != null) {

            et_sd_gy.setText(SPUtils.getInstance().getInt("humidity_highest" + mDeviceInfo.getMac(), 60) + "");
            et_sd_dy.setText(SPUtils.getInstance().getInt("humidity_lowest" + mDeviceInfo.getMac(), 30) + "");

            // getFloat plus "" yields text such as "30.0", the dotted form that onClick later
            // splits to preselect the picker.
            tv_wd_gy.setText(SPUtils.getInstance().getFloat("temperature_highest" + mDeviceInfo.getMac(), 30) + "");
            tv_wd_dy.setText(SPUtils.getInstance().getFloat("temperature_lowest" + mDeviceInfo.getMac(), 0) + "");

        }
        // The gauge colour comes from three bands: t <= 0, 0 < t <= 29, 29 < t <= 80; above 80
        // nothing is set. For example, 25.3 falls in the middle band with progress 25.
        double t = getIntent().getFloatExtra("tempera", 0);
        if (t <= 0) {
            cp_temperature.setForeEndColcor(Color.parseColor("#0194fb"));
            cp_temperature.setForeStartColor(Color.parseColor("#0194fb"));
            cp_temperature.setProgress((int) t);
        } else if (t <= 29 && t > 0) {
            cp_temperature.setForeEndColcor(Color.parseColor("#54c001"));
            cp_temperature.setForeStartColor(Color.parseColor("#54c001"));
            cp_temperature.setProgress((int) t);
        } else if (t <= 80 && t > 29) {
            cp_temperature.setForeEndColcor(Color.parseColor("#fd0000"));
            cp_temperature.setForeStartColor(Color.parseColor("#fd0000"));
            cp_temperature.setProgress((int) t);
        }
        // For example, 5 is shown as "5.0" and 0 as "0.0".
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
        String ts = decimalFormat.format(t);

        tv_temperature.setText(ts + "℃");

        cp_humidity.setForeEndColcor(Color.parseColor("#52A6D5"));
        cp_humidity.setForeStartColor(Color.parseColor("#52A6D5"));
        // The same extra, defaulting to 0, drives both the ring and the percentage text.
        cp_humidity.setNewProgress(getIntent().getIntExtra("humidity", 0));
        tv_humidity.setText(getIntent().getIntExtra("humidity", 0) + "%");


        // Switch states are stored as the strings "1" and "0"; anything other than "1", including
        // a missing key, leaves the switch off.
        sw_wd.setChecked(SPUtils.getInstance().getString("temp_warn_is_open" + mDeviceInfo.getMac(), "0").equals("1"));
        sw_sd.setChecked(SPUtils.getInstance().getString("humidity_warn_is_open" + mDeviceInfo.getMac(), "0").equals("1"));
    }

    /**
     * 初始化
     */
    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        img_ad = findViewById(R.id.img_ad);
        ll_wd_gy = findViewById(R.id.ll_wd_gy);
        ll_wd_dy = findViewById(R.id.ll_wd_dy);
        et_sd_gy = findViewById(R.id.et_sd_gy);
        et_sd_dy = findViewById(R.id.et_sd_dy);
        tv_wd_gy = findViewById(R.id.tv_wd_gy);
        tv_wd_dy = findViewById(R.id.tv_wd_dy);
        sw_sd = findViewById(R.id.sw_sd);
        sw_wd = findViewById(R.id.sw_wd);
        cp_temperature = findViewById(R.id.cp_temperature);
        cp_humidity = findViewById(R.id.cp_humidity);
        tv_humidity = findViewById(R.id.tv_humidity);
        tv_temperature = findViewById(R.id.tv_temperature);

        img_ad.setOnClickListener(this);
        ll_wd_gy.setOnClickListener(this);
        ll_wd_dy.setOnClickListener(this);

        tv_title.setOnRightIconClickListner(v -> {
            submit();

        });
        tv_title.setOnLeftIconClickListner(v -> {
            finish();
        });


    }


    private void submit() {
        // The high temperature must be strictly greater than the low one, so equal values such as
        // 30.0 and 30.0 show the error and nothing is sent.
        if (Double.parseDouble(tv_wd_gy.getText().toString().trim()) <= Double.parseDouble(tv_wd_dy.getText().toString().trim()) || Double.parseDouble(tv_wd_dy.getText().toString().trim()) >= Double.parseDouble(tv_wd_gy.getText().toString().trim())) {
            Toasts.showToastConis("设置温度错误，请重新设置");
            return;
        }
        // Empty checks come before parsing, so an empty humidity field produces the toast instead
        // of a parse attempt; equal values are rejected as in the temperature check.
        if (et_sd_gy.getText().toString().trim().isEmpty() || et_sd_dy.getText().toString().trim().isEmpty() || Integer.parseInt(et_sd_gy.getText().toString().trim()) <= Integer.parseInt(et_sd_dy.getText().toString().trim()) || Integer.parseInt(et_sd_dy.getText().toString().trim()) >= Integer.parseInt(et_sd_gy.getText().toString().trim())) {
            Toasts.showToastConis("设置湿度错误，请重新设置");
            return;
        }

        int gjsd = Integer.parseInt(et_sd_gy.getText().toString().trim());
        int dj = Integer.parseInt(et_sd_dy.getText().toString().trim());

        // The range check runs only after ordering passes; e.g. high 120 and low 30 pass ordering
        // but fail here.
        if (gjsd > 100 || gjsd < 0 || dj > 100 || dj < 0) {
            Toasts.showToastConis("湿度可输入范围介于0与100之间");
            return;
        }
        // These reads default to 0 rather than the display defaults of initData, so a device with
        // nothing stored yields "0" and "0.0".
        String ss_gaoJSD = SPUtils.getInstance().getInt("humidity_highest" + mDeviceInfo.getMac(), 0) + "";
        String ss_diJSD = SPUtils.getInstance().getInt("humidity_lowest" + mDeviceInfo.getMac(), 0) + "";


        String sw_gaoJSD = SPUtils.getInstance().getFloat("temperature_highest" + mDeviceInfo.getMac(), 0) + "";
        String sw_diJSD = SPUtils.getInstance().getFloat("temperature_lowest" + mDeviceInfo.getMac(), 0) + "";

        //如果为0则不存在，就执行添加温湿度预警
        if (ss_gaoJSD.equals("0") && ss_diJSD.equals("0") && sw_gaoJSD.equals("0.0") && sw_diJSD.equals("0.0")) {
            // Argument order: MAC, high temperature, low temperature, temperature switch, high
            // humidity, low humidity, humidity switch; switches are sent as "1" or "0".
            mPresenter.postWSDAdd(mDeviceInfo.getMac(), tv_wd_gy.getText().toString().trim(), tv_wd_dy.getText().toString().trim(), sw_wd.isChecked() ? "1" : "0", et_sd_gy.getText().toString().trim(), et_sd_dy.getText().toString().trim(), sw_sd.isChecked() ? "1" : "0");
        } else {

            SPUtils.getInstance().getString("bj_xx_id" + mDeviceInfo.getMac(), "0");
            // Same field order as the add call, but the first argument is the stored id, which
            // defaults to "0" when missing.
            mPresenter.postWSDEdit(SPUtils.getInstance().getString("bj_xx_id" + mDeviceInfo.getMac(), "0"),
                    tv_wd_gy.getText().toString().trim(),
                    tv_wd_dy.getText().toString().trim(),
                    sw_wd.isChecked() ? "1" : "0",
                    et_sd_gy.getText().toString().trim(),
                    et_sd_dy.getText().toString().trim(),
                    sw_sd.isChecked() ? "1" : "0");
        }
    }

    @Override
    public void onError(String error) {

    }


    @Override
    public void listAdvertise(List<BannerBean> bannerBeans) {
        // Only the first banner is used, supplying both the image and the click target.
        if (bannerBeans != null && bannerBeans.size() > 0) {
            adUrl = bannerBeans.get(0).getJumpUrl();
            loadPicture(img_ad, bannerBeans.get(0).getBannerUrl(), 0, 0, false);

        }
    }

    @Override
    public void addOrEditSuccess() {
        // Subscribers of updataDeviceList are notified before the screen closes.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        Toasts.showToastConis("保存成功");
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_ad:
                // No banner URL has been loaded yet, so there is nothing to open.
                if (adUrl.equals("")) {
                    return;
                }
                Intent intent = new Intent(getBaseContext(), WebActivity.class);
                intent.putExtra("web_title", "electric_fence");
                intent.putExtra("msg_url", adUrl);
                startActivity(intent);
                break;
            //高温
            case R.id.ll_wd_gy:
                // The flag must be set before show so that the shared callback writes into the
                // high field.
                isWdGy = true;
                if (!tv_wd_gy.getText().toString().trim().equals("")) {
                    String dds = tv_wd_gy.getText().toString().trim();
                    // Preselects the current value, e.g. "25.5" gives integer part 25 + 40 = index
                    // 65 and tenths index 5; "-3.0" gives index 37.
                    int temp1 = Integer.parseInt(dds.substring(0, dds.indexOf(".")));
                    temp1 = temp1 + 40;
                    int temp2 = Integer.parseInt(dds.substring(dds.indexOf(".") + 1));
                    pvOptions.setSelectOptions(temp1, temp2);
                }


                pvOptions.show();
                break;
            //低温
            case R.id.ll_wd_dy:
                // False routes the picker result into the low-temperature field.
                isWdGy = false;

                if (!tv_wd_dy.getText().toString().trim().equals("")) {
                    String dds = tv_wd_dy.getText().toString().trim();
                    int temp1 = Integer.parseInt(dds.substring(0, dds.indexOf(".")));
                    temp1 = temp1 + 40;
                    int temp2 = Integer.parseInt(dds.substring(dds.indexOf(".") + 1));
                    pvOptions.setSelectOptions(temp1, temp2);
                }

                pvOptions.show();
                break;
        }
    }

    @Subscribe
    @MainThread
    public void event(MessageEvent messageEvent) {
        // Only updataTemperatureHumidity events are handled, and only for devices whose isC3 is
        // true; the latest readings are stored under "temperature" and "humidity" plus the MAC.
        if (messageEvent.getMessage().equals(MessageEvent.updataTemperatureHumidity)) {
            if (mDeviceInfo.isC3()) {
                int h = SPUtils.getInstance().getInt("humidity" + mDeviceInfo.getMac(), 0);

                float t = SPUtils.getInstance().getFloat("temperature" + mDeviceInfo.getMac(), 0);

                //构造方法的字符格式这里如果小数不足1位,会以0补足.
                DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                String ts = decimalFormat.format(t);

                // Same colour bands as in initData, applied to the stored float.
                if (t <= 0) {
                    cp_temperature.setForeEndColcor(Color.parseColor("#0194fb"));
                    cp_temperature.setForeStartColor(Color.parseColor("#0194fb"));
                    cp_temperature.setProgress((int) t);
                } else if (t <= 29 && t > 0) {
                    cp_temperature.setForeEndColcor(Color.parseColor("#54c001"));
                    cp_temperature.setForeStartColor(Color.parseColor("#54c001"));
                    cp_temperature.setProgress((int) t);
                } else if (t <= 80 && t > 29) {
                    cp_temperature.setForeEndColcor(Color.parseColor("#fd0000"));
                    cp_temperature.setForeStartColor(Color.parseColor("#fd0000"));
                    cp_temperature.setProgress((int) t);
                }
                tv_temperature.setText(ts + "℃");

                cp_humidity.setForeEndColcor(Color.parseColor("#52A6D5"));
                cp_humidity.setForeStartColor(Color.parseColor("#52A6D5"));
                cp_humidity.setNewProgress(h);
                tv_humidity.setText(h + "%");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate so the finished activity stops
        // receiving events.
        EventBus.getDefault().unregister(this);
    }
}
