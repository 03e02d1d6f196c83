package cn.galvetia.vangelis.makeonec.BleManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCallback.BleConnectStatusCallback;
import cn.galvetia.vangelis.makeonec.BleManager.BleCallback.BleDeviceStatusUpdatedCallback;
import cn.galvetia.vangelis.makeonec.BleManager.BleCallback.BleReceiveDataCallback;
import cn.galvetia.vangelis.makeonec.base.MainApplication;

import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.inuker.bluetooth.library.BluetoothClient;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's BLE central: scans for trackers, keeps one GATT connection per tracker MAC, writes
 * commands and reads RSSI, and reports connects, drops and received data.
 *
 * A tracker talks over service 0000fff0: the app writes commands to characteristic fff2 and the
 * tracker answers with notifications on fff1. A connection counts as made (isConnected, the
 * SUCCESS result, the global connected callback) once both are found and fff1 notifications are
 * enabled.
 *
 * Every connect and drop goes to the global BleDeviceStatusUpdatedCallback and to the local
 * broadcast {@link #ACTION_STATUS} (extras "status" boolean, "device" BleDevice). Every
 * notification goes to the global BleReceiveDataCallback and to the local broadcast
 * {@link #ACTION_DATA} (extras "data" byte[], "device" BleDevice).
 *
 * MACs in the recover set (setRecoverConnectMac) are kept connected: they are connected when set,
 * and connected again after a failure or a drop. disconnect removes a MAC from that set.
 *
 * Methods can be called from any thread; the work and every callback run on the main thread.
 */
public class BleCentralManager {

    private static final String TAG = "BleCentralManager";

    public static final String ACTION_STATUS = "com.make1.BlereceiveBroadcast.statusBroadcastReceiver";
    public static final String ACTION_DATA = "com.make1.BlereceiveBroadcast.dataBroadcastReceiver";

    /** 蓝牙通信服务 */
    public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** 设备上报数据（notify） */
    public static final UUID UUID_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** 写入指令 */
    public static final UUID UUID_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** Client Characteristic Configuration descriptor, written to switch notifications on. */
    private static final UUID UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Payload of one BLE packet at the default MTU; longer writes go out in packets. */
    private static final int PACKET_SIZE = 20;
    /** A scan stops by itself after this long (ms), like the search page's 30 s wait. */
    private static final long SCAN_TIME = 30000;
    /** A direct connection attempt fails after this long (ms). */
    private static final long CONNECT_TIME = 15000;
    /** A write packet or RSSI read fails after this long (ms) without an answer. */
    private static final long OPERATE_TIME = 5000;
    /** A MAC of the recover set is connected again this long (ms) after a failure or drop. */
    private static final long RECONNECT_DELAY = 3000;

    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private static BleCentralManager instance;

    public static synchronized BleCentralManager getInstance() {
        if (instance == null) {
            instance = new BleCentralManager();
        }
        return instance;
    }

    /**
     * The inuker client, used by the app to switch Bluetooth on (openBluetooth).
     */
    public BluetoothClient bluetoothClient;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private HashSet<String> recoverConnectMac = new HashSet<>();
    private BleReceiveDataCallback receiveDataCallback;
    private BleDeviceStatusUpdatedCallback deviceStatusCallback;

    private BluetoothLeScanner scanner;
    private ScanSettings scanSettings;
    private ScanCallback leScanCallback;
    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::stopScan;

    private BleCentralManager() {
        bluetoothClient = new BluetoothClient(getContext());
    }

    private static Context getContext() {
        return MainApplication.getContext();
    }

    /**
     * True when the phone has a Bluetooth adapter with Bluetooth Low Energy.
     */
    public static boolean supportBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null
                && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 全局设备数据接收回调，替换之前设置的回调
     */
    public void bleReceiveDataCallback(BleReceiveDataCallback callback) {
        receiveDataCallback = callback;
    }

    /**
     * 全局设备连接/断开回调，替换之前设置的回调
     */
    public void bleDeviceConnected(BleDeviceStatusUpdatedCallback callback) {
        deviceStatusCallback = callback;
    }

    /**
     * A copy of the MACs kept connected; change it and hand it back to setRecoverConnectMac.
     */
    public HashSet<String> getRecoverConnectMac() {
        synchronized (this) {
            return new HashSet<>(recoverConnectMac);
        }
    }

    /**
     * Replaces the MACs kept connected. Each one without a connection is connected now. Pending
     * attempts for MACs no longer in the set are dropped; made connections stay.
     */
    public void setRecoverConnectMac(HashSet<String> macs) {
        final HashSet<String> set = new HashSet<>(macs);
        synchronized (this) {
            recoverConnectMac = set;
        }
        handler.post(() -> {
            for (Link link : new ArrayList<>(links.values())) {
                if (link.state != STATE_CONNECTED && !set.contains(link.mac)) {
                    close(link);
                    links.remove(link.mac);
                    failConnect(link);
                }
            }
            for (String mac : set) {
                if (!links.containsKey(mac) && isBluetoothOpened()) {
                    open(mac, false);
                }
            }
        });
    }

    private boolean isRecover(String mac) {
        synchronized (this) {
            return recoverConnectMac.contains(mac);
        }
    }

    // ------------------------------------------------------------------ scan

    /**
     * Gets the adapter's LE scanner (there is none while Bluetooth is off) and the scan settings:
     * low-latency scanning, no filter, every advertisement reported.
     */
    public void configScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }

    /**
     * Stops the running scan (its callback gets onScanFinished) and starts a new one for this
     * callback, which stops by itself after {@link #SCAN_TIME}. A null callback only stops the
     * running scan.
     */
    public void scan(final BleScanCallback callback) {
        handler.post(() -> {
            stopScan();
            if (callback == null) {
                return;
            }
            if (!isBluetoothOpened()) {
                callback.onScanStarted(false);
                return;
            }
            if (scanner == null || scanSettings == null) {
                configScan();
            }
            if (scanner == null) {
                callback.onScanStarted(false);
                return;
            }
            scanCallback = callback;
            scanResults.clear();
            leScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (this != leScanCallback) {
                        return;
                    }
                    BleDevice bleDevice = new BleDevice(result.getDevice(), result.getRssi(),
                            result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                    scanCallback.onLeScan(bleDevice);
                    for (BleDevice found : scanResults) {
                        if (found.getMac().equals(bleDevice.getMac())) {
                            return;
                        }
                    }
                    scanResults.add(bleDevice);
                    scanCallback.onScanning(bleDevice);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.e(TAG, "scan failed: " + errorCode);
                    if (this == leScanCallback) {
                        stopScan();
                    }
                }
            };
            callback.onScanStarted(true);
            handler.postDelayed(scanTimeout, SCAN_TIME);
            scanner.startScan(null, scanSettings, leScanCallback);
        });
    }

    /**
     * Main thread only.
     */
    private void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (leScanCallback == null) {
            return;
        }
        if (isBluetoothOpened()) {
            scanner.stopScan(leScanCallback);
        }
        BleScanCallback callback = scanCallback;
        List<BleDevice> found = new ArrayList<>(scanResults);
        leScanCallback = null;
        scanCallback = null;
        scanResults.clear();
        callback.onScanFinished(found);
    }

    // ------------------------------------------------------------------ connection

    public static boolean isConnected(String mac) {
        Link link = mac == null ? null : getInstance().links.get(mac);
        return link != null && link.state == STATE_CONNECTED;
    }

    /**
     * The BleDevice of a connected MAC, or null when the MAC is not connected.
     */
    public static BleDevice getBleDevice(String mac) {
        Link link = mac == null ? null : getInstance().links.get(mac);
        return link != null && link.state == STATE_CONNECTED ? link.bleDevice : null;
    }

    /**
     * Connects the tracker, finds its service and switches its notifications on, then reports
     * SUCCESS; FAIL when that does not happen within {@link #CONNECT_TIME}. An already connected
     * MAC reports SUCCESS at once. The callback may be null.
     */
    public void connect(final String mac, final BleConnectStatusCallback callback) {
        handler.post(() -> {
            Link link = mac == null ? null : links.get(mac);
            if (link != null && link.state == STATE_CONNECTED) {
                if (callback != null) {
                    callback.connectResult(link.bleDevice, BleEnumStatus.BleResultState.SUCCESS);
                }
                return;
            }
            if (link != null && !link.auto) {
                if (callback != null) {
                    link.connectCallbacks.add(callback);
                }
                return;
            }
            if (link != null) {
                // A background reconnection is waiting; a direct attempt replaces it.
                close(link);
                links.remove(mac);
            }
            if (!isBluetoothOpened() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                if (callback != null) {
                    BleDevice device = BluetoothAdapter.checkBluetoothAddress(mac)
                            ? new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)) : null;
                    callback.connectResult(device, BleEnumStatus.BleResultState.FAIL);
                }
                return;
            }
            link = open(mac, false);
            if (callback != null) {
                link.connectCallbacks.add(callback);
            }
        });
    }

    /**
     * 主动断开设备：从回连列表中移除，断开后上报断开
     */
    public static void disconnect(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        final String mac = bleDevice.getMac();
        final BleCentralManager manager = getInstance();
        synchronized (manager) {
            manager.recoverConnectMac.remove(mac);
        }
        manager.handler.post(() -> manager.disconnectLink(mac));
    }

    /**
     * 断开所有设备，并清空回连列表
     */
    public static void disconnectAllDevice() {
        final BleCentralManager manager = getInstance();
        synchronized (manager) {
            manager.recoverConnectMac.clear();
        }
        manager.handler.post(() -> {
            for (String mac : new ArrayList<>(manager.links.keySet())) {
                manager.disconnectLink(mac);
            }
        });
    }

    private void disconnectLink(String mac) {
        Link link = links.get(mac);
        if (link == null) {
            return;
        }
        boolean wasConnected = link.state == STATE_CONNECTED;
        if (link.gatt != null) {
            link.gatt.disconnect();
        }
        close(link);
        links.remove(mac);
        if (wasConnected) {
            reportLost(link);
        } else {
            failConnect(link);
        }
    }

    /**
     * Starts a GATT connection for the MAC. auto asks Android to connect whenever the device shows
     * up (a background reconnection, without time limit); otherwise the attempt fails after
     * {@link #CONNECT_TIME}.
     */
    private Link open(String mac, boolean auto) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        final Link link = new Link(mac, new BleDevice(device), auto);
        links.put(mac, link);
        GattCallback gattCallback = new GattCallback(link);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            link.gatt = device.connectGatt(getContext(), auto, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            link.gatt = device.connectGatt(getContext(), auto, gattCallback);
        }
        if (link.gatt == null) {
            handler.post(() -> onConnectFailed(link));
            return link;
        }
        if (!auto) {
            link.connectTimeout = () -> onConnectFailed(link);
            handler.postDelayed(link.connectTimeout, CONNECT_TIME);
        }
        return link;
    }

    /**
     * Ends the link's GATT connection and its pending work, without reporting.
     */
    private void close(Link link) {
        cancel(link.connectTimeout);
        cancel(link.operateTimeout);
        if (link.gatt != null) {
            link.gatt.close();
        }
        link.closed = true;
        Operation current = link.current;
        link.current = null;
        if (current != null) {
            current.fail("device disconnected");
        }
        while (!link.operations.isEmpty()) {
            link.operations.poll().fail("device disconnected");
        }
    }

    private void cancel(Runnable runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void onConnectFailed(Link link) {
        if (link.closed || links.get(link.mac) != link) {
            return;
        }
        Log.e(TAG, "connect failed: " + link.mac);
        close(link);
        links.remove(link.mac);
        failConnect(link);
        scheduleReconnect(link.mac);
    }

    private void failConnect(Link link) {
        List<BleConnectStatusCallback> callbacks = new ArrayList<>(link.connectCallbacks);
        link.connectCallbacks.clear();
        for (BleConnectStatusCallback callback : callbacks) {
            callback.connectResult(link.bleDevice, BleEnumStatus.BleResultState.FAIL);
        }
    }

    private void onConnectionLost(Link link) {
        if (link.closed || links.get(link.mac) != link) {
            return;
        }
        Log.e(TAG, "connection lost: " + link.mac);
        close(link);
        links.remove(link.mac);
        reportLost(link);
        scheduleReconnect(link.mac);
    }

    private void reportLost(Link link) {
        if (deviceStatusCallback != null) {
            deviceStatusCallback.disconnectedCallback(link.bleDevice);
        }
        sendStatus(link.bleDevice, false);
    }

    /**
     * A MAC of the recover set gets a background reconnection after {@link #RECONNECT_DELAY},
     * unless it has a link by then. While Bluetooth is off the check is repeated.
     */
    private void scheduleReconnect(final String mac) {
        if (!isRecover(mac)) {
            return;
        }
        handler.postDelayed(() -> {
            if (!isRecover(mac) || links.containsKey(mac)) {
                return;
            }
            if (!isBluetoothOpened()) {
                scheduleReconnect(mac);
                return;
            }
            open(mac, true);
        }, RECONNECT_DELAY);
    }

    private void onServicesReady(Link link) {
        BluetoothGattService service = link.gatt.getService(UUID_SERVICE);
        if (service == null) {
            onConnectFailed(link);
            return;
        }
        link.writeCharacteristic = service.getCharacteristic(UUID_WRITE);
        BluetoothGattCharacteristic notify = service.getCharacteristic(UUID_NOTIFY);
        if (link.writeCharacteristic == null || notify == null) {
            onConnectFailed(link);
            return;
        }
        link.gatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID_CCCD);
        if (descriptor == null || !writeDescriptor(link.gatt, descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            onConnectFailed(link);
        }
        // Otherwise onDescriptorWrite finishes the connection.
    }

    private static boolean writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
        if (Build.VERSION.SDK_INT >= 33) {
            return gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
        }
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    private void onReady(Link link) {
        cancel(link.connectTimeout);
        link.state = STATE_CONNECTED;
        Log.e(TAG, "connected: " + link.mac);
        List<BleConnectStatusCallback> callbacks = new ArrayList<>(link.connectCallbacks);
        link.connectCallbacks.clear();
        for (BleConnectStatusCallback callback : callbacks) {
            callback.connectResult(link.bleDevice, BleEnumStatus.BleResultState.SUCCESS);
        }
        if (deviceStatusCallback != null) {
            deviceStatusCallback.connectedCallback(link.bleDevice);
        }
        sendStatus(link.bleDevice, true);
    }

    private void onData(Link link, byte[] data) {
        if (receiveDataCallback != null) {
            receiveDataCallback.BleReceiveDataCallback(link.bleDevice, data);
        }
        Intent intent = new Intent(ACTION_DATA);
        intent.putExtra("device", link.bleDevice);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void sendStatus(BleDevice bleDevice, boolean connected) {
        Intent intent = new Intent(ACTION_STATUS);
        intent.putExtra("device", bleDevice);
        intent.putExtra("status", connected);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    // ------------------------------------------------------------------ write / rssi

    /**
     * Writes to characteristic fff2 of a connected MAC, in packets of {@link #PACKET_SIZE} bytes.
     * The callback may be null.
     */
    public void write(final String mac, final byte[] data, final BleWriteCallback callback) {
        handler.post(() -> {
            Link link = mac == null ? null : links.get(mac);
            if (link == null || link.state != STATE_CONNECTED) {
                if (callback != null) {
                    callback.onWriteFailure(new BleException(BleException.CODE_NOT_CONNECTED, "device not connected"));
                }
                return;
            }
            if (data == null || data.length == 0) {
                if (callback != null) {
                    callback.onWriteFailure(new BleException(BleException.CODE_OTHER, "data is empty"));
                }
                return;
            }
            enqueue(link, new WriteOperation(link, data, callback));
        });
    }

    public void write(BleDevice bleDevice, byte[] data, BleWriteCallback callback) {
        write(bleDevice == null ? null : bleDevice.getMac(), data, callback);
    }

    /**
     * Reads the signal strength of a connected device.
     */
    public void readRssi(final BleDevice bleDevice, final BleRssiCallback callback) {
        handler.post(() -> {
            Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
            if (link == null || link.state != STATE_CONNECTED) {
                callback.onRssiFailure(new BleException(BleException.CODE_NOT_CONNECTED, "device not connected"));
                return;
            }
            enqueue(link, new RssiOperation(link, callback));
        });
    }

    /**
     * GATT runs one request at a time per device, so writes and RSSI reads wait in a queue.
     */
    private void enqueue(Link link, Operation operation) {
        link.operations.add(operation);
        if (link.current == null) {
            next(link);
        }
    }

    private void next(final Link link) {
        cancel(link.operateTimeout);
        link.current = link.operations.poll();
        if (link.current == null) {
            return;
        }
        startCurrent(link);
    }

    private void startCurrent(final Link link) {
        final Operation operation = link.current;
        link.operateTimeout = () -> {
            if (link.current == operation) {
                link.current = null;
                operation.fail("timeout");
                next(link);
            }
        };
        handler.postDelayed(link.operateTimeout, OPERATE_TIME);
        if (!operation.start()) {
            link.current = null;
            operation.fail("gatt refused the request");
            next(link);
        }
    }

    private abstract static class Operation {
        abstract boolean start();

        abstract void fail(String reason);
    }

    private class WriteOperation extends Operation {
        final Link link;
        final List<byte[]> packets = new ArrayList<>();
        final BleWriteCallback callback;
        int index;

        WriteOperation(Link link, byte[] data, BleWriteCallback callback) {
            this.link = link;
            this.callback = callback;
            for (int i = 0; i < data.length; i += PACKET_SIZE) {
                packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
            }
        }

        @Override
        boolean start() {
            BluetoothGattCharacteristic characteristic = link.writeCharacteristic;
            byte[] packet = packets.get(index);
            int writeType = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            if (Build.VERSION.SDK_INT >= 33) {
                return link.gatt.writeCharacteristic(characteristic, packet, writeType) == BluetoothStatusCodes.SUCCESS;
            }
            characteristic.setWriteType(writeType);
            characteristic.setValue(packet);
            return link.gatt.writeCharacteristic(characteristic);
        }

        /**
         * One packet answered: reports it, then sends the next one or ends the write.
         */
        void onWritten(int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                link.current = null;
                fail("write status " + status);
                next(link);
                return;
            }
            byte[] packet = packets.get(index);
            index++;
            if (callback != null) {
                callback.onWriteSuccess(index, packets.size(), packet);
            }
            if (link.current != this) {
                return;
            }
            if (index < packets.size()) {
                cancel(link.operateTimeout);
                startCurrent(link);
            } else {
                next(link);
            }
        }

        @Override
        void fail(String reason) {
            if (callback != null) {
                callback.onWriteFailure(new BleException(BleException.CODE_OTHER, reason));
            }
        }
    }

    private class RssiOperation extends Operation {
        final Link link;
        final BleRssiCallback callback;

        RssiOperation(Link link, BleRssiCallback callback) {
            this.link = link;
            this.callback = callback;
        }

        @Override
        boolean start() {
            return link.gatt.readRemoteRssi();
        }

        void onRead(int rssi, int status) {
            link.current = null;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onRssiSuccess(rssi);
            } else {
                callback.onRssiFailure(new BleException(BleException.CODE_OTHER, "rssi status " + status));
            }
            next(link);
        }

        @Override
        void fail(String reason) {
            callback.onRssiFailure(new BleException(BleException.CODE_OTHER, reason));
        }
    }

    // ------------------------------------------------------------------ GATT events

    /**
     * Android calls this on a binder thread. Each event is handled on the main thread, and only
     * while its GATT object still belongs to the current link of the MAC.
     */
    private class GattCallback extends BluetoothGattCallback {
        private final Link link;

        GattCallback(Link link) {
            this.link = link;
        }

        private boolean stale(BluetoothGatt gatt) {
            return link.closed || gatt != link.gatt || links.get(link.mac) != link;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(() -> {
                if (stale(gatt)) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (link.state == STATE_CONNECTING && !gatt.discoverServices()) {
                        onConnectFailed(link);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    if (link.state == STATE_CONNECTED) {
                        onConnectionLost(link);
                    } else {
                        onConnectFailed(link);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(() -> {
                if (stale(gatt) || link.state != STATE_CONNECTING) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onServicesReady(link);
                } else {
                    onConnectFailed(link);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (stale(gatt) || link.state != STATE_CONNECTING) {
                    return;
                }
                onReady(link);
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(() -> {
                if (stale(gatt) || !(link.current instanceof WriteOperation)) {
                    return;
                }
                ((WriteOperation) link.current).onWritten(status);
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            handler.post(() -> {
                if (stale(gatt) || !(link.current instanceof RssiOperation)) {
                    return;
                }
                ((RssiOperation) link.current).onRead(rssi, status);
            });
        }

        /**
         * Android 13 and later call this one.
         */
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(gatt, value);
        }

        /**
         * Android 12 and earlier call this one; the value is copied before the characteristic
         * changes again.
         */
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            received(gatt, value == null ? new byte[0] : value.clone());
        }

        private void received(final BluetoothGatt gatt, final byte[] value) {
            handler.post(() -> {
                if (stale(gatt) || link.state != STATE_CONNECTED) {
                    return;
                }
                onData(link, value);
            });
        }
    }

    private static class Link {
        final String mac;
        final BleDevice bleDevice;
        final boolean auto;
        final List<BleConnectStatusCallback> connectCallbacks = new ArrayList<>();
        final ArrayDeque<Operation> operations = new ArrayDeque<>();
        volatile int state = STATE_CONNECTING;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic writeCharacteristic;
        Runnable connectTimeout;
        Runnable operateTimeout;
        Operation current;
        boolean closed;

        Link(String mac, BleDevice bleDevice, boolean auto) {
            this.mac = mac;
            this.bleDevice = bleDevice;
            this.auto = auto;
        }
    }
}
