/*
 * Callbacks telling a caller that the search service has bound or that its binding was lost.
 */
package cn.galvetia.vangelis.makeonec.service.listener.bluetooth.search;

public interface BluetoothSearchStatusListener {
    void onServiceConnected();
    void onServiceDisconnected();
}
