/*
 * Shows the stored devices as round avatar markers on a Baidu map, a horizontal list of the same
 * devices, and a bottom panel with the selected device's name, address and last-seen time.
 * onCreateView binds the views, then init() creates the map handle and the marker list, then
 * initOverlay() starts one image load per device. Each marker is added only when its image
 * arrives. onResume re-reads the devices, rebuilds the markers except on the first resume after
 * creation, and builds a new list adapter. While the fragment is started, location events from
 * EventBus update the user's own position and move existing markers. mDeviceMarker lines up with
 * mDevices by index, and mOverlayGeneration lets image loads that finish late discard themselves.
 */
package cn.galvetia.vangelis.makeonec.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.MapFriendAdapter;
import cn.galvetia.vangelis.makeonec.config.GlideApp;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.eventbus.LocationInfoEvent;
import cn.galvetia.vangelis.makeonec.listener.FragmentBackListener;
import cn.galvetia.vangelis.makeonec.model.user.IUploadUserPosition;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.ImageUtils;
import cn.galvetia.vangelis.makeonec.utils.MapUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;
import cn.galvetia.vangelis.makeonec.view.MainActivity;
import cn.galvetia.vangelis.makeonec.view.inside.SearchDeviceActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.inuker.bluetooth.library.BluetoothClient;
import com.orhanobut.logger.Logger;
import com.tandong.swichlayout.SwitchLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The back listener collapses the bottom panel. The position-upload callbacks only log failures.
 */
