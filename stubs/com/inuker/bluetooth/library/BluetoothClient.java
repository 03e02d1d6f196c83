/*
 * Replacement for the inuker bluetooth library (not served): a BLE client on Android's own API
 * (BluetoothAdapter, BluetoothDevice.connectGatt, BluetoothGatt). It switches Bluetooth on, connects
 * a device by MAC and discovers its services, and tells registered listeners when a device gets
 * connected or drops. Each client keeps its own GATT link per MAC. Work and callbacks run on the
 * main thread.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothClient {

    /** Values of getConnectStatus. */
    private static final int STATUS_DEVICE_DISCONNECTED = 0;
    private static final int STATUS_DEVICE_CONNECTING = 1;
    private static final int STATUS_DEVICE_CONNECTED = 2;
    private static final int STATUS_DEVICE_DISCONNECTING = 3;
    /** Values handed to BleConnectStatusListener. */
    private static final int STATUS_CONNECTED = 0x10;
    private static final int STATUS_DISCONNECTED = 0x20;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> mLinks = new ConcurrentHashMap<>();
    private final Map<String, List<BleConnectStatusListener>> mListeners = new ConcurrentHashMap<>();

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the adapter to switch Bluetooth on. False when there is no adapter or the system
     * refuses.
     */
    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }

    /**
     * The listener is told of every later connect and drop of this MAC on this client. Registering
     * the same listener again for the same MAC changes nothing.
     */
    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (mac == null || listener == null) {
            return;
        }
        List<BleConnectStatusListener> listeners = mListeners.get(mac);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mListeners.put(mac, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 0 not connected, 1 connecting, 2 connected (services discovered), 3 disconnecting.
     */
    public int getConnectStatus(String mac) {
        Link link = mac == null ? null : mLinks.get(mac);
        return link == null ? STATUS_DEVICE_DISCONNECTED : link.status;
    }

    /**
     * Connects the device and discovers its services, trying as the options say. The response
     * gets Code.REQUEST_SUCCESS with the services, or Code.REQUEST_FAILED. A device that is already
     * connected answers success at once; one that is being connected answers with that attempt.
     */
    public void connect(final String mac, final BleConnectOptions options, final BleConnectResponse response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Link link = mLinks.get(mac);
                if (link != null && link.status == STATUS_DEVICE_CONNECTED) {
                    if (response != null) {
                        response.onResponse(Code.REQUEST_SUCCESS, new BleGattProfile(link.gatt.getServices()));
                    }
                    return;
                }
                if (link != null && link.status == STATUS_DEVICE_CONNECTING) {
                    if (response != null) {
                        link.responses.add(response);
                    }
                    return;
                }
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                    if (response != null) {
                        response.onResponse(Code.REQUEST_FAILED, null);
                    }
                    return;
                }
                link = new Link(adapter.getRemoteDevice(mac), options);
                if (response != null) {
                    link.responses.add(response);
                }
                mLinks.put(mac, link);
                startConnect(link);
            }
        });
    }

    /**
     * Clears Android's cache of the device's GATT services (a hidden BluetoothGatt method), so the
     * next discovery reads them from the device again. Does nothing without a link.
     */
    public void refreshCache(final String mac) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Link link = mLinks.get(mac);
                if (link == null || link.gatt == null) {
                    return;
                }
                try {
                    Method refresh = BluetoothGatt.class.getMethod("refresh");
                    refresh.invoke(link.gatt);
                } catch (Exception e) {
                    // The hidden method is missing or refused on this system; the cache stays.
                }
            }
        });
    }

    private void startConnect(final Link link) {
        link.status = STATUS_DEVICE_CONNECTING;
        link.discoverTries = 0;
        LinkCallback callback = new LinkCallback(link);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            link.gatt = link.device.connectGatt(mContext, false, callback, BluetoothDevice.TRANSPORT_LE);
        } else {
            link.gatt = link.device.connectGatt(mContext, false, callback);
        }
        link.timeout = new Runnable() {
            @Override
            public void run() {
                attemptFailed(link);
            }
        };
        mHandler.postDelayed(link.timeout, link.options.getConnectTimeout());
    }

    private void discover(final Link link) {
        link.discoverTries++;
        mHandler.removeCallbacks(link.timeout);
        link.timeout = new Runnable() {
            @Override
            public void run() {
                discoveryFailed(link);
            }
        };
        if (link.gatt.discoverServices()) {
            mHandler.postDelayed(link.timeout, link.options.getServiceDiscoverTimeout());
        } else {
            discoveryFailed(link);
        }
    }

    private void discoveryFailed(Link link) {
        if (link.discoverTries <= link.options.getServiceDiscoverRetry()) {
            discover(link);
        } else {
            attemptFailed(link);
        }
    }

    /**
     * One connection attempt failed: the GATT link is dropped, and the next attempt starts while
     * retries are left. Otherwise the waiting responses get REQUEST_FAILED.
     */
    private void attemptFailed(Link link) {
        mHandler.removeCallbacks(link.timeout);
        if (link.gatt != null) {
            link.gatt.disconnect();
            link.gatt.close();
            link.gatt = null;
        }
        if (link.connectTries < link.options.getConnectRetry()) {
            link.connectTries++;
            startConnect(link);
            return;
        }
        link.status = STATUS_DEVICE_DISCONNECTED;
        mLinks.remove(link.device.getAddress());
        List<BleConnectResponse> responses = new ArrayList<>(link.responses);
        link.responses.clear();
        for (BleConnectResponse response : responses) {
            response.onResponse(Code.REQUEST_FAILED, null);
        }
    }

    private void onConnected(Link link) {
        mHandler.removeCallbacks(link.timeout);
        link.status = STATUS_DEVICE_CONNECTED;
        BleGattProfile profile = new BleGattProfile(link.gatt.getServices());
        List<BleConnectResponse> responses = new ArrayList<>(link.responses);
        link.responses.clear();
        for (BleConnectResponse response : responses) {
            response.onResponse(Code.REQUEST_SUCCESS, profile);
        }
        notifyListeners(link.device.getAddress(), STATUS_CONNECTED);
    }

    private void onDropped(Link link) {
        link.status = STATUS_DEVICE_DISCONNECTING;
        link.gatt.close();
        link.gatt = null;
        link.status = STATUS_DEVICE_DISCONNECTED;
        mLinks.remove(link.device.getAddress());
        notifyListeners(link.device.getAddress(), STATUS_DISCONNECTED);
    }

    private void notifyListeners(String mac, int status) {
        List<BleConnectStatusListener> listeners = mListeners.get(mac);
        if (listeners == null) {
            return;
        }
        for (BleConnectStatusListener listener : listeners) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    /**
     * Android calls this on a binder thread; each event is handled on the main thread, and only
     * while its GATT object is still the link's current one.
     */
    private class LinkCallback extends BluetoothGattCallback {
        private final Link link;

        LinkCallback(Link link) {
            this.link = link;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != link.gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (link.status == STATUS_DEVICE_CONNECTING) {
                            discover(link);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED
                            || status != BluetoothGatt.GATT_SUCCESS) {
                        if (link.status == STATUS_DEVICE_CONNECTED) {
                            onDropped(link);
                        } else {
                            attemptFailed(link);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != link.gatt || link.status != STATUS_DEVICE_CONNECTING) {
                        return;
                    }
                    mHandler.removeCallbacks(link.timeout);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onConnected(link);
                    } else {
                        discoveryFailed(link);
                    }
                }
            });
        }
    }

    private static class Link {
        final BluetoothDevice device;
        final BleConnectOptions options;
        final List<BleConnectResponse> responses = new ArrayList<>();
        volatile int status = STATUS_DEVICE_DISCONNECTED;
        BluetoothGatt gatt;
        Runnable timeout;
        int connectTries;
        int discoverTries;

        Link(BluetoothDevice device, BleConnectOptions options) {
            this.device = device;
            this.options = options;
        }
    }
}
