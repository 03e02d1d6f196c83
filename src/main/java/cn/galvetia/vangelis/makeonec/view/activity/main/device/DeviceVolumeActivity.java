/*
 * Lets the user set a volume level of 1 to 3 on a BLE device whose mac comes from the "deviceMac"
 * extra. The level is saved in SPUtils under a key ending with the mac, and its button is
 * highlighted. The step handler and the direct-pick handler both check the connection, update
 * volumeLevel and call setDeviceVolumeLevel. That method saves the level and sends three timed
 * writes behind a progress dialog. onDestroy sends "d=00" if the device is still connected.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.blankj.utilcode.util.SPUtils;

public class DeviceVolumeActivity extends BaseActivity {
    private String deviceMac;
    private ImageButton lastSelectButton;
    /**
     * The default of 2 matches the fallback used when reading the saved level.
     */
    private int volumeLevel = 2;
    ProgressDialog mProgressDialog = null;

    BleCentralManager manager = BleCentralManager.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_volume);
        deviceMac = getIntent().getStringExtra("deviceMac");
        volumeLevel = SPUtils.getInstance().getInt("Device_Volume_Level" + deviceMac, 2);
        // Level 1 maps to level1_btn, level 2 to level2_btn, and any other value to level3_btn.
        lastSelectButton = findViewById(volumeLevel == 1?R.id.level1_btn : volumeLevel == 2?R.id.level2_btn:R.id.level3_btn);
        lastSelectButton.setImageResource(R.mipmap.volume_sel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(BleCentralManager.isConnected(deviceMac))
            manager.write(deviceMac, "d=00".getBytes(),null);
    }

    /**
     * Tag 103 steps the level down and any other tag steps it up, clamped to 1..3: at level 1 with
     * tag 103 it stays 1, and at level 3 with another tag it stays 3.
     */
    public void deviceVolumeChanged(View view) {
        if(!BleCentralManager.isConnected(deviceMac)){
            Toasts.showToastConis("无法设置，请确认设备是否离您太过遥远");
            return;
        }
        int tag = Integer.valueOf(view.getTag().toString());
        if(tag == 103)
            volumeLevel = volumeLevel > 1?--volumeLevel :1;
        else
            volumeLevel = volumeLevel < 3?++volumeLevel:3;
        setDeviceVolumeLevel();
    }

    public void deviceVolumeSelected(View view) {
        if(!BleCentralManager.isConnected(deviceMac)){
            Toasts.showToastConis("无法设置，请确认设备是否离您太过遥远");
            return;
        }
        int tag = Integer.valueOf(view.getTag().toString());
        // Level is tag minus 99, so tag 101 gives level 2; a result outside 1..3 is still saved
        // and sent, but level3_btn gets the highlight.
        volumeLevel = tag - 99;
        setDeviceVolumeLevel();
    }

    private void setDeviceVolumeLevel(){
        if(!BleCentralManager.isConnected(deviceMac)){
            Toasts.showToastConis("无法设置，请确认设备是否离您太过遥远");
            return;
        }
        // Clears the old highlight before picking the button for the new level.
        lastSelectButton.setImageResource(R.mipmap.volume_nor);
        lastSelectButton = findViewById(volumeLevel == 1?R.id.level1_btn : volumeLevel == 2?R.id.level2_btn:R.id.level3_btn);
        lastSelectButton.setImageResource(R.mipmap.volume_sel);
        SPUtils.getInstance().put("Device_Volume_Level" + deviceMac, volumeLevel);
        // The dialog is created once and reused on later changes.
        if (mProgressDialog == null){
            mProgressDialog = ProgressDialog.initGrayDialog(this);
            mProgressDialog.setMessage("");
        }
        mProgressDialog.show();
        manager.write(deviceMac, "d=00".getBytes(),null);
        // Both delays count from now, so the level write comes 500 ms and "d=02" 1000 ms after
        // "d=00". volumeLevel is read when the runnable runs, so another tap within that time
        // changes the value sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.write(deviceMac, ("d=0f," + String.valueOf(volumeLevel)).getBytes(),null);
            }
        },500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.write(deviceMac, "d=02".getBytes(),null);
                // The dialog is dismissed only here, after the last write is issued.
                mProgressDialog.dismiss();
            }
        },1000);
    }
}