public class MapFragment extends Fragment implements FragmentBackListener, IUploadUserPosition {
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.rvFriendList)
    RecyclerView rvFriendList;
    @BindView(R.id.bMapView)
    MapView mMapView;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rl_bottom1)
    LinearLayout rlBottom1;
    @BindView(R.id.rl_map_bottom)
    RelativeLayout rlMapBottom;
    @BindView(R.id.iv_fresh)
    ImageView ivFresh;
    @BindView(R.id.ll_map_bottom)
    LinearLayout llMapBottom;
    @BindView(R.id.back_my_position)
    ImageView mBackMyPosition;
    @BindView(R.id.mImgToBound)
    ImageView mImgToBound;


    private Context mContext;
    private View mRootView;

    private BaiduMap mBaiduMap;
    /**
     * Index i holds the marker for device i. The slot stays null until that device's image has
     * loaded, and stays null for good if the device has no coordinates.
     */
    private List<Marker> mDeviceMarker;
    /**
     * Each clearAllOverlay() increments this counter. An image load compares the value it captured
     * at start with the current one and gives up if they differ.
     */
    private int mOverlayGeneration;

    private DBControlPresenter mDBCotrolUtil;

    private List<Device> mDevices;
    private MapFriendAdapter mMapFriendAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The value -1 means no device is selected, so the setBottomFriend* methods change nothing
     * until a list item is clicked.
     */
    private int mCurrentPosition = -1;


    /**
     * Tracks whether rlMapBottom is shown. It is always changed together with that view's
     * visibility.
     */
    private boolean isShowBottomLayout;

    private UserControlPresenter mUserControl;

    private BluetoothClient mBleClient;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_map_layout, null);
        ButterKnife.bind(this, mRootView);
        // init() must run first because initOverlay() and initListener() use the mBaiduMap and
        // mDeviceMarker that it creates.
        init();
        initOverlay();
        initListener();
        // Tells the first onResume to skip rebuilding the markers that initOverlay() just started.
        isPassOncreate = true;

        return mRootView;
    }

    private void initOverlay() {
        // A null slot is added for every device before any check. That keeps marker index i
        // matched to device i even when a device is skipped or its image loads late.
        mDevices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);
        final int generation = mOverlayGeneration;
        for (int i = 0; i < mDevices.size(); i++) {
            final int index = i;
            mDeviceMarker.add(null);
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_map_fragment_marker_layout, null);
            final CircleImageView userHead = (CircleImageView) view.findViewById(R.id.head_image);
            String latitude = mDevices.get(i).getLatitude();
            String longitude = mDevices.get(i).getLongitude();
            // A device with an empty latitude or longitude gets no marker, and its slot stays
            // null.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                // Double.valueOf throws NumberFormatException if the stored text is not a number.
                final LatLng point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                String headUrl;
                // A device without a head image uses a fixed relative path, which goes through
                // GlideUtil.formatHeadImageUrl like any other.
                if (TextUtils.isEmpty(mDevices.get(i).getHead())) {
                    headUrl = "/static/images/defuault/v2/icon_default_head_three_lost.png";
                } else {
                    headUrl = mDevices.get(i).getHead();
                }
                // The load is asynchronous. The marker is created only inside onResourceReady, so
                // loads may finish in any order.
                GlideApp.with(getActivity())
                        .asBitmap()
                        .load(GlideUtil.formatHeadImageUrl(headUrl))
                        .placeholder(R.mipmap.ic_default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ic_default_avatar)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Example: a load starts while the generation is 0, and
                                // resetOverLay() raises it to 1 before the image arrives. The
                                // callback then returns here. Without this check it would put back
                                // a removed marker and write into the cleared list, where
                                // set(index) would throw.
                                if (generation != mOverlayGeneration) {
                                    return;
                                }
                                // The image is cropped to 100×100 and made round. The inflated
                                // marker layout is then turned into the marker icon.
                                Bitmap bmp = ThumbnailUtils.extractThumbnail(resource, 100, 100);
                                userHead.setImageBitmap(ImageUtils.toRound(bmp));
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                                //构建MarkerOption，用于在地图上添加Marker
                                OverlayOptions options = new MarkerOptions()
                                        .position(point)
                                        .icon(bitmap);
                                //在地图上添加Marker，并显示
                                mDeviceMarker.set(index, (Marker) mBaiduMap.addOverlay(options));
                            }
                        });
            }
        }
    }

    private void clearAllOverlay() {
        // The counter is raised before clearing so that any loads still in progress are
        // invalidated.
        mOverlayGeneration++;
        mBaiduMap.clear();
        mDeviceMarker.clear();
    }

    private void resetOverLay() {
        clearAllOverlay();
        initOverlay();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering the fragment twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is made visible on resume and hidden again in onPause.
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
        updateDevicesInfo();
    }

    private void updateDevicesInfo() {
        mDevices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);
        // The rebuild is skipped only on the resume right after onCreateView. Resetting the flag
        // makes every later resume rebuild the markers from the freshly read devices.
        if (!isPassOncreate) {
            resetOverLay();
        }
        isPassOncreate = false;
        // Only the index equal to mCurrentPosition changes the panel. The other indices return at
        // once.
        for (int i = 0; i < mDevices.size(); i++) {
            setBottomFriendInfo(i);
        }

        // A new adapter is made on every resume, so its item-click listener has to be attached
        // again each time.
        mMapFriendAdapter = new MapFriendAdapter(getActivity(), mDevices, mBaiduMap);
        mMapFriendAdapter.notifyDataSetChanged();
        rvFriendList.setAdapter(mMapFriendAdapter);
        initFriendAdapterItemClickListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a MainActivity, since it is cast to one here and again in the click
        // handler and in hideBottomFriendInfo().
        mContext = context;
        ((MainActivity) context).setBackListener(this);
    }

    @Override
    public void onPause() {
        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
        hideBottomFriendInfo();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mMapView.onDestroy() was already called in onDestroyView. clearAllOverlay() raises the
        // generation, so image loads that finish after this point return early.
        mMapView = null;
        clearAllOverlay();
    }

    private void init() {
        mBaiduMap = mMapView.getMap();
        mDeviceMarker = new ArrayList<>();
        mDBCotrolUtil = new DBControlPresenter();
        mUserControl = new UserControlPresenter(getActivity());
        mUserControl.setUploadUserPositionListener(this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvFriendList.setLayoutManager(linearLayoutManager);
        // Lays the device list out as a single horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFriendList.setHasFixedSize(true);
        mBleClient = new BluetoothClient(getActivity());
    }


    private void initListener() {
        // Touches on the panel are consumed, and its parent is told not to intercept them.
        rlMapBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map hides the panel and resets the highlighted avatar's border to
                // white.
                rlMapBottom.setVisibility(View.GONE);
                isShowBottomLayout = false;
                if (mMapFriendAdapter.getCurrentCircleImageView() != null) {
                    mMapFriendAdapter.getCurrentCircleImageView().setBorderColor(Color.WHITE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    private void initFriendAdapterItemClickListener() {
        mMapFriendAdapter.setOnItemClickListener(new MapFriendAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, CircleImageView imageView, CircleImageView oldImageView) {
                mCurrentPosition = position;
                ((MainActivity) mContext).setShowBottomInfo(true);
                // Clicking the item that is already shown hides the panel, and any other click
                // shows it. Example: clicking 2 shows the panel, clicking 2 again hides it, and
                // then clicking 3 shows it.
                if (isShowBottomLayout && mTempPosition == position) {
                    rlMapBottom.setVisibility(View.GONE);
                    isShowBottomLayout = false;
                } else {
                    mTempPosition = position;
                    rlMapBottom.setVisibility(View.VISIBLE);
                    isShowBottomLayout = true;
                }
                // The slide animation runs whether the panel was just shown or just hidden.
                SwitchLayout.getSlideFromBottom(rlMapBottom, null);
                setBottomFriendInfo(position);
                if (!TextUtils.isEmpty(mDevices.get(position).getLatitude()) && !TextUtils.isEmpty(mDevices.get(position).getLongitude())) {
                    MapUtil.freshCenterPoint(mBaiduMap, Double.valueOf(mDevices.get(position).getLatitude()), Double.valueOf(mDevices.get(position).getLongitude()));
                }
                // The marker may still be loading, or missing because the device has no
                // coordinates. That is why both the size check and the null check are needed
                // before bringing the marker to the top.
                if (position < mDeviceMarker.size() && mDeviceMarker.get(position) != null) {
                    mDeviceMarker.get(position).setToTop();
                }
                // Only the selected avatar gets the highlight border. The previously selected
                // avatar, if there is one, goes back to white.
                int mColor = Color.parseColor("#FFF9D7A8");
                imageView.setBorderColor(mColor);
                if (oldImageView != null) {
                    oldImageView.setBorderColor(Color.WHITE);
                }
            }
        });
    }


    private void setBottomFriendInfo(int position) {
        setBottomFriendNameInfo(position);
        setBottomFriendPostionInfo(position);
        setBottomFriendLastTimeInfo(position);
    }

    private void setBottomFriendNameInfo(int position) {
        // Nothing changes unless this index is the selected device. The same check appears in the
        // two methods below.
        if (position != mCurrentPosition)
            return;
        String deviceName = mDevices.get(position).getOtherName();
        name.setText(deviceName);
    }


    private void setBottomFriendPostionInfo(int position) {
        if (position != mCurrentPosition)
            return;
        String address = mDevices.get(position).getAddress();
        if (TextUtils.isEmpty(address)) {
            // An empty address shows a string resource instead.
            tvAddr.setText(getActivity().getString(R.string.map_fragment_no_address));
        } else {
            tvAddr.setText(address);
        }
    }

    private void setBottomFriendLastTimeInfo(int position) {
        if (position != mCurrentPosition)
            return;
        String lastTime = mDevices.get(position).getLastTime();
        if (TextUtils.isEmpty(lastTime)) {
            // An empty time shows a fixed text. Otherwise TimeFormatUtil formats the stored value.
            tvTime.setText("未记录时间");
        } else {
            tvTime.setText(TimeFormatUtil.lastTimeFormat(lastTime));
        }
    }


    @OnClick(R.id.iv_add)
    void skipAdd() {
        startActivity(new Intent(getActivity(), SearchDeviceActivity.class));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }


    private void updateAnim() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        ivFresh.setAnimation(animation);
    }

    /**
     * Collapses the panel and tells MainActivity it is hidden. The adapter is null-checked because
     * it only exists after the first onResume.
     */
    private void hideBottomFriendInfo() {
        ((MainActivity) mContext).setShowBottomInfo(false);
        rlMapBottom.setVisibility(View.GONE);
        isShowBottomLayout = false;
        if (mMapFriendAdapter != null && mMapFriendAdapter.getCurrentCircleImageView() != null) {
            mMapFriendAdapter.getCurrentCircleImageView().setBorderColor(Color.WHITE);
        }

    }

    @Override
    public void onbackForward() {
        hideBottomFriendInfo();
    }


    @Override
    public void uploadUserPositionSuccess() {
    }

    @Override
    public void uploadUserPositionFail(String error) {
        Logger.i("上传用户的数据失败：" + error);
    }

    private String mLongitude;
    private String mLatitude;
    private String mAddress;
    private BDLocation mLocation;

    /**
     * Runs on the main thread, so runOnUiThread runs updateDevicePosition right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocationInfo(LocationInfoEvent event) {
        // Assumes the event always carries a location with an address object, since both are
        // dereferenced without checks.
        mLocation = event.getmBdLocation();
        if (TextUtils.isEmpty(mLocation.getAddress().city)) {
            mAddress = "";
        } else {
            // The address is set to empty only when the city is empty. Otherwise city, street and
            // street number are joined with no separator.
            mAddress = mLocation.getAddress().city + mLocation.getAddress().street + mLocation.getAddress().streetNumber;
        }

        mLongitude = String.valueOf(mLocation.getLongitude());
        mLatitude = String.valueOf(mLocation.getLatitude());
        //首次定位时缩放到当前位置
        if (isFirstLoc) {
            isFirstLoc = false;
            // Centres the map at zoom level 18 on the first fix only. Clearing isFirstLoc stops
            // later fixes from moving the view.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 18);
            mBaiduMap.animateMapStatus(u);
        }
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //通过GPS拿到数据，显示到地图中
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(mLocation.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(mLocation.getLatitude())
                .longitude(mLocation.getLongitude()).build();
        // The direction is always set to 100. Only the accuracy and the coordinates come from the
        // fix.
        mBaiduMap.setMyLocationData(locData);
        if (getActivity() != null) {
            // A fragment that is no longer attached skips the marker update.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDevicePosition();
                }
            });
        }
    }

    boolean isFirstLoc = true;
    /**
     * Compared in the item click handler to decide whether a click on the same item hides the
     * panel.
     */
    private int mTempPosition = -1; // 记录点击 marker 的前一位编号
    private boolean isPassOncreate = false;   // 是否通过第一次onCreateView来 判断是否刷新点标记物

    @OnClick(R.id.back_my_position)
    public void onViewClicked() {
        // Does nothing until the first location event has set mLocation.
        if (mLocation != null)
            MapUtil.freshCenterPoint(mBaiduMap, mLocation.getLatitude(), mLocation.getLongitude());
    }


    private void updateDevicePosition() {
        MyLogger.customPrintLog("LocationServiceLog", "【全部定位界面】收到定位消息 更新界面显示");
        // No markers are rebuilt here. Marker i is paired with device i, which assumes the query
        // returns devices in the same order as when initOverlay() ran.
        mDevices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);
        if (mDevices.size() > 0) {
            for (int i = 0; i < mDevices.size(); i++) {
                String latitude = mDevices.get(i).getLatitude();
                String longitude = mDevices.get(i).getLongitude();
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    LatLng llNew = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    // Moves the marker at the same index only if that device's marker has been
                    // added. No markers are added here.
                    if (mDeviceMarker.size() >= i + 1 && mDeviceMarker.get(i) != null) {
                        mDeviceMarker.get(i).setPosition(llNew);
                    }

                }
                // Refreshes the panel text, but only when i is the selected device.
                setBottomFriendInfo(i);
            }


        }
    }
}
