package cn.galvetia.vangelis.makeonec.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.galvetia.vangelis.makeonec.enity.eventbus.NetworkStatusEvent;
import cn.galvetia.vangelis.makeonec.utils.NetUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by the main screen for CONNECTIVITY_ACTION: on each change it posts a
 * NetworkStatusEvent with the network now in use (NetUtil's 1 Wi-Fi, 0 mobile, -1 none).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new NetworkStatusEvent(NetUtil.getNetWorkState(context)));
        }
    }
}
