/*
 * Lets the user pick one ring from the assets as a device's disconnect sound or find-phone sound.
 * onCreate loads the ring names into a single-choice list. onResume reads the device ID, the sound
 * type and the current index from the intent, and checks that row. Tapping a row checks it and
 * plays a sample through one MediaPlayer. The confirm button stores the chosen index in Hawk,
 * under the type's key prefix plus the device MAC, and opens DetailsRemindActivity with the ring
 * name and type. The player is paused in onPause and released in onDestroy.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.RemindSoundAdapter;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.AssetsUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.PlayResoureMediaUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.orhanobut.hawk.Hawk;

/**
 * 断连音及查找音
 */
public class RemindSoundActivity extends Activity {

    @BindView(R.id.ring_lv)
    ListView mRingListView;
    @BindView(R.id.mImgBack)
    ImageView mImgBack;
    @BindView(R.id.btnSure)
    TextView mBtnSure;
    @BindView(R.id.mTxtNotifySoundType)
    TextView mTxtNotifySoundType;

    private String[] mRings;
    private RemindSoundAdapter mAdapter;
    /**
     * mCurrent indexes mRings; it is set from the intent in onResume and by taps, and the confirm
     * button reads mRings[mCurrent], so it must stay below the number of rings.
     */
    private int mCurrent = 0;//当前选中的位置
    private MediaPlayer mSampleRing;

    private String mSoundType;

    private Intent intent;

    private DBControlPresenter mDBControlUtil;
    private String mTxtVoice;

    private int mSoundIndex;

    private Device mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_sound_layout);
        mRings = AssetsUtil.getAssetsRings(this);
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        mAdapter = new RemindSoundAdapter(this, mRings);
        mRingListView.setAdapter(mAdapter);
        mRingListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//单选模式
        mRingListView.setOnItemClickListener(mOnItemClickListener);

        mImgBack.setOnClickListener(mOnClickListener);
        mBtnSure.setOnClickListener(mOnClickListener);

        mDBControlUtil = new DBControlPresenter();
        // DaoUtils must be initialised before onResume calls getDeviceManagerInstance.
        DaoUtils.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String mDeviceId = getIntent().getStringExtra("DID");
        // Long.parseLong throws NumberFormatException if the "DID" extra is missing or not
        // numeric.
        mDevice = DaoUtils.getDeviceManagerInstance().queryById(Long.parseLong(mDeviceId), Device.class);


        mSoundType = getIntent().getStringExtra("Sound_Type");

        // Switching on a null String throws NullPointerException, so the intent must carry
        // "Sound_Type"; any value other than the two cases leaves no row checked.
        switch (mSoundType) {
            case "disconnect":
                mTxtNotifySoundType.setText("断开提示音");
                mSoundIndex = getIntent().getIntExtra("Sound_Disconnect_Index", 0);
                mRingListView.setSelection(mSoundIndex);

                // The adapter's map holds the checked state by position, so clearing it before
                // adding one entry keeps exactly one row checked.
                mAdapter.map.clear();
                mAdapter.map.put(mSoundIndex, true);
                mCurrent = mSoundIndex;
                mAdapter.notifyDataSetChanged();
                break;
            case "findPhone":

                mTxtNotifySoundType.setText("寻找手机提示音");
                mSoundIndex = getIntent().getIntExtra("Sound_Find_Index", 0);
                mRingListView.setSelection(mSoundIndex);
                mAdapter.map.clear();
                mAdapter.map.put(mSoundIndex, true);

                mCurrent = mSoundIndex;
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            RemindSoundAdapter.ViewHolder mHolder = new RemindSoundAdapter.ViewHolder(parent);
            mHolder.iv.setClickable(false);
            mAdapter.map.clear();
            mAdapter.map.put(position, true);
            mCurrent = position;
            mAdapter.notifyDataSetChanged();

            // Any previous sample is released before a new one is made, so only one MediaPlayer plays
            // at a time.
            if (mSampleRing != null) {
                if (mSampleRing.isPlaying()) {
                    mSampleRing.pause();
                }
                mSampleRing.release();
                mSampleRing = null;
            }

            if (mSampleRing == null) {
                // The asset path is the "rings/" folder plus the chosen name; for example,
                // position 2 plays "rings/" + mRings[2].
                mSampleRing = PlayResoureMediaUtil.playAssetsMp3(getApplicationContext(),
                        "rings/" + mRings[position], true);
            }
            mSampleRing.start();
        }
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mImgBack:
                    // Back closes this screen and starts DetailsRemindActivity anew, rather than
                    // just returning to it.
                    finish();
                    intent = new Intent(RemindSoundActivity.this, DetailsRemindActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btnSure:
                    MyLogger.d("判断设置的声音类型" + " mSoundType:" + mSoundType + ",mCurrent:" + mCurrent);

                    switch (mSoundType) {
                        case "disconnect":

                            // Adding the device MAC to the key gives each device its own stored
                            // index for each sound type.
                            Hawk.put("hawk_save_disconnect_ring_index" + mDevice.getMac(), mCurrent);
                            break;
                        case "findPhone":
                            Hawk.put("hawk_save_find_ring_index" + mDevice.getMac(), mCurrent);
                            break;
                        default:
                            break;
                    }

                    // The toast and navigation run for any sound type, including the default case
                    // that stores nothing.
                    ToastUtil.getInstance().showToast(102, "保存成功");


                    intent = new Intent(RemindSoundActivity.this, DetailsRemindActivity.class);
                    Bundle bundle = new Bundle();
                    // The next screen receives the ring's file name, not its index.
                    bundle.putString("Sound_Name", mRings[mCurrent]);
                    bundle.putString("Sound_Type", mSoundType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; the player is kept so it can be released on the next pick or at destroy.
        if (mSampleRing != null && mSampleRing.isPlaying()) {
            mSampleRing.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // release frees the player's resources; the field is nulled so it is not used again.
        if (mSampleRing != null) {
            mSampleRing.release();
            mSampleRing = null;
        }
        super.onDestroy();
    }
}
