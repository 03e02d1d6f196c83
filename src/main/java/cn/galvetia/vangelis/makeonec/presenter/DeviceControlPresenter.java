/*
 * Connects device-management screens to a DeviceControlModel that performs HTTP requests. Each
 * screen registers its view through one of the setters. Each public request method then calls the
 * model with an anonymous HttpRequestStatusListener that logs and forwards success or error to the
 * matching view. One presenter can serve several screens at once because each kind of result has
 * its own view field. Only uploadPosition checks its view for null, so every other request needs
 * its setter called first. getBindDevices turns one particular error message into an empty-list
 * state, and bindDevice validates its input and attaches the push client id before any request is
 * sent.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DormantEnity;
import cn.galvetia.vangelis.makeonec.enity.device.WifiListEnity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.model.device.DeviceControlModel;
import cn.galvetia.vangelis.makeonec.model.device.IBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDeleteDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceControlModel;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceUploadPostionView;
import cn.galvetia.vangelis.makeonec.model.device.IDormantView;
import cn.galvetia.vangelis.makeonec.model.device.IDoubleBindView;
import cn.galvetia.vangelis.makeonec.model.device.IGetBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IGetDeviceDetailView;
import cn.galvetia.vangelis.makeonec.model.device.IModifyDeviceInfoView;
import cn.galvetia.vangelis.makeonec.model.device.IMyPositionSwitchView;
import cn.galvetia.vangelis.makeonec.model.device.IWifiSettingView;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import com.igexin.sdk.PushManager;

import java.util.List;

/**
 * Holds one view reference per kind of device request. A setter overwrites only its own field, and
 * each request reports only to the view tied to it.
 */
public class DeviceControlPresenter {
    private static final String TAG = "DeviceControlPresenterLog";
    /**
     * Built once in the constructor, and every request below goes through this instance.
     */
    private IDeviceControlModel mDeviceControlModel;
    private IGetBindDeviceView mGetBindDevicesView;
    private IBindDeviceView mBindDeviceView;
    private IDormantView mDormantView;
    private IMyPositionSwitchView mMyPositionSwitchView;
    private IWifiSettingView mWifiSettingView;
    private IGetDeviceDetailView mGetDeviceDetailView;
    private IDeviceUploadPostionView mUploadPositionView;
    private IDeleteDeviceView mDeleteDeviceView;
    private IDoubleBindView mDoubleBindView;
    private IModifyDeviceInfoView mModifyDeviceInfoView;
    /**
     * Used to read string resources and to obtain the push client id when binding.
     */
    private Context mContext;

    public DeviceControlPresenter(Context context){
        // The model receives the same context as the presenter.
        this.mDeviceControlModel = new DeviceControlModel(context);
        this.mContext = context;
    }

    public void setGetBindDevicesView(IGetBindDeviceView iGetBindDevicesView) {
        this.mGetBindDevicesView = iGetBindDevicesView;
    }

    public void setBindDeviceView(IBindDeviceView iBindDeviceView) {
        this.mBindDeviceView = iBindDeviceView;
    }

    public void setDormantListener(IDormantView listener) {
        this.mDormantView = listener;
    }

    public void setMyPositionSwitchListener(IMyPositionSwitchView listener) {
        this.mMyPositionSwitchView = listener;
    }

    public void setWifiSettingListener(IWifiSettingView listener){
        this.mWifiSettingView = listener;
    }

    public void setGetDeviceDetailListener(IGetDeviceDetailView listener){
        this.mGetDeviceDetailView = listener;
    }

    public void setUploadPostionListener(IDeviceUploadPostionView listener) {
        this.mUploadPositionView = listener;
    }
    public void setDeleteDeviceListener(IDeleteDeviceView listener) {
        this.mDeleteDeviceView = listener;
    }
    public void setDoubleBindListener(IDoubleBindView listener) {
        this.mDoubleBindView = listener;
    }

    public void setModifyDeviceInfoListener(IModifyDeviceInfoView listener) {
        this.mModifyDeviceInfoView = listener;
    }


