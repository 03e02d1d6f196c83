/*
 * Status callbacks for the Bluetooth control layer. They cover binding to the background service,
 * device connection states, bind and warning flags, and the results of writing to or reading from
 * a device. The interface extends the same-named interface in the service listener package.
 */
package cn.galvetia.vangelis.makeonec.model.bluetooth;

public interface BluetoothControlStatusListener
        extends cn.galvetia.vangelis.makeonec.service.listener.bluetooth.BluetoothControlStatusListener {
    /*
    * 绑定服务成功
    * */
    void onServiceConnected();

    /*
    * 解绑服务
    * */
    void onServiceDisconnected();

    /*
    * mac地址错误
    * */
    void deviceMacError();

    /*
    * 设备绑定状态
    * */
    void deviceBindStatus(boolean isBinding);

    /**
     * isWarning carries the device's warning state as a simple on or off flag.
     */
    void deviceWarningStatus(boolean isWarning);

    void deviceConnected();

    void deviceConnecting();

    void deviceDisconnecting();

    /**
     * These two connection callbacks carry the device's MAC address, while deviceConnected,
     * deviceConnecting and deviceDisconnecting take no arguments.
     */
    void deviceStatusConnected(String mac);

    void deviceStatusDisConnected(String mac);

    //向设备发送成功
    void writeValueToDeviceSuccess(String value);

    //向设备发送失败
    void writeValueToDeviceFail(String error);

    //接收到设备发送的反馈
    void readValueFromDeviceSuccess(String value);

    //读取RSSI失败
    void readValueFromDeviceFail(int rssi);

    //连接蓝牙设备成功返回
    void connectDeviceSuccess();

    void connectDeviceError();

    //取消查找丢失设备后发送
    void deviceActiveCancelWarning();

}
