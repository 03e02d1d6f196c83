/*
 * View callbacks for a Wi-Fi setting request, giving a WifiListEnity on success or an error
 * message.
 */
package cn.galvetia.vangelis.makeonec.model.device;

import cn.galvetia.vangelis.makeonec.enity.device.WifiListEnity;

public interface IWifiSettingView {
    void setWifiSuccess(WifiListEnity wifiListEnity);

    void setWifiFail(String errorMsg);
}
