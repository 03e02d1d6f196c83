/*
 * Lets the user name a device, pick its photo and bind it, then opens the device details screen.
 * The device info and Bluetooth wrapper arrive as intent extras. The presenter loads the preset
 * photo groups and calls initFragments back, which fills three picker tabs that the radio group
 * switches between. A preset tap, or a cropped camera or album photo passed to the presenter and
 * returned through loadDevicePhoto, sets the name and selectedImg. The right title action checks
 * the name and calls bindDevice. The presenter's success or error callback then opens the details
 * screen, finishes this screen and posts a device-list refresh.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceSettingContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceDefaultPhotoGroup;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.main.device.DeviceSettingPresenter;
import cn.galvetia.vangelis.makeonec.presenter.main.location.LocationPresenter;
import cn.galvetia.vangelis.makeonec.service.listener.bluetooth.BluetoothControlStatusListener;
import cn.galvetia.vangelis.makeonec.util.DefaultTextChangeListner;
import cn.galvetia.vangelis.makeonec.util.PictureChoiceCropUtils;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.XRadioGroup;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.clj.fastble.data.BleDevice;
import com.gyf.barlibrary.ImmersionBar;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.yanzhenjie.permission.Action;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceSettingActivity extends BaseActivity<DeviceSettingPresenter> implements XRadioGroup.OnCheckedChangeListener, DeviceSettingContract.View, PhotoChooseFragment.OnItemClickListner ,BluetoothControlStatusListener{
    /**
     * Request code passed with every launch of the details screen.
     */
    private static final int REQUEST_MODIFY_DEVICE_INFO =564;


    //设备编辑框
    private AppCompatEditText mInputName;

    //类型按钮
    private XRadioGroup mXRadioGroup;
    private LocalBroadcastManager broadcastManager;

    /**
     * Pickers for tab positions 0, 1 and 2. They are rebuilt in initFragments, and after
     * recreation they are looked up by tag.
     */
    private PhotoChooseFragment objPhotoChooseFragment;
    private PhotoChooseFragment familyPhotoChooseFragment;
    private PhotoChooseFragment petPhotoChooseFragment;

    /**
     * Order matters: showFragment takes an index into this list, filled as object, family, pets.
     */
    private List<Fragment> fragments = new ArrayList<>(3);
    private FragmentManager fragMgr;

    //设备基本信息
    private DeviceInfo deviceBaseInfo;
    /**
     * Passed unchanged to bindDevice along with deviceBaseInfo.
     */
    private BluetoothDeviceWrapper bleDeviceWrapper;


    //用户选择的图标
    private String selectedImg;
    private LocationPresenter mLocationPresenter;
    private CircleImageView mInputPhoto;
    private BluetoothControlPresenter mBluetoothControl;
    private BroadcastReceiver receiver;
    private RelativeLayout rl_one,rl_two,rl_thr;
    /**
     * Besides showing submit progress, its null state is what lets the photo tap open the picker.
     */
    ProgressDialog mProgressDialog = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_setting);
        fragMgr = getSupportFragmentManager();

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.statusBarColor).statusBarDarkFont(false).init();
        // Read without a check here, but onDestroy guards it against null.
        deviceBaseInfo = getIntent().getParcelableExtra("key_device_base_info");
        bleDeviceWrapper = getIntent().getParcelableExtra("key_ble_device");

        //设备名称输入框
        mInputName = findViewById(R.id.aet_device_name);

        mInputPhoto = findViewById(R.id.iv_device_photo);
        //类型
        mXRadioGroup = (XRadioGroup) findViewById(R.id.xrg_card_title);
        rl_one = findViewById(R.id.rl_one);
        rl_two = findViewById(R.id.rl_two);
        rl_thr = findViewById(R.id.rl_thr);
        //注册 选择监听

        mXRadioGroup.setOnCheckedChangeListener(this);
        //注册名称监听
        mInputName.addTextChangedListener(new DefaultTextChangeListner() {

            // This also fires after onItemClick calls setText, so a preset name leaves the cursor
            // at its end.
            @Override
            public void afterTextChanged(Editable editable) {
                //无论何种输入模式都要保证光标始终处于编辑框最后
                mInputName.setSelection(editable.length());
            }
        });
        //设置软键盘 Enter键监听事件
        mInputName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Consumes only key events carrying Enter, so the hardware Enter key does nothing
            // here. IME actions with a null event return false and get default handling.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是回车键
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        //恢复界面
        if (savedInstanceState != null) {

            //恢复
            objPhotoChooseFragment = (PhotoChooseFragment) fragMgr.findFragmentByTag("obj");
            familyPhotoChooseFragment = (PhotoChooseFragment) fragMgr.findFragmentByTag("family");
            petPhotoChooseFragment = (PhotoChooseFragment) fragMgr.findFragmentByTag("pets");
        }
        //从服务器获取图标
        mPresenter.getDefaultImg();

        //地图定位服务
        mLocationPresenter = new LocationPresenter();

        //蓝牙控制服务
        mBluetoothControl = new BluetoothControlPresenter(this,this);

        // Splits the width left after two 23dp margins into thirds, adding 10, 20 and 30dp to the
        // three cells. At 1080px and density 3: dp2px(23)=69.5, width=(int)(1080-139)=941,
        // width/3=313 by integer division, giving 343, 373 and 403px.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int width = (int) (screenWidth - dp2px(23) * 2);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rl_one.getLayoutParams();
        params1.width = (int) (dp2px(10) + width / 3);
        rl_one.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rl_two.getLayoutParams();
        params2.width = (int) (dp2px(20) + width / 3);
        rl_two.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) rl_thr.getLayoutParams();
        params3.width = (int) (dp2px(30) + width / 3);
        rl_thr.setLayoutParams(params3);
        // The picker opens only while mProgressDialog is null. A submit creates the dialog and only
        // onError sets it back to null, so otherwise the photo tap does nothing after that.
        mInputPhoto.setOnClickListener(v -> {
            //修改设备图片
            if (mProgressDialog==null)
            initpicture();
        });
    }

    /**
     * Adds 0.5 so a later int cast rounds to the nearest pixel, for example 10dp at density 3
     * gives 30.5, cast to 30. The result itself stays a float.
     */
    public float dp2px(float dp) {
        //返回屏幕像素密度，扩大像素比例+0.5，四舍五入取整
        return getResources().getDisplayMetrics().density * dp + 0.5f;
    }

    /**
     * 切换类型的选择
     * 1.改变类型，图标变色。
     * 2.更换照片墙
     */
    @Override
    public void onCheckedChanged(XRadioGroup group, int checkedId) {
        //1.改变类型，图标变色
        for (int i = 0; i < group.getChildCount(); i++) {
            // Clears the highlight from every child first, so only the newly checked one ends up
            // marked.
            group.getChildAt(i).setBackgroundResource(R.drawable.rec_unchecked);
        }
        //设置选中状态的 视觉提示
        ViewGroup checkedView = (ViewGroup) findViewById(checkedId).getParent();
        checkedView.setBackgroundResource(R.drawable.rec_theme_checked);

        //切换fragment
        switch (checkedId) {
            case R.id.rb_family:
                showFragment(1);
                break;
            case R.id.rb_obj:
                showFragment(0);
                break;
            case R.id.rb_pets:
                showFragment(2);
                break;
            default:
                break;
        }

    }

    /**
     * 完成监听
     *
     * @param view 右上角 完成
     */
    public void onTitleRightClick(View view) {
        //发送指令和数据到服务器
        if (getInputDeviceName().replace(" ","").isEmpty()) {
            Toasts.showToastConis("请输入有效字符！");
        }else if (getInputDeviceName().length()>6){
            Toasts.showToastConis("设备别名不能超过6位");
        }else {
            // With no preset or uploaded photo chosen, the bind uses this fixed default image
            // path.
            if (selectedImg == null) {
                //如果没有选择 头像，就默认第一个
                mPresenter.bindDevice(deviceBaseInfo, bleDeviceWrapper, "/static/images/logo_1.png",getInputDeviceName());
            } else {
                mPresenter.bindDevice(deviceBaseInfo, bleDeviceWrapper, selectedImg,getInputDeviceName());
            }
            if (!getInputDeviceName().replace(" ","").isEmpty()) {
                // The dialog is built when absent and reused on later submits. It is dismissed by the
                // success, error, back and destroy paths.
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.initGrayDialog(this);
                    mProgressDialog.setMessage("");
                }
                mProgressDialog.show();
            }

        }

    }

    //动态获取读写和相机权限
    private void initpicture() {
        //照相 ，相册 选择 头像
        OnLvItemClickListener pictureItemListenter = new OnLvItemClickListener() {
            @Override
            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {//拍照选择并裁剪
                    requestPermission("必须打开相机和存贮照片权限，否则无法使用", new Action() {
                        @Override
                        public void onAction(Object data) {
                            // Camera capture needs both camera and storage permission. The
                            // authority string must match the app's declared file provider.
                            PictureChoiceCropUtils.startCamera(DeviceSettingActivity.this, "cn.galvetia.vangelis.makeonec.fileProvider");
                        }
                    }, DeviceSettingActivity.this, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");

                } else {//从相册选择并裁剪
                    requestPermission("必须打开存贮照片权限，否则无法使用", new Action() {
                        @Override
                        public void onAction(Object data) {
                            PictureChoiceCropUtils.sendIntentToAlbum(DeviceSettingActivity.this);
                        }
                    }, DeviceSettingActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE");

                }
                return true;

            }
        };
        showBottomDialog(getResources().getStringArray(R.array.pictures_choose_items), pictureItemListenter);
    }

    /**
     * 获取名称
     */
    private String getInputDeviceName() {
        // The same trimmed text is used for validation, for the bind request and as the name given
        // to the details screen.
        return mInputName.getText().toString().trim();
    }

    /**
     * 初始化 fragments
     */
    @Override
    public void initFragments(ArrayList<DeviceDefaultPhotoGroup> groups) {
        //实化Fragment
        objPhotoChooseFragment = PhotoChooseFragment.newInstance(groups.get(0));
        familyPhotoChooseFragment = PhotoChooseFragment.newInstance(groups.get(1));
        petPhotoChooseFragment = PhotoChooseFragment.newInstance(groups.get(2));
        fragments.add(objPhotoChooseFragment);
        fragments.add(familyPhotoChooseFragment);
        fragments.add(petPhotoChooseFragment);
        //初始展示Tab
        showFragment(0);
    }

    @Override
    public void notifyBindSuccess(DeviceInfo deviceInfo) {
        setResult(RESULT_OK);
        if (deviceInfo.isC2() && !deviceBaseInfo.is208()) {
            mPresenter.getDeviceMode(deviceBaseInfo.getMac(), "1", "1");
        }
        //跳转到详情界面
        Intent intent = new Intent(MainApplication.getContext(), DeviceDetailsActivity.class);
        //设备基本信息
        deviceBaseInfo.setBat(71);
        deviceBaseInfo.setAnotherName(getInputDeviceName());
        intent.putExtra("device_info",(Parcelable) deviceBaseInfo);
        intent.putExtra("device_startName",mInputName.getText().toString().trim());
        intent.putExtra("device_startImg",selectedImg);
        startActivityForResult(intent, REQUEST_MODIFY_DEVICE_INFO);
        // Finishing right after the launch removes this screen from the stack, so the user cannot
        // go back to it.
        finish();

        //通知 更新设备列表
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
    }

    @Override
    public void uploadDeviceLocationSuccess(DeviceInfo deviceInfo) {
        if (mProgressDialog!=null)
            mProgressDialog.dismiss();
        setResult(RESULT_OK);
        //跳转到详情界面
        Intent intent2 = new Intent(MainApplication.getContext(), DeviceDetailsActivity.class);
        //设备基本信息
        deviceBaseInfo.setBat(71);
        deviceBaseInfo.setAnotherName(getInputDeviceName());
        intent2.putExtra("device_info",(Parcelable) deviceBaseInfo);
        intent2.putExtra("device_startName",mInputName.getText().toString().trim());
        intent2.putExtra("device_startImg",selectedImg);
        startActivityForResult(intent2, REQUEST_MODIFY_DEVICE_INFO);
        finish();
        //通知 更新设备列表
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
    }

    @Override
    public void loadDevicePhoto(String imgPath) {
        Log.e("图片地址",imgPath);
        selectedImg = imgPath;
        loadPicture(mInputPhoto, imgPath, 0, 0, false);
    }


    @Override
    public void onError(String message) {
        if (message.equals("上传")){
            setResult(RESULT_OK);
            //跳转到详情界面
            Intent intent2 = new Intent(MainApplication.getContext(), DeviceDetailsActivity.class);
            //设备基本信息
            deviceBaseInfo.setBat(71);
            deviceBaseInfo.setAnotherName(getInputDeviceName());
            intent2.putExtra("device_info",(Parcelable) deviceBaseInfo);
            intent2.putExtra("device_startName",mInputName.getText().toString().trim());
            intent2.putExtra("device_startImg",selectedImg);
            startActivityForResult(intent2, REQUEST_MODIFY_DEVICE_INFO);
            finish();
            //通知 更新设备列表
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        }
        if (!message.equals("")){
            Toasts.showToastConis(message);
        }

        if (mProgressDialog != null) {
            // Clearing the reference re-enables the photo tap and makes the next submit build a
            // new dialog.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onItemClick(DeviceDefaultPhotoGroup.DeviceDefaultPhotoBean bean) {
        //展示名称 取消Hint
        if ("其他".equals(bean.getName())) {
            initpicture();
        } else {
            //其他情况，加载默认图片并显示名称
            mInputName.setText(bean.getName());
            loadPicture(mInputPhoto, bean.getImg(), 0, 0, false);
            selectedImg = bean.getImg();
        }
    }


    @Override
    public void deviceConnected() {
        Log.e("连接设备","---------------连接成功");
    }

    @Override
    public void connectDeviceSuccess() {

    }

    @Override
    public void connectDeviceError() {

    }

    @Override
    public void deviceStatusConnected(String code) {

    }

    /**
     * 展示Fragment功能模块实现扩展
     */
    private void showFragment(int position) {
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        FragmentTransaction trans = fragMgr.beginTransaction();
        // Replace leaves only the selected picker in the container. The commit runs
        // asynchronously.
        trans.replace(R.id.fl_card_container, fragments.get(position));
        trans.commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationPresenter.stopLocation();
        mBluetoothControl.unBindBluetoothCotrolService();
        //解绑和断开连接问题
        if (deviceBaseInfo != null) {
            String mac = deviceBaseInfo.getMac();
            BleCentralManager centralManager = BleCentralManager.getInstance();
            // A device that is still connected but was never saved to the local table is
            // disconnected, so leaving without binding does not keep the link open.
            if (centralManager.isConnected(mac)) {
                //检查数据库是否添加
                if (new DeviceTableOperator(this).queryDeviceInfo(deviceBaseInfo.getMac()) == null) {
                    //断开连接
                    BleDevice device = BleCentralManager.getBleDevice(mac);
                    if (device == null) {
                        // With no matching BleDevice, the method returns here before reaching the
                        // dialog dismissal below.
                        return;
                    }
                    BleCentralManager.getInstance().disconnect(device);
                }
            }
        }
        if (mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the screen first, then any open progress dialog is closed.
        super.onBackPressed();
        if (mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands camera and album results to the crop utility. Only a successful crop reaches the
        // presenter, which receives the cropped file.
        PictureChoiceCropUtils.handleOnActivityResult(this, requestCode, resultCode, data, new PictureChoiceCropUtils.OnPictureCropResultListner() {
            @Override
            public void onCropSuccess(File cropFile) {
                mPresenter.modifyDevicePhoto(cropFile);
            }
        });

    }

}
