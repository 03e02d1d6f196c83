/*
 * Reads Wi-Fi state from the system WifiManager, taken from the application context on each call.
 * Each public method gives an empty or false answer instead of failing when the manager or its
 * data is missing, so callers need no null checks.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前连接的 Wi-Fi 信息和附近 Wi-Fi 列表（WifiManager）。
 */
public class WiFIUtil {

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 当前连接的 Wi-Fi 名称，去掉系统加的引号；未连接时为 ""。
     */
    public static String getSSID(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The system reports UNKNOWN_SSID when no network is connected; that case is mapped to ""
        // just like a missing one.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // The length check keeps a lone quote character from being cut; for example, "Home" with
        // its quotes becomes Home.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 当前连接的 Wi-Fi 的 MAC 地址（BSSID）；未连接时为 ""。
     */
    public static String getConnectedWifiMacAddress(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return "";
        }
        return info.getBSSID();
    }

    /**
     * 最近一次扫描到的 Wi-Fi 列表；没有结果时为空列表。
     */
    public static List<ScanResult> getWifiList(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        // A null result becomes a new empty list, so the caller may loop over it without checking.
        return results == null ? new ArrayList<ScanResult>() : results;
    }
}
