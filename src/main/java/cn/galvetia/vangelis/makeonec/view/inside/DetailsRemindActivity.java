/*
 * Shows and edits the three remind sounds of one stored device: find-phone, disconnect and
 * device-miss. onResume loads the device by its "DID" extra, reads each per-MAC sound index from
 * Hawk and fills the labels. The find and disconnect rows open RemindSoundActivity with the device
 * id, the current index and a type tag. The device-miss row opens a bottom popup: tapping an item
 * sends "R=n" to the device over Bluetooth and holds n in deviceMissRingTemp, and only the popup's
 * confirm button saves n to Hawk. The Bluetooth presenter made in init is unbound in onDestroy.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.AssetsUtil;
import cn.galvetia.vangelis.makeonec.utils.BottomPopupOptionUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import com.orhanobut.hawk.Hawk;

public class DetailsRemindActivity extends Activity implements BottomPopupOptionUtil.OnPopupWindowItemClickListener {
    private static final String TAG = "DetailsRemindActivityLog";
    @BindView(R.id.mImgBack)
    ImageView mImgBack;
    @BindView(R.id.mRltFindSound)
    RelativeLayout mRltFindPhone;
    @BindView(R.id.findVoiceName)
    TextView mFindVoiceName;
    @BindView(R.id.mRltDisconnectSound)
    RelativeLayout mRltNotifySound;
    @BindView(R.id.disconnectVoiceName)
    TextView mDisconnectVoiceName;
    @BindView(R.id.deviceMissName)
    TextView mDeviceMissName;
    @BindView(R.id.mDeviceMissSound)
    RelativeLayout mDeviceMissSound;
    private DBControlPresenter mDBControlUtil;
    private BluetoothControlPresenter mBluetoothControl;
    private String mDeviceID;
    private Device mDevice;
    private String[] mRings;
    /**
     * Index into mRings of the find-phone sound; defaults to 1 when nothing is stored for this
     * device's MAC.
     */
    private int mFindRingIndex;
    /**
     * Index into mRings of the disconnect sound; defaults to 0.
     */
    private int mDisconnectRingIndex;
    /**
     * Device-miss ring number shown as "铃声" plus the number; it is 1-based, not an index into
     * mRings.
     */
    private int mDeviceMissIndex;
    private String mVoiceName;
    private String mVoiceType;
    private BottomPopupOptionUtil mChangeDeviceMissRingPopup;
    /**
     * Ring number picked in the popup but not yet saved; onItemClick sets it to position + 1, and
     * the confirm button writes it to Hawk.
     */
    private int deviceMissRingTemp = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_remind_layout);
        ButterKnife.bind(this);
        init();
        initPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter built in init, so this needs init to have run in onCreate.
        mBluetoothControl.unBindBluetoothCotrolService();
    }

    private void init() {
        // The DAO layer must be set up before onResume queries the device.
        DaoUtils.init(this);
        mDBControlUtil = new DBControlPresenter();
        mBluetoothControl = new BluetoothControlPresenter(this, null);
    }

    private void initPopup() {
        mChangeDeviceMissRingPopup = new BottomPopupOptionUtil(this);
        mChangeDeviceMissRingPopup.setItemClickListener(this);
        mChangeDeviceMissRingPopup.setTitle("请选择思恋铃声");
        // Item order in this array sets the ring number: the item at position p becomes ring p + 1
        // in onItemClick.
        mChangeDeviceMissRingPopup.setItemText(getResources().getStringArray(R.array.device_miss_type));
    }

    @OnClick(R.id.mImgBack)
    void back() {
        finish();
    }

    @OnClick(R.id.mRltDisconnectSound)
    void skipNotifySound() {
        Intent intent = new Intent(this, RemindSoundActivity.class);
        intent.putExtra("DID", mDeviceID);
        intent.putExtra("Sound_Disconnect_Index", mDisconnectRingIndex);
        // The type strings "disconnect" and "findPhone" are the same values onResume switches on
        // when reading "Sound_Type".
        intent.putExtra("Sound_Type", "disconnect");
        startActivity(intent);
    }

    @OnClick(R.id.mRltFindSound)
    void toFindSound() {
        Intent intent = new Intent(this, RemindSoundActivity.class);
        intent.putExtra("DID", mDeviceID);
        intent.putExtra("Sound_Find_Index", mFindRingIndex);
        intent.putExtra("Sound_Type", "findPhone");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything is reread on each resume, so Hawk values changed while another screen was on
        // top appear on return.
        mRings = AssetsUtil.getAssetsRings(this);
        mDeviceID = getIntent().getStringExtra("DID");
        mVoiceName = getIntent().getStringExtra("Sound_Name");
        mVoiceType = getIntent().getStringExtra("Sound_Type");
        // Long.parseLong throws NumberFormatException if "DID" is missing or not numeric, and the
        // result is used without a null check, so the id must match a stored device.
        mDevice = DaoUtils.getDeviceManagerInstance().queryById(Long.parseLong(mDeviceID), Device.class);
        // Keys end with the device MAC, so each device keeps its own settings under the same
        // prefix.
        mFindRingIndex = Hawk.get("hawk_save_find_ring_index" + mDevice.getMac(), 1);
        mDisconnectRingIndex = Hawk.get("hawk_save_disconnect_ring_index" + mDevice.getMac(), 0);
        mDeviceMissIndex = Hawk.get("hawk_save_device_miss_ring_index" + mDevice.getMac(), 1);
        // For example, a stored index of 3 shows "铃声3".
        mDeviceMissName.setText("铃声" + mDeviceMissIndex);
        if (TextUtils.isEmpty(mVoiceName)) {
            if (mVoiceType != null) {
                switch (mVoiceType) {
                    case "disconnect":
                        mDisconnectVoiceName.setText(mVoiceName);
                        break;
                    case "findPhone":
                        mFindVoiceName.setText(mVoiceName);
                        break;
                }
            } else {
                // Drops the file extension from the asset name, for example "bell.mp3" shows as
                // "bell"; a name with no '.' gives lastIndexOf -1 and substring throws.
                mFindVoiceName.setText(mRings[mFindRingIndex].substring(0, mRings[mFindRingIndex].lastIndexOf('.')));
                mDisconnectVoiceName.setText(mRings[mDisconnectRingIndex].substring(0, mRings[mDisconnectRingIndex].lastIndexOf('.')));
            }
        } else {
            mFindVoiceName.setText(mRings[mFindRingIndex].substring(0, mRings[mFindRingIndex].lastIndexOf('.')));
            mDisconnectVoiceName.setText(mRings[mDisconnectRingIndex].substring(0, mRings[mDisconnectRingIndex].lastIndexOf('.')));
        }


    }


    @OnClick(R.id.mDeviceMissSound)
    public void onViewClicked() {
        mChangeDeviceMissRingPopup.showPopupWindow();
        // The button labelled "确定" is the popup's cancel button, reused here as the confirm
        // action.
        mChangeDeviceMissRingPopup.setCancelText("确定");
        // A new listener replaces the old one on every open; it reads deviceMissRingTemp when
        // clicked, so it saves the last item tapped.
        mChangeDeviceMissRingPopup.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved under the key onResume reads, so the choice survives the next resume.
                Hawk.put("hawk_save_device_miss_ring_index" + mDevice.getMac(), deviceMissRingTemp);
                mDeviceMissName.setText("铃声" + deviceMissRingTemp);
                mChangeDeviceMissRingPopup.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(String type, int position) {
        MyLogger.customPrintLog(TAG,"点击了："+position);
        // Positions are 0-based. For example, tapping position 2 sets deviceMissRingTemp to 3 and
        // sends "R=3".
        deviceMissRingTemp = position + 1;
        // The command goes out as soon as an item is tapped, whether or not the user confirms. A
        // position outside 0 to 4 sends nothing but still changes deviceMissRingTemp.
        switch (position + 1) {
            case 1:
                mBluetoothControl.writeValueToDevice(mDevice.getMac(), "R=1");
                break;
            case 2:
                mBluetoothControl.writeValueToDevice(mDevice.getMac(), "R=2");
                break;
            case 3:
                mBluetoothControl.writeValueToDevice(mDevice.getMac(), "R=3");
                break;
            case 4:
                mBluetoothControl.writeValueToDevice(mDevice.getMac(), "R=4");
                break;
            case 5:
                mBluetoothControl.writeValueToDevice(mDevice.getMac(), "R=5");
                break;
        }
    }
}
