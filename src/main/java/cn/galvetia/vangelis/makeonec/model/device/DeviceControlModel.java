/*
 * Sends device-management requests through the MakeOneService Retrofit interface and hands each
 * result to a HttpRequestStatusListener. Every public method first calls getTimeStamp, which
 * refreshes the shared token, timestamp and MD5 fields. Each method then passes those three values
 * and the literal "android" to a service call, ahead of its own parameters. The resulting
 * observable goes through the MakeOneHttpUtil builder with a fixed cache key, the PAUSE event on
 * BaseActivity.LIFE_CYCLE_SUBJECT, caching and forced refresh turned on, and a per-method dialog
 * flag. An anonymous AbstractProgressSubscriber then forwards the success or error result
 * unchanged.
 */
package cn.galvetia.vangelis.makeonec.model.device;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.ActivityLifeCycleEvent;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.config.MakeOneService;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DormantEnity;
import cn.galvetia.vangelis.makeonec.enity.device.WifiListEnity;
import cn.galvetia.vangelis.makeonec.http.AbstractProgressSubscriber;
import cn.galvetia.vangelis.makeonec.http.InitRetrofit;
import cn.galvetia.vangelis.makeonec.http.MakeOneHttpUtil;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.utils.DateUtil;
import cn.galvetia.vangelis.makeonec.utils.EncryptUtils;

import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.List;

public class DeviceControlModel implements IDeviceControlModel {
    /**
     * Passed to each new AbstractProgressSubscriber and held for the whole lifetime of this model.
     */
    private Context mContext;
    /**
     * Helper obtained from MakeOneHttpUtil.getInstance; every method starts its request chain on
     * it.
     */
    private final MakeOneHttpUtil mApiUtils;
    /**
     * Retrofit service whose methods build each request's observable from the signing values and
     * parameters.
     */
    private final MakeOneService mService;
    /**
     * Signing values that getTimeStamp overwrites before each request and that are read
     * immediately afterwards. Because they are instance fields, a request uses whatever the most
     * recent getTimeStamp call stored.
     */
    private String mToken, mTimetamp, mMd5;

    /**
     * The helper and the service are fetched once and held in final fields, so every request from
     * this model uses the same pair.
     */
    public DeviceControlModel(Context context) {
        mContext = context;
        mApiUtils = MakeOneHttpUtil.getInstance();
        mService = InitRetrofit.getMakeOneService();
    }

    // 获取时间戳
    private void getTimeStamp() {
        // If Hawk holds no token and returns null, Java string concatenation below puts the text
        // null in the token's place.
        mToken = Hawk.get("hawk_key_user_token");
        Date date = new Date();
        // The timestamp for the current moment is sent as-is and also feeds the digest.
        mTimetamp = DateUtil.getSecondTimestamp(date);
        // The digest input is the timestamp followed by the token. For a timestamp of 100 and a
        // token of xyz, the MD5 is taken over the string 100xyz; reversing the order gives a
        // different digest.
        mMd5 = EncryptUtils.encryptMD5ToString(mTimetamp + mToken);
    }