    /**
     * 获取绑定设备列表
     * @param pageNo 页数
     * @param pageSize 页面大小
     */
    public void getBindDevices(String pageNo, String pageSize) {
        // The page number and page size are passed through as strings without any checks.
        mDeviceControlModel.getBindDevices(pageNo, pageSize, new HttpRequestStatusListener<List<BindDeviceEnity>>() {
            @Override
            public void success(List<BindDeviceEnity> bindDeviceList) {
                MyLogger.customPrintLog(TAG, "getBindDevices success");
                mGetBindDevicesView.getBindDevicesSuccess(bindDeviceList);
            }

            @Override
            public void error(int errorCode, String msg) {
                MyLogger.customPrintLog(TAG, "getBindDevices error");
                // The error message is compared with the no_more_data string resource. A match
                // means the list is empty, not that the request failed. For example, a message
                // equal to that text calls bindDevicesEmpty, and any other text calls
                // getBindDevicesFail. The errorCode is not used.
                if (mContext.getString(R.string.no_more_data).equals(msg)) {
                    mGetBindDevicesView.bindDevicesEmpty();
                } else {
                    mGetBindDevicesView.getBindDevicesFail(msg);
                }
            }
        });

    }

    /**
     * 绑定设备
     * @param mac mac地址
     * @param otherName 别名
     * @param remarks 备注
     * @param image 图片
     */
    public void bindDevice(String mac, String otherName, String remarks, String image) {
        // Invalid input is reported to the view, and no request is made.
        if (checkBindDeviceData(mac, otherName)) {
            // The push client id from PushManager is sent along with the device data, and the
            // remarks and image are passed unchecked.
            mDeviceControlModel.bindDevice(mac, otherName, remarks, image, PushManager.getInstance().getClientid(mContext), new HttpRequestStatusListener<DeviceBoundEnity>() {
                @Override
                public void success(DeviceBoundEnity deviceEnity) {
                    MyLogger.customPrintLog(TAG, "bindDevice success");
                    mBindDeviceView.bindDeviceSuccess(deviceEnity);
                }

                @Override
                public void error(int errorCode, String msg) {
                    MyLogger.customPrintLog(TAG, "bindDevice error");
                    mBindDeviceView.bindDeviceError(msg);
                }
            });
        }
    }

    /**
     * 设置休眠
     */
    public void dormantControl(String type, String dormant, String status) {
        // All three values reach the model as strings, and the view receives the returned
        // DormantEnity on success.
        mDeviceControlModel.setDormant(type, dormant, status, new HttpRequestStatusListener<DormantEnity>() {
            @Override
            public void success(DormantEnity dormantEnity) {
                MyLogger.customPrintLog(TAG, "dormantControl success");
                mDormantView.controlDormantSuccess(dormantEnity);
            }

            @Override
            public void error(int errorCode, String msg) {
                MyLogger.customPrintLog(TAG, "dormantControl error");
                mDormantView.controlDormantError(msg);
            }
        });
    }

