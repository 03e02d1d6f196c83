/*
 * Replacement for the inuker bluetooth library (not served): a BLE client on Android's own API
 * (BluetoothAdapter, BluetoothDevice.connectGatt, BluetoothGatt). It switches Bluetooth on, connects
 * a device by MAC and discovers its services, tells registered listeners when a device gets
 * connected or drops, and reads, writes, reads the signal strength of and takes notifications from
 * a connected device. As with the library, every client of one application shares one set of links
 * and listeners: a device connected through one client is connected for all. A device's requests
 * run one at a time, in order. Work and callbacks run on the main thread.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls that touch a link post their work to the shared main-thread handler; GATT callbacks are
 * reposted there and dropped once their BluetoothGatt is no longer the link's. A connect runs
 * startConnect, then discover once the device reports connected, then onConnected; timeouts and
 * failures go through discoveryFailed or attemptFailed, which retry up to the option counts before
 * failing waiting responses. Reads, writes, RSSI reads and notification switches queue as Request
 * objects, and next starts one when none is current, under a 10-second timeout that fails it and
 * moves on. A connected link that drops fails all its requests, forgets its notification responses
 * and tells the listeners.
 */
public class BluetoothClient {

    /** Values of getConnectStatus. */
    private static final int STATUS_DEVICE_DISCONNECTED = 0;
    private static final int STATUS_DEVICE_CONNECTING = 1;
    private static final int STATUS_DEVICE_CONNECTED = 2;
    private static final int STATUS_DEVICE_DISCONNECTING = 3;
    /** Values handed to BleConnectStatusListener. */
    private static final int STATUS_CONNECTED = 0x10;
    private static final int STATUS_DISCONNECTED = 0x20;
    /** Time (ms) a read, write or notification switch may take before it counts as failed. */
    private static final int REQUEST_TIMEOUT = 10000;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The links and listeners of each application, shared by all its clients. */
    private static final Map<Context, Shared> SHARED = new WeakHashMap<>();