    /**
     * Fetches the bound device list without a dialog. havePage and pageSize are passed through as
     * unchecked strings, and the GetBindDevices cache key is the same for every page.
     */
    @Override
    public void getBindDevices(String havePage, String pageSize, final HttpRequestStatusListener<List<BindDeviceEnity>> listener) {
        getTimeStamp();
        // getTimeStamp must run before this line, because the token, timestamp and digest are read
        // here when the service call is built.
        mApiUtils.setObservable(mService.deviceList(mToken, mTimetamp, mMd5, "android", havePage, pageSize))
                .setCacheKey("GetBindDevices")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<List<BindDeviceEnity>>(mContext) {

                    // The list goes straight to the listener, so this model performs no empty-list
                    // check of its own.
                    @Override
                    protected void success(List<BindDeviceEnity> bindDevices) {
                        listener.success(bindDevices);
                    }

                    // The response code and message are forwarded exactly as received, with no
                    // retry in this model.
                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Binds a device by MAC with a display name, remark, image and client id, showing a progress
     * dialog while the request runs.
     */
    @Override
    public void bindDevice(String mac, String otherName, String remark, String image, String clientId, final HttpRequestStatusListener<DeviceBoundEnity> listener) {
        getTimeStamp();
        // clientId is passed before image here, the reverse of this method's parameter order, so a
        // change to either signature must keep this mapping intact.
        mApiUtils.setObservable(mService.deviceBound(mToken, mTimetamp, mMd5, "android", mac, otherName, remark, clientId, image))
                .setCacheKey("BindDevice")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<DeviceBoundEnity>(mContext) {

                    @Override
                    protected void success(DeviceBoundEnity deviceBound) {
                        listener.success(deviceBound);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Sends the dormant setting for device id without a dialog. isEnable and time are strings
     * passed unparsed, and the result arrives as a DormantEnity.
     */
    @Override
    public void setDormant(String id, String isEnable, String time, final HttpRequestStatusListener<DormantEnity> listener) {
        getTimeStamp();
        mApiUtils.setObservable(mService.dormant(mToken, mTimetamp, mMd5, "android", id, isEnable, time))
                .setCacheKey("Dormant")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<DormantEnity>(mContext) {

                    @Override
                    protected void success(DormantEnity dormant) {
                        listener.success(dormant);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Toggles the my-position switch for device id with a dialog shown. The reply has no typed
     * body, so the listener receives a plain Object.
     */
    @Override
    public void switchMyPosition(String id, final HttpRequestStatusListener<Object> listener) {
        getTimeStamp();
        mApiUtils.setObservable(mService.myPositionSwitch(mToken, mTimetamp, mMd5, "android", id))
                .setCacheKey("MyPositionSwitch")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {

                    @Override
                    protected void success(Object object) {
                        listener.success(object);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Sends a Wi-Fi command and its data for device id and returns a WifiListEnity. The
     * WifiSettings cache key does not vary with the command or the id.
     */
    @Override
    public void controlWifi(String id, String data, String command, final HttpRequestStatusListener<WifiListEnity> listener) {
        getTimeStamp();
        mApiUtils.setObservable(mService.controlWifi(mToken, mTimetamp, mMd5, "android", id, data, command))
                .setCacheKey("WifiSettings")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<WifiListEnity>(mContext) {

                    @Override
                    protected void success(WifiListEnity o) {
                        listener.success(o);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Loads details for device id without a dialog; the GetDeviceDetail cache key is the same for
     * every id.
     */
    @Override
    public void getDeviceDetail(String id, final HttpRequestStatusListener<cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity> listener) {
        getTimeStamp();
        mApiUtils.setObservable(mService.deviceDetails(mToken, mTimetamp, mMd5, "android", id))
                .setCacheKey("GetDeviceDetail")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity>(mContext) {

                    @Override
                    protected void success(cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity o) {
                        listener.success(o);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Uploads a device position without a dialog. Longitude comes before latitude here and in the
     * service call, followed by address, dataFlag and map, all as strings.
     */
    @Override
    public void upDevicePosition(String id,String lng, String lat, String address,
                                 String dataFlag, String map, final HttpRequestStatusListener<Object> listener) {
        getTimeStamp();
        mApiUtils.setObservable(mService.devicePositionSubmit(mToken, mTimetamp, mMd5, "android",id,lng,lat, address, dataFlag, map))
                .setCacheKey("UpLoadPosition")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {

                    @Override
                    protected void success(Object object) {
                        listener.success(object);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Deletes device id with a dialog shown, and passes the untyped reply to the listener as an
     * Object.
     */
    @Override
    public void deleteDevice(String id, final HttpRequestStatusListener<Object> listener) {
        getTimeStamp();
        mApiUtils.setObservable(mService.deviceDelete(mToken, mTimetamp, mMd5, "android", id))
                .setCacheKey("DeleteDevice")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {

                    @Override
                    protected void success(Object object) {
                        listener.success(object);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Sends a double-bind request for device id with the given client id, with a dialog shown and
     * an untyped Object result.
     */
    @Override
    public void doubleBind(String id, String clientId, final HttpRequestStatusListener<Object> listener) {
        getTimeStamp();
        mApiUtils.setObservable(mService.doubleBound(mToken, mTimetamp, mMd5, "android", id, clientId))
                .setCacheKey("DoubleBind")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {

                    @Override
                    protected void success(Object object) {
                        listener.success(object);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }

    /**
     * Changes the name, head image and type of device id with a dialog shown. The listener's fully
     * qualified DeviceDetailsEnity and the subscriber's imported one are the same class.
     */
    @Override
    public void modifyDeviceInfo(String id, String otherName, String headImg, String type, final HttpRequestStatusListener<cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity> listener) {
        getTimeStamp();
        mApiUtils.setObservable(mService.deviceInfoModify(mToken, mTimetamp, mMd5, "android", id, otherName, headImg, type))
                .setCacheKey("modifyDeviceInfo")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)//是否本地缓存，true：缓存
                .isForceRefresh(true)//是否从网络获取数据，true：从网络获取数据
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<DeviceDetailsEnity>(mContext) {

                    @Override
                    protected void success(DeviceDetailsEnity o) {
                        listener.success(o);
                    }

                    @Override
                    protected void error(int responseCode, String errorMsg) {
                        listener.error(responseCode, errorMsg);
                    }
                }).toSubscribe();
    }
}