    /**
     * 我的位置开关设置
     * @param state 状态
     */
    public void switchMyPositionState(String state){
        // The success payload is ignored, so the view learns only that the switch succeeded.
        mDeviceControlModel.switchMyPosition(state, new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object o) {
                mMyPositionSwitchView.switchPositionSuccess();
            }

            @Override
            public void error(int errorCode, String msg) {
                mMyPositionSwitchView.switchPositionFail(msg);
            }
        });
    }

    public void controlWifi(String type,String wifi,String state){
        // On success the view gets the WifiListEnity returned by the request, and on failure it
        // gets only the message.
        mDeviceControlModel.controlWifi(type, wifi, state, new HttpRequestStatusListener<WifiListEnity>() {
            @Override
            public void success(WifiListEnity wifiList) {
                mWifiSettingView.setWifiSuccess(wifiList);
            }

            @Override
            public void error(int errorCode, String msg) {
                mWifiSettingView.setWifiFail(msg);
            }
        });
    }

    /**
     * 获取设备详细信息
     * @param id 设备id
     */
    public void getDeviceDetail(String id){
        // The id is passed through unchecked, and the view receives a DeviceDetailsEnity on
        // success or the error message on failure.
        mDeviceControlModel.getDeviceDetail(id, new HttpRequestStatusListener<DeviceDetailsEnity>() {
            @Override
            public void success(DeviceDetailsEnity deviceEnity) {
                MyLogger.customPrintLog(TAG, "getDeviceDetail success");
                mGetDeviceDetailView.getDeviceDetailSuccess(deviceEnity);
            }

            @Override
            public void error(int errorCode, String msg) {
                MyLogger.customPrintLog(TAG, "getDeviceDetail error");
                mGetDeviceDetailView.getDeviceDetailFail(msg);
            }
        });
    }

    /**
     * 判断绑定设备的数据
     * @param mac mac地址
     * @param otherName 别名
     */
    private boolean checkBindDeviceData(String mac, String otherName) {

        // TextUtils.isEmpty is true for both null and "". The mac is checked first, so when both
        // values are empty only bindMacEmpty is reported.
        if (TextUtils.isEmpty(mac)) {
            mBindDeviceView.bindMacEmpty();
            return false;
        }
        // The alias is checked only after the mac passes.
        if (TextUtils.isEmpty(otherName)) {
            mBindDeviceView.bindOtherNameEmpty();
            return false;
        }
        return true;
    }
    /**
     * 向服务器上传位置信息
     * @param mac mac地址
     * @param longitude 经度
     * @param latitude 纬度
     * @param address 地址
     * @param dataFlag 数据标识
     * @param id 设备id
     */
    public void uploadPosition(String mac, String longitude, String latitude, String address, String
            dataFlag, String id){
        // Both callbacks check for a missing view before calling it, so an upload can run without
        // any view registered.
        mDeviceControlModel.upDevicePosition(mac,longitude,latitude,address,dataFlag,id, new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object object) {
                MyLogger.customPrintLog(TAG, "uploadPosition success");
                if (mUploadPositionView != null) {
                    mUploadPositionView.uploadPositionSuccess();
                }
            }

            @Override
            public void error(int errorCode, String msg) {
                MyLogger.customPrintLog(TAG, "uploadPosition error");
                if (mUploadPositionView != null) {
                    mUploadPositionView.uploadPositionFail(msg);

                }
            }
        });
    }

    /**
     * 向服务器传送要删除的“设备id”
     * @param id 删除的设备的“设备id”
     */
    public void deleteDevice(String id) {
        // Only the device id is sent, and success carries no data back to the view.
        mDeviceControlModel.deleteDevice(id, new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object object) {
                MyLogger.customPrintLog(TAG, "deleteDevice success");
                mDeleteDeviceView.deleteDeviceSuccess();
            }

            @Override
            public void error(int errorCode, String msg) {
                MyLogger.customPrintLog(TAG, "deleteDevice error");
                // Unlike the other error paths, this one passes the errorCode to the view along
                // with the message.
                mDeleteDeviceView.deleteDeviceError(errorCode, msg);
            }
        });
    }

    /**
     * 更改双向绑定的状态
     * @param id 设备绑定数据id
     * @param status 双向绑定状态
     */
    public void switchDoubleBindStatus(String id, String status) {
        // The id is the binding record's id, and the status string is sent as given.
        mDeviceControlModel.doubleBind(id, status, new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object object) {
                MyLogger.customPrintLog(TAG, "switchDoubleBindStatus success");
                mDoubleBindView.doubleBindSuccess();
            }

            @Override
            public void error(int errorCode, String msg) {
                MyLogger.customPrintLog(TAG, "switchDoubleBindStatus error");
                mDoubleBindView.doubleBindError(msg);
            }
        });
    }

    /**
     * 编辑设备信息
     * @param id 设备id
     * @param otherName 昵称
     * @param headImg 头像
     * @param type 类型
     */
    public void modifyDeviceInfo(String id, String otherName, String headImg, String type) {
        // On success the view receives the updated DeviceDetailsEnity returned by the request.
        mDeviceControlModel.modifyDeviceInfo(id, otherName, headImg, type, new HttpRequestStatusListener<DeviceDetailsEnity>() {
            @Override
            public void success(DeviceDetailsEnity deviceEnity) {
                MyLogger.customPrintLog(TAG, "modifyDeviceInfo success");
                mModifyDeviceInfoView.modifyDeviceInfoSuccess(deviceEnity);
            }

            @Override
            public void error(int errorCode, String msg) {
                MyLogger.customPrintLog(TAG, "modifyDeviceInfo error");
                mModifyDeviceInfoView.modifyDeviceInfoFail(msg);
            }
        });
    }
}
