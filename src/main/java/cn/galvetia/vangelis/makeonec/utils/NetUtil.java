/*
 * Network-state helpers built on ConnectivityManager. isNetworkAvalible scans every network for a
 * CONNECTED state, checkNetwork uses it to prompt the user toward wireless settings, and the
 * remaining methods inspect the active network or the mobile network. netState and
 * isMobileNetConnect turn lookup failures into false by catching exceptions.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

public class NetUtil {

    /**
     * 设置网络状态
     */
    public static final int NETWORK_WIFI = 1; // wifi网络
    /**
     * The three values returned by getNetWorkState.
     */
    public static final int NETWORK_MOBILE = 0; // 手机网络
    public static final int NETWORK_NONE = -1; // 沒有网络

    /**
     * 判断是否存在网络连接
     *
     */
    public static boolean isNetworkAvalible(Context mContext) {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service is treated as no network.
        if (manager == null) {
            return false;
        }

        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                // Any one connected network is enough, whatever its type.
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测网络状态，当前网络不可用就提示，可用不作理会
     *
     */
    public static void checkNetwork(final Activity activity) {
        boolean isConn = NetUtil.isNetworkAvalible(activity);
        // Nothing is shown while a network is connected.
        if (!isConn) {
            final TextView msg = new TextView(activity);
            msg.setText("当前没有可以用网络，请设置网络！");
            new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_net)
                    .setTitle("网络状态提示").setView(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Opens the system wireless settings; request code 0 reaches the
                            // activity's onActivityResult. The dialog has no cancel button.
                            activity.startActivityForResult(
                                    new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                        }
                    }).create().show();
        }
    }

    /**
     * 判断当前网络状态
     * @param context 上下文
     */
    public static boolean netState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so the next call throws and the catch returns false
        // without a toast.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        try {
            boolean available = ni.isAvailable();
            if (available) {
                return true;
            } else {
                // A toast is shown only when an active network exists but is unavailable.
                ToastUtil.getInstance().showToast(102,"当前网络不可用，请设置网络");
                Log.i("通知", "当前的网络连接不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 判断是否是移动端网络连接
     * @param mContext
     * @return
     */
    public static boolean isMobileNetConnect(Context mContext) {

        boolean bisConnFlag = false;

        try {
            ConnectivityManager conManager = (ConnectivityManager) mContext .getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // On a device with no mobile network the lookup can return null; the resulting
            // exception is caught and the method returns false.
            NetworkInfo.State mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (NetworkInfo.State.CONNECTED == mobile) {
                bisConnFlag = true;
            } else {
                bisConnFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bisConnFlag;
    }

    /**
     * <p>Title: getNetWorkState</p>
     * <p>Description: 返回当前网络类型</p>
     * @param mContext 上下文
     */
    public static int getNetWorkState(Context mContext) {
        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查网络连接
        NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
        int netState = NETWORK_NONE;

        // No active network, or one that is not yet connected, reports NETWORK_NONE.
        if (networkInfo == null || !networkInfo.isConnected()) {
            netState = NETWORK_NONE;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netState = NETWORK_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // A connected network that is neither Wi-Fi nor mobile also falls through to
            // NETWORK_NONE.
            netState = NETWORK_MOBILE;
        }
        return netState;
    }
}