    private final Context mContext;
    private final Shared mShared;
    private final Handler mHandler;
    private final Map<String, Link> mLinks;
    private final Map<String, List<BleConnectStatusListener>> mListeners;

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext();
        synchronized (SHARED) {
            Shared shared = SHARED.get(mContext);
            if (shared == null) {
                shared = new Shared();
                SHARED.put(mContext, shared);
            }
            mShared = shared;
        }
        mHandler = mShared.handler;
        mLinks = mShared.links;
        mListeners = mShared.listeners;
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
     * The listener is told each time the system switches Bluetooth on or off.
     */
    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        if (listener == null || mShared.stateReceivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    listener.onBluetoothStateChanged(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(false);
                }
            }
        };
        mShared.stateReceivers.put(listener, receiver);
        mContext.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        BroadcastReceiver receiver = listener == null ? null : mShared.stateReceivers.remove(listener);
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    /**
     * The listener is told of every later connect and drop of this MAC. Registering the same
     * listener again for the same MAC changes nothing.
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

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mac == null ? null : mListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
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
                if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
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
     * Ends the device's connection, or the attempt to make it: waiting requests fail and the
     * listeners hear that the device dropped. Does nothing without a link.
     */
    public void disconnect(final String mac) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Link link = mac == null ? null : mLinks.get(mac);
                if (link == null) {
                    return;
                }
                boolean wasConnected = link.status == STATUS_DEVICE_CONNECTED;
                link.status = STATUS_DEVICE_DISCONNECTING;
                mHandler.removeCallbacks(link.timeout);
                BluetoothGatt gatt = link.gatt;
                link.gatt = null;
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                }
                link.status = STATUS_DEVICE_DISCONNECTED;
                mLinks.remove(mac);
                failRequests(link);
                List<BleConnectResponse> responses = new ArrayList<>(link.responses);
                link.responses.clear();
                for (BleConnectResponse response : responses) {
                    response.onResponse(Code.REQUEST_FAILED, null);
                }
                if (wasConnected) {
                    notifyListeners(mac, STATUS_DISCONNECTED);
                }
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

    /**
     * Writes value to the characteristic without asking the device to acknowledge it; the
     * response tells whether the write went out.
     */
    public void writeNoRsp(String mac, final UUID service, final UUID character, final byte[] value,
                           final BleWriteResponse response) {
        enqueue(mac, new Request() {
            @Override
            boolean start(Link link) {
                BluetoothGattCharacteristic characteristic = characteristic(link, service, character);
                if (characteristic == null || value == null) {
                    return false;
                }
                int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                if (Build.VERSION.SDK_INT >= 33) {
                    return link.gatt.writeCharacteristic(characteristic, value, writeType) == BluetoothStatusCodes.SUCCESS;
                }
                characteristic.setWriteType(writeType);
                characteristic.setValue(value);
                return link.gatt.writeCharacteristic(characteristic);
            }

            @Override
            void onWritten(int status) {
                if (response != null) {
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
                }
            }

            @Override
            void fail() {
                if (response != null) {
                    response.onResponse(Code.REQUEST_FAILED);
                }
            }
        });
    }

    /**
     * Reads the characteristic's value from the device.
     */
    public void read(String mac, final UUID service, final UUID character, final BleReadResponse response) {
        enqueue(mac, new Request() {
            @Override
            boolean start(Link link) {
                BluetoothGattCharacteristic characteristic = characteristic(link, service, character);
                return characteristic != null && link.gatt.readCharacteristic(characteristic);
            }

            @Override
            void onRead(int status, byte[] value) {
                if (response != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        response.onResponse(Code.REQUEST_SUCCESS, value);
                    } else {
                        response.onResponse(Code.REQUEST_FAILED, null);
                    }
                }
            }

            @Override
            void fail() {
                if (response != null) {
                    response.onResponse(Code.REQUEST_FAILED, null);
                }
            }
        });
    }

    /**
     * Reads the signal strength of the connected device.
     */
    public void readRssi(String mac, final BleReadRssiResponse response) {
        enqueue(mac, new Request() {
            @Override
            boolean start(Link link) {
                return link.gatt.readRemoteRssi();
            }

            @Override
            void onRssi(int status, int rssi) {
                if (response != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        response.onResponse(Code.REQUEST_SUCCESS, rssi);
                    } else {
                        response.onResponse(Code.REQUEST_FAILED, null);
                    }
                }
            }

            @Override
            void fail() {
                if (response != null) {
                    response.onResponse(Code.REQUEST_FAILED, null);
                }
            }
        });
    }

    /**
     * Switches on the characteristic's notifications (its client configuration descriptor set to
     * notify); onNotify then gets each value the device sends on it, for as long as the link
     * lasts.
     */
    public void notify(String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        enqueue(mac, new Request() {
            private String key;

            @Override
            boolean start(Link link) {
                BluetoothGattCharacteristic characteristic = characteristic(link, service, character);
                if (characteristic == null || !link.gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                if (response != null) {
                    key = notifyKey(service, character);
                    List<BleNotifyResponse> responses = link.notifyResponses.get(key);
                    if (responses == null) {
                        responses = new CopyOnWriteArrayList<>();
                        link.notifyResponses.put(key, responses);
                    }
                    responses.add(response);
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    // Nothing to configure on the device: notifications are on.
                    final Request self = this;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Link current = link();
                            if (current != null && current.current == self) {
                                current.current = null;
                                mHandler.removeCallbacks(self.timeout);
                                self.onDescriptorWritten(BluetoothGatt.GATT_SUCCESS);
                                next(current);
                            }
                        }
                    });
                    return true;
                }
                byte[] value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                if (Build.VERSION.SDK_INT >= 33) {
                    return link.gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
                }
                descriptor.setValue(value);
                return link.gatt.writeDescriptor(descriptor);
            }

            @Override
            void onDescriptorWritten(int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    forget();
                }
                if (response != null) {
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
                }
            }

            @Override
            void fail() {
                forget();
                if (response != null) {
                    response.onResponse(Code.REQUEST_FAILED);
                }
            }

            private void forget() {
                Link link = link();
                List<BleNotifyResponse> responses = link == null || key == null ? null : link.notifyResponses.get(key);
                if (responses != null) {
                    responses.remove(response);
                }
            }
        });
    }

    private static String notifyKey(UUID service, UUID character) {
        return service + "/" + character;
    }

    private static BluetoothGattCharacteristic characteristic(Link link, UUID service, UUID character) {
        BluetoothGattService gattService = link.gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(character);
    }

    /**
     * Queues the request on the device's link; it fails at once when the device is not connected.
     */
    private void enqueue(final String mac, final Request request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Link link = mac == null ? null : mLinks.get(mac);
                if (link == null || link.status != STATUS_DEVICE_CONNECTED) {
                    request.fail();
                    return;
                }
                request.mac = mac;
                link.requests.add(request);
                if (link.current == null) {
                    next(link);
                }
            }
        });
    }

    /** Starts the link's next waiting request, skipping (failing) those that cannot start. */
    private void next(final Link link) {
        while (link.current == null && !link.requests.isEmpty() && link.gatt != null) {
            final Request request = link.requests.poll();
            link.current = request;
            request.timeout = new Runnable() {
                @Override
                public void run() {
                    if (link.current == request) {
                        link.current = null;
                        request.fail();
                        next(link);
                    }
                }
            };
            mHandler.postDelayed(request.timeout, REQUEST_TIMEOUT);
            if (!request.start(link)) {
                mHandler.removeCallbacks(request.timeout);
                link.current = null;
                request.fail();
            }
        }
    }

    private void failRequests(Link link) {
        Request current = link.current;
        link.current = null;
        if (current != null) {
            mHandler.removeCallbacks(current.timeout);
            current.fail();
        }
        while (!link.requests.isEmpty()) {
            link.requests.poll().fail();
        }
        link.notifyResponses.clear();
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
        if (mLinks.get(link.device.getAddress()) == link) {
            mLinks.remove(link.device.getAddress());
        }
        List<BleConnectResponse> responses = new ArrayList<>(link.responses);
        link.responses.clear();
        for (BleConnectResponse response : responses) {
            response.onResponse(Code.REQUEST_FAILED, null);
        }
    }

    /**
     * The link is ready: as with the library, the status listeners hear of it before the
     * responses of the connect requests.
     */
    private void onConnected(Link link) {
        mHandler.removeCallbacks(link.timeout);
        link.status = STATUS_DEVICE_CONNECTED;
        BleGattProfile profile = new BleGattProfile(link.gatt.getServices());
        notifyListeners(link.device.getAddress(), STATUS_CONNECTED);
        List<BleConnectResponse> responses = new ArrayList<>(link.responses);
        link.responses.clear();
        for (BleConnectResponse response : responses) {
            response.onResponse(Code.REQUEST_SUCCESS, profile);
        }
    }

    private void onDropped(Link link) {
        link.status = STATUS_DEVICE_DISCONNECTING;
        link.gatt.close();
        link.gatt = null;
        link.status = STATUS_DEVICE_DISCONNECTED;
        if (mLinks.get(link.device.getAddress()) == link) {
            mLinks.remove(link.device.getAddress());
        }
        failRequests(link);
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

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            answered(gatt, new Answer() {
                @Override
                public void to(Request request) {
                    request.onWritten(status);
                }
            });
        }

        /** Android 13 and later call this one. */
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         final byte[] value, final int status) {
            answered(gatt, new Answer() {
                @Override
                public void to(Request request) {
                    request.onRead(status, value);
                }
            });
        }

        /** Android 12 and earlier call this one; the value is copied before it changes again. */
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            byte[] value = characteristic.getValue();
            final byte[] copy = value == null ? null : value.clone();
            answered(gatt, new Answer() {
                @Override
                public void to(Request request) {
                    request.onRead(status, copy);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            answered(gatt, new Answer() {
                @Override
                public void to(Request request) {
                    request.onDescriptorWritten(status);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            answered(gatt, new Answer() {
                @Override
                public void to(Request request) {
                    request.onRssi(status, rssi);
                }
            });
        }

        /** Android 13 and later call this one. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(gatt, characteristic, value);
        }

        /** Android 12 and earlier call this one; the value is copied before it changes again. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            changed(gatt, characteristic, value == null ? new byte[0] : value.clone());
        }

        private void changed(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final byte[] value) {
            final UUID service = characteristic.getService() == null ? null : characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != link.gatt || link.status != STATUS_DEVICE_CONNECTED) {
                        return;
                    }
                    List<BleNotifyResponse> responses = link.notifyResponses.get(notifyKey(service, character));
                    if (responses == null) {
                        return;
                    }
                    for (BleNotifyResponse response : responses) {
                        response.onNotify(service, character, value);
                    }
                }
            });
        }

        /** Hands the device's answer to the link's current request, then starts the next one. */
        private void answered(final BluetoothGatt gatt, final Answer answer) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Request request = link.current;
                    if (gatt != link.gatt || request == null) {
                        return;
                    }
                    link.current = null;
                    mHandler.removeCallbacks(request.timeout);
                    answer.to(request);
                    next(link);
                }
            });
        }
    }

    private interface Answer {
        void to(Request request);
    }

    /**
     * A read, write or notification switch waiting on a link: start sends it (false when it could
     * not be sent), one of the on... methods gets the device's answer, fail the lack of one.
     */
    private abstract class Request {
        String mac;
        Runnable timeout;

        abstract boolean start(Link link);

        abstract void fail();

        Link link() {
            return mac == null ? null : mLinks.get(mac);
        }

        void onWritten(int status) {
            fail();
        }

        void onRead(int status, byte[] value) {
            fail();
        }

        void onDescriptorWritten(int status) {
            fail();
        }

        void onRssi(int status, int rssi) {
            fail();
        }
    }

    private static class Link {
        final BluetoothDevice device;
        final BleConnectOptions options;
        final List<BleConnectResponse> responses = new ArrayList<>();
        final ArrayDeque<Request> requests = new ArrayDeque<>();
        final Map<String, List<BleNotifyResponse>> notifyResponses = new ConcurrentHashMap<>();
        volatile int status = STATUS_DEVICE_DISCONNECTED;
        BluetoothGatt gatt;
        Runnable timeout;
        int connectTries;
        int discoverTries;
        Request current;

        Link(BluetoothDevice device, BleConnectOptions options) {
            this.device = device;
            this.options = options;
        }
    }

    /** What the clients of one application share. */
    private static class Shared {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Map<String, Link> links = new ConcurrentHashMap<>();
        final Map<String, List<BleConnectStatusListener>> listeners = new ConcurrentHashMap<>();
        final Map<BluetoothStateListener, BroadcastReceiver> stateReceivers = new ConcurrentHashMap<>();
    }
}
