/*
 * Runtime exception whose message is picked from integer result codes. Building that message has
 * side effects: code 1 also logs the user out, deletes stored devices, disconnects them and
 * returns the app to the login screen, all during construction. Codes 2 and 3 only set a message,
 * and any other code leaves the message null.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.app.NotificationManager;
import android.content.Context;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.view.activity.login.LoginActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class ApiException extends RuntimeException {

    /**
     * Each constant equals the literal that getErrorDesc tests, so passing a constant or the bare
     * number behaves the same.
     */
    public static final int  ERR_TOKEN_INVALIDATE = 1;
    public static final int ERR_SERVER_DATA_NULL = 2;
    public static final int ERR_CONNECT_DEVICE_FAIL=3;

    public ApiException(int resultCode) {
        super(getErrorDesc(resultCode));
    }

    /**
     * Example: code 2 gives its network message; code 7 matches no branch, so the exception's
     * getMessage() returns null.
     */
    private static String getErrorDesc(int resultCode) {
        String message = null;
        if (1 == resultCode) {
            ToastUtils.showShort("您的账户已被异地登录，请重新登录!");
            LoginModel.clearLoginInfo();
            ActivityUtils.finishAllActivities();
            ActivityUtils.startActivity(LoginActivity.class);
            // Every stored device row is deleted by its MAC, so no device from the old session
            // stays in the table.
            DeviceTableOperator deviceTableOperator = new DeviceTableOperator(MainApplication.getContext());
            List<DeviceInfo> deviceInfos = deviceTableOperator.queryDevices();
            for (int i = 0; i < deviceInfos.size(); i++) {
                new DeviceTableOperator(MainApplication.getContext()).deleteByMac(deviceInfos.get
                        (i).getMac());
            }
            BleCentralManager.disconnectAllDevice();
            ActivityUtils.startActivity(LoginActivity.class);
            // Login is started again and all but the newest activity finished, leaving the login
            // screen as the only one open.
            ActivityUtils.finishAllActivitiesExceptNewest();
            NotificationManager nm = (NotificationManager) MainApplication.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted.
            nm.cancelAll();

            message = "您的账户已被异地登录";

        } else if (2 == resultCode) {
            message = "网络罢工了";
        }else if (3 == resultCode) {
            message = "连接设备失败";
        }
        return message;
    }


}
