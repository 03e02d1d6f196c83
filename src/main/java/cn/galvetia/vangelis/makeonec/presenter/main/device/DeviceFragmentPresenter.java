/*
 * Loads the device list screen and keeps per-device values in SPUtils preferences keyed by a text
 * prefix plus the device MAC. listData first starts a server refresh through preloadData. It then
 * merges the local device list (only when token is "0") with the advertisement list into one list
 * for resetData. After that it empties stale AI-disturb Wi-Fi sets and refetches one set per
 * listed device through postSelectWifi. postWSDList stores seven fields of each returned WSDBean.
 * The Wi-Fi edit and delete calls send their requests without updating anything.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceFragmentContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WSDBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.model.common.AdvertiseModel;
import cn.galvetia.vangelis.makeonec.model.main.device.AIDisturbListModel;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceFragmentModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceFragmentPresenter extends BasePresenter<DeviceFragmentContract.View> implements DeviceFragmentContract.Presenter {

    private DeviceFragmentModel model = new DeviceFragmentModel();
    private AdvertiseModel advertiseModel = new AdvertiseModel();
    /**
     * Serves the AI-disturb Wi-Fi list, edit and delete requests used by the methods at the end of
     * this class.
     */
    private AIDisturbListModel mDisturbListModel = new AIDisturbListModel();

    @Override
    public void listData(String token) {

        DeviceFragmentPageBean bean = new DeviceFragmentPageBean();
        bean.setType(2);
        Observable<DeviceFragmentPageBean> item = Observable.just(bean);
        Observable<DeviceFragmentPageBean> listDevice = model.listDeviceFromLocal();
        // The table is read before the server refresh starts, as that refresh empties it before
        // filling it again.
        preloadData();

        List list = new ArrayList<>();

        // The cached device list joins the merge only when token is "0"; any other token yields
        // advertisements alone.
        if ("0".equals(token)) {
            list.add(listDevice);
        }
        list.add(advertiseModel.listAdvertise(token));

        // merge subscribes to all sources at once, and toList waits for every one to complete
        // before emitting a single list, so resetData is called once with the beans in no fixed
        // order. An error from any source ends the chain without that list. Of the two subscribeOn
        // calls, io is the one used.
        Subscription subscription = Observable.merge(list)
                .toList()
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<List<DeviceFragmentPageBean>>() {
                    @Override
                    public void onNext(List<DeviceFragmentPageBean> result) {
                        // The view is reset even with an empty list; only the preference pruning
                        // and Wi-Fi refetch are skipped then.
                        mView.resetData(result);
                        if (result.isEmpty()) return;
                        //ai免打扰
                        Set<String> keys = SPUtils.getInstance().getAll().keySet();
                        // Sets of listed devices are kept until their own request replaces them.
                        Set<String> kept = new HashSet<String>();
                        for (DeviceFragmentPageBean deviceFragmentPageBean : result) {
                            if (deviceFragmentPageBean.getDeviceInfo() != null) {
                                kept.add("Device_AI_Disturb" + deviceFragmentPageBean.getDeviceInfo().getMac());
                            }
                        }
                        // Any preference key containing the prefix that belongs to no listed
                        // device is overwritten with an empty set, not removed. For example, with
                        // saved sets for MACs A and B and a list holding only A, B's set becomes
                        // empty. A's set stays until postSelectWifi stores its new one.
                        for (Object k : keys) {
                            String key = String.valueOf(k);
                            if (key.contains("Device_AI_Disturb") && !kept.contains(key)) {
                                SPUtils.getInstance().put(key, new HashSet<String>());
                            }
                        }
                        // One request goes out per bean; beans without DeviceInfo return early
                        // inside postSelectWifi.
                        for (DeviceFragmentPageBean deviceFragmentPageBean : result) {
                            postSelectWifi(deviceFragmentPageBean.getDeviceInfo());
                        }
                    }
                });

        compositeSubscription.add(subscription);
    }

    private void preloadData() {

        // The emitted beans are ignored and no observeOn is set, since nothing here touches the
        // view. The call runs on a new thread for the effects of model.listDevice alone.
        Subscription subscription = model.listDevice()
                .subscribeOn(Schedulers.newThread())
                .subscribe(new FilterSubscriber<DeviceFragmentPageBean>() {
                    @Override
                    public void onNext(DeviceFragmentPageBean result) {
                    }
                });

        compositeSubscription.add(subscription);
    }

    public void postWSDList() {
        Subscription subscription = model.postWSDList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<ArrayList<WSDBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<ArrayList<WSDBean>> result) {
                        // A null response stores nothing. For each WSDBean seven values are saved
                        // under their prefix plus the bean's MAC, so two entries with the same MAC
                        // leave the later one's values.
                        if (result.getResponse() != null) {
                            for (int i = 0; i < result.getResponse().size(); i++) {
                                SPUtils.getInstance().put("humidity_highest" + result.getResponse().get(i).getMac(), result.getResponse().get(i).getHumidity_highest());
                                SPUtils.getInstance().put("humidity_lowest" + result.getResponse().get(i).getMac(), result.getResponse().get(i).getHumidity_lowest());
                                SPUtils.getInstance().put("temperature_highest" + result.getResponse().get(i).getMac(), result.getResponse().get(i).getTemp_highest());
                                SPUtils.getInstance().put("temperature_lowest" + result.getResponse().get(i).getMac(), result.getResponse().get(i).getTemp_lowest());
                                SPUtils.getInstance().put("temp_warn_is_open" + result.getResponse().get(i).getMac(), result.getResponse().get(i).getTemp_warn_is_open());
                                SPUtils.getInstance().put("humidity_warn_is_open" + result.getResponse().get(i).getMac(), result.getResponse().get(i).getHumidity_warn_is_open());
                                SPUtils.getInstance().put("bj_xx_id" + result.getResponse().get(i).getMac(), result.getResponse().get(i).getId());


                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        compositeSubscription.add(subscription);
    }



    public void postSelectWifi(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        // Errors are ignored, which leaves in place whatever set is already stored for this MAC,
        // including the empty set listData may have just written.
        mDisturbListModel.postSelectWifi(deviceInfo.getMac(), deviceInfo.getId())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity<ArrayList<SelectWifiBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseEntity<ArrayList<SelectWifiBean>> responseEntity) {

                        if (responseEntity.success()) {
                            // Duplicate main_wifi_mac values collapse in the set. An empty
                            // response list stores an empty set under the same key that listData
                            // prunes.
                            Set<String> mSet = new HashSet<String>();

                            for (SelectWifiBean bean : responseEntity.getResponse()) {
                                String main_wifi_mac = bean.getMain_wifi_mac();
                                mSet.add(main_wifi_mac);
                            }
                            SPUtils.getInstance().put("Device_AI_Disturb" + deviceInfo.getMac(), mSet);

                        }
                    }
                });


    }

    public void postEditWifi(String id, String mac, String deviceid, String name, String pwd, String type, String status) {
        // All seven strings are sent unchanged. The success() result in onNext is discarded, so
        // neither outcome reaches the view or the preferences.
        mDisturbListModel.postEditWifi(id, mac, deviceid, name, pwd, type, status)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {

                        responseEntity.success();
                    }
                });


    }

    public void postDeleteWifi(String id) {
        // Works like postEditWifi: only the id is sent, and nothing is stored or shown afterwards.
        mDisturbListModel.postDeleteWifi(id)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {

                        responseEntity.success();
                    }
                });
    }

}
