/*
 * Runs a Bluetooth bind handshake with a device and reports its outcome as an RxJava stream of
 * string maps. bindDeviceNew picks a command by device kind (C1, C2 or C3). It then hands the
 * command and its subscriber to a per-kind routine. That routine registers a local broadcast
 * receiver filtered on the device MAC, connects through the shared BleCentralManager singleton
 * when needed, and writes the command. Reply frames arrive as data broadcasts. The receiver then
 * emits a map and completes, or fails with DeviceBindException(1), and unregisters itself; the
 * receivers sit in fields so connect and write callbacks can unregister them too.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCallback.BleConnectStatusCallback;
import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.BleManager.BleEnumStatus;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.util.DeviceBindException;
import cn.galvetia.vangelis.makeonec.util.ProtocalParser;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BluetoothDeviceModel {

    private static final String TAG = "BluetoothDeviceModel";
    private BleCentralManager manager = BleCentralManager.getInstance();
    /**
     * Assigned in verifyAndBindC2 and unregistered by the C2 write-failure, parse, completion and
     * connect-failure paths.
     */
    private BroadcastReceiver broadcastC2Receiver;
    private LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MainApplication.getContext());//广播接收器管理类
    private BroadcastReceiver broadcastC1Receiver;
    private BroadcastReceiver broadcastC3Receiver;

    /**
     * Nothing runs until subscription; the command is chosen in the first stage and sent in the
     * second. A device that is none of C1, C2 or C3 gets a null item followed by completion
     * instead of an error. Otherwise the stream ends with one map built from the device replies,
     * or with DeviceBindException. The subscribeOn nearest the source (io) decides where the work
     * starts, and items reach observers on the Android main thread.
     */
    public Observable<HashMap<String, String>> bindDeviceNew(final cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo deviceBaseInfo, final BluetoothDeviceWrapper bluetoothDeviceWrapper) {
        return Observable.just(deviceBaseInfo)
                .concatMap(new Func1<cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo info) {
                        byte[] cmd = null;
                        if (info.isC2()) {
                            // Appends the current Unix time in whole seconds; integer division
                            // drops the remainder, e.g. 12345678 ms gives 12345.
                            cmd = ("C=a,sdc2" + DateTime.now().getMillis() / 1000 + "\\r\\n").getBytes();
                        } else if (info.isC1()) {
                            cmd = ConvertUtils.hexString2Bytes("03");
                        } else if (info.isC3()) {
                            // Same seconds stamp as the C2 command, with the "d=sdc3" prefix.
                            String rawString = "d=sdc3" + DateTime.now().getMillis() / 1000 + "\\r\\n";
                            Log.e("verifyAndBindC3", "-------------------VERIFY_CMD_C3:" + rawString);
                            cmd = rawString.getBytes();
                        } else {
                            // cmd stays null here, which the next stage answers with a null
                            // emission.
                            LogUtils.e("bindDevice error spu_name neither contains c1 nor c2");
                        }
                        // just(null) emits a null item rather than an empty stream, so the second
                        // stage still runs and can complete the subscriber.
                        return Observable.just(cmd);
                    }
                })
                .concatMap(new Func1<byte[], Observable<HashMap<String, String>>>() {
                    @Override
                    public Observable<HashMap<String, String>> call(final byte[] cmd) {
                        // The subscriber is passed down so receivers and BLE callbacks can finish
                        // it later, from whatever thread they run on.
                        return Observable.create(new Observable.OnSubscribe<HashMap<String, String>>() {
                            @Override
                            public void call(final Subscriber<? super HashMap<String, String>> subscriber) {
                                if (cmd == null) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                    return;
                                }
                                // C1 returns early; the C2 and C3 checks are separate ifs, not an
                                // else chain.
                                if (deviceBaseInfo.isC1()) {
                                    connectToC1(subscriber, deviceBaseInfo, cmd);
                                    return;
                                }
                                if (deviceBaseInfo.isC2()) {
                                    Log.e("verifyAndBindC2", "-------------------判断是否连接连接1");
                                    connectC2(subscriber, deviceBaseInfo, cmd);
                                }
                                if (deviceBaseInfo.isC3()) {
                                    connectC3(subscriber, deviceBaseInfo, cmd);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lowercase hex without leading zeros, e.g. 255 gives "ff"; a negative int gives its 32-bit
     * two's-complement form, e.g. -1 gives "ffffffff".
     */
    public static String demical2Hex(int demical) {
        return Integer.toHexString(demical);
    }

    /**
     * Connects only when the MAC is not already connected, and in both cases continues in
     * verifyAndBindC2. A failed connection fails the subscriber with code 1.
     */
    private void connectC2(final Subscriber<? super HashMap<String, String>> subscriber, final DeviceInfo deviceBaseInfo, byte[] cmd) {
        if (!BleCentralManager.getInstance().isConnected(deviceBaseInfo.getMac())) {
            Log.e("verifyAndBindC2", "-------------------开始连接设备");
            BleCentralManager.getInstance().connect(deviceBaseInfo.getMac(), new BleConnectStatusCallback() {
                @Override
                public void connectResult(BleDevice bleDevice, BleEnumStatus.BleResultState bleResultState) {
                    if (bleResultState == BleEnumStatus.BleResultState.SUCCESS) {
                        Log.e("verifyAndBindC2", "-------------------连接设备完成");
                        verifyAndBindC2(deviceBaseInfo, cmd, subscriber);
                    } else {
                        if (subscriber == null) {
                            return;
                        }
                        subscriber.onError(new DeviceBindException(1));
                        broadcastManager.unregisterReceiver(broadcastC2Receiver);
                    }
                }
            });
        } else {
            verifyAndBindC2(deviceBaseInfo, cmd, subscriber);
        }
    }

    /**
     * The receiver is registered before the command is written, so a reply that arrives quickly is
     * not lost. The flow ends on the A=8 frame or on a failure, and unregisters the receiver in
     * each of those cases.
     */
    private void verifyAndBindC2(DeviceInfo deviceBaseInfo, byte[] cmd, final Subscriber<? super HashMap<String, String>> subscriber) {
        final String mac = deviceBaseInfo.getMac();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.make1.BlereceiveBroadcast.dataBroadcastReceiver");
        // Only frames whose text before the first comma is one of these prefixes reach the parser,
        // e.g. "A=2,1" splits to "A=2" and matches.
        final String[] serialNumbers = {"A=1", "A=3", "A=6", "A=2", "A=8"};
        final ArrayList<String> targetSerialNumbers = new ArrayList<>();
        for (String serialNumber : serialNumbers) {
            targetSerialNumbers.add(serialNumber);
        }
        broadcastC2Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] data = intent.getByteArrayExtra("data");
                // CR and LF are stripped so that the prefix tests and the comma split work on bare
                // text; the bytes are decoded with the platform default charset.
                String dataString = new String(data).replaceAll("\r", "").replaceAll("\n", "");
                BleDevice device = (BleDevice) intent.getParcelableExtra("device");
                // Data broadcasts from any other device share this action and are ignored by the
                // MAC comparison.
                if (device != null && device.getMac().equals(mac)) {
                    // On this frame the receiver answers with "C=1,1" and keeps listening; only a
                    // failed write ends the bind here.
                    if (dataString.contains("A=a,1")) {
                        manager.write(device, "C=1,1\\r\\n".getBytes(), new BleWriteCallback() {
                            @Override
                            public void onWriteFailure(BleException exception) {
                                broadcastManager.unregisterReceiver(broadcastC2Receiver);
                                subscriber.onError(new DeviceBindException(1));
                            }

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {

                            }
                        });

                    } else{
                        if(targetSerialNumbers.contains(dataString.split(",")[0]))
                        {
                            // Each matching frame is handed to the ProtocalParser singleton
                            // together with the expected frame list. parseResultCe1 takes no
                            // argument, so the A=8 result comes from what these calls accumulated.
                            ProtocalParser.getInstance().glue(dataString, "A=1;A=3;A=6;A=2,1;A=2,2;A=8");
                            // A=8 closes the exchange; earlier listed frames are only accumulated.
                            if (dataString.startsWith("A=8")) {
                                String[] bindRetData = ProtocalParser.getInstance().parseResultCe1();
                                // Exactly seven fields are needed, read in the order mapped below;
                                // any other count fails the bind.
                                if (bindRetData.length != 7) {
                                    subscriber.onError(new DeviceBindException(1));
                                    broadcastManager.unregisterReceiver(broadcastC2Receiver);
                                    return;
                                }
                                HashMap<String, String> bindRetDataFromDevice = new HashMap<>();
                                bindRetDataFromDevice.put("bindSuccess", bindRetData[0]);
                                bindRetDataFromDevice.put("bat", bindRetData[1]);
                                bindRetDataFromDevice.put("electric_voltage", bindRetData[2]);
                                bindRetDataFromDevice.put("chg", bindRetData[3]);
                                bindRetDataFromDevice.put("deviceVersion", bindRetData[4]);
                                bindRetDataFromDevice.put("deviceIccid", bindRetData[5]);
                                bindRetDataFromDevice.put("deviceImei", bindRetData[6]);
                                // onNext comes before onCompleted, and the receiver is removed
                                // afterwards so that later frames from this MAC cannot emit again.
                                subscriber.onNext(bindRetDataFromDevice);
                                Log.e("绑定返回数据", bindRetDataFromDevice.get("bindSuccess") + "|" +
                                        bindRetDataFromDevice.get("bat") + "|" +
                                        bindRetDataFromDevice.get("electric_voltage") + "|" +
                                        bindRetDataFromDevice.get("chg") + "|" +
                                        bindRetDataFromDevice.get("deviceVersion") + "|" +
                                        bindRetDataFromDevice.get("deviceIccid") + "|" +
                                        bindRetDataFromDevice.get("deviceImei"));
                                subscriber.onCompleted();
                                broadcastManager.unregisterReceiver(broadcastC2Receiver);
                            }
                        }
                    }
                }

            }
        };
        broadcastManager.registerReceiver(broadcastC2Receiver, intentFilter);
        // No write callback is passed, so a failure of this write does not reach the subscriber
        // from here.
        manager.write(mac, cmd, null);
    }

    /**
     * Unlike the C2 path, the receiver is registered before connecting. The flow completes on the
     * first "V=" frame from this MAC.
     */
    private void connectToC1(final Subscriber<? super HashMap<String, String>> subscriber, final DeviceInfo deviceBaseInfo, byte[] cmd) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.make1.BlereceiveBroadcast.dataBroadcastReceiver");
        broadcastC1Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] data = intent.getByteArrayExtra("data");
                String dataString = new String(data).replaceAll("\r", "").replaceAll("\n", "");
                BleDevice device = (BleDevice) intent.getParcelableExtra("device");
                if (device != null && device.getMac().equals(deviceBaseInfo.getMac())) {
                    HashMap<String, String> retData = new HashMap<>();
                    // clearGlue resets the shared parser state. replace drops every "V=", e.g.
                    // "V=1.2" gives "1.2".
                    if (dataString.startsWith("V=")) {
                        ProtocalParser.getInstance().clearGlue();
                        String deviceVersion = dataString.replace("V=", "");
                        retData.put("deviceVersion", deviceVersion);
                        subscriber.onNext(retData);
                        subscriber.onCompleted();
                        broadcastManager.unregisterReceiver(broadcastC1Receiver);
                    }
                }
            }
        };
        broadcastManager.registerReceiver(broadcastC1Receiver, intentFilter);
        // Once connected (or if already connected) the bind command 03 is sent, and the flow waits
        // for the V= frame.
        if (!BleCentralManager.getInstance().isConnected(deviceBaseInfo.getMac())) {
            BleCentralManager.getInstance().connect(deviceBaseInfo.getMac(), new BleConnectStatusCallback() {
                @Override
                public void connectResult(BleDevice bleDevice, BleEnumStatus.BleResultState bleResultState) {
                    // Completion comes only from the receiver.
                    if (bleResultState != BleEnumStatus.BleResultState.SUCCESS) {
                        broadcastManager.unregisterReceiver(broadcastC1Receiver);
                        subscriber.onError(new DeviceBindException(1));
                    } else {
                        manager.write(deviceBaseInfo.getMac(), cmd, null);
                    }
                }
            });
        } else {
            manager.write(deviceBaseInfo.getMac(), cmd, null);
        }
    }

    /**
     * Always connects, with no isConnected check, and sends its first command one second after the
     * connection result. The reply "u=0e" triggers a "d=0c" request, and the reply "u=0c"
     * completes the bind.
     */
    private void connectC3(final Subscriber<? super HashMap<String, String>> subscriber, final DeviceInfo deviceBaseInfo, byte[] cmd) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.make1.BlereceiveBroadcast.dataBroadcastReceiver");
        // Shared by both reply frames: the version is stored on "u=0e", the battery on "u=0c", and
        // the map is emitted only after the second.
        final HashMap<String, String> bindRetDataFromDevice = new HashMap<>();
        broadcastC3Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] data = intent.getByteArrayExtra("data");
                String dataString = new String(data).replaceAll("\r", "").replaceAll("\n", "");
                BleDevice device = (BleDevice) intent.getParcelableExtra("device");
                if (device != null && device.getMac().equals(deviceBaseInfo.getMac())) {
                    if (dataString.startsWith("u=0e")) {
                        ProtocalParser.getInstance().clearGlue();
                        // For example, "u=0e,1.02" leaves "1.02".
                        String deviceVersion = dataString.replace("u=0e,", "").replaceAll("\r|\n", "");
                        // Up to four characters are kept as they are. Longer values must be a
                        // decimal int, e.g. "65535" becomes "ffff"; any other value fails the bind.
                        if (deviceVersion.length() <= 4) {
                            bindRetDataFromDevice.put("deviceVersion", deviceVersion);
                        } else {
                            try {
                                bindRetDataFromDevice.put("deviceVersion", demical2Hex(Integer.parseInt(deviceVersion)));
                            } catch (NumberFormatException e) {
                                broadcastManager.unregisterReceiver(broadcastC3Receiver);
                                subscriber.onError(new DeviceBindException(1));
                                return;
                            }
                        }
                        // The second request; its "u=0c" reply is handled by the branch below.
                        manager.write(deviceBaseInfo.getMac(), "d=0c\\r\\n".getBytes(), new BleWriteCallback() {
                            @Override
                            public void onWriteFailure(BleException exception) {
                                broadcastManager.unregisterReceiver(broadcastC3Receiver);
                                subscriber.onError(new DeviceBindException(1));
                            }

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {

                            }
                        });
                    } else if (dataString.startsWith("u=0c")) {
                        // Unregistering first keeps any later "u=0c" frame from emitting a second
                        // time.
                        broadcastManager.unregisterReceiver(broadcastC3Receiver);
                        ProtocalParser.getInstance().clearGlue();
                        // For example, "u=0c,a,b,c" splits into ["a","b","c"], so bat is "b"; at
                        // least two fields must follow the prefix.
                        String[] strings = dataString.replace("u=0c,", "").split(",");
                        bindRetDataFromDevice.put("bat", strings[1]);
                        subscriber.onNext(bindRetDataFromDevice);
                        subscriber.onCompleted();
                    }
                }
            }
        };
        broadcastManager.registerReceiver(broadcastC3Receiver, intentFilter);

        Log.e("verifyAndBindC3", "-------------------开始连接设备");
        BleCentralManager.getInstance().configScan();
        BleCentralManager.getInstance().connect(deviceBaseInfo.getMac(), new BleConnectStatusCallback() {
            @Override
            public void connectResult(BleDevice bleDevice, final BleEnumStatus.BleResultState bleResultState) {
                // the first command is sent one second after the connection result
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // bleResultState is final so the timer task can read it after the callback
                        // has returned.
                        if (bleResultState == BleEnumStatus.BleResultState.SUCCESS) {
                            //连接成功任务
                            Log.e("verifyAndBindC3", "-------------------连接设备完成");
                            // The time-stamped command goes first, with no callback. The version
                            // request "d=0e" follows, and its write failure fails the bind.
                            manager.write(deviceBaseInfo.getMac(), cmd, null);
                            manager.write(deviceBaseInfo.getMac(), "d=0e\\r\\n".getBytes(), new BleWriteCallback() {
                                @Override
                                public void onWriteFailure(BleException exception) {
                                    broadcastManager.unregisterReceiver(broadcastC3Receiver);
                                    subscriber.onError(new DeviceBindException(1));
                                }

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {

                                }
                            });
                        } else {
                            //连接失败任务
                            broadcastManager.unregisterReceiver(broadcastC3Receiver);
                            if (subscriber == null) {
                                return;
                            }
                            subscriber.onError(new DeviceBindException(1));
                        }
                    }
                };
                // Each connection result creates its own Timer, so the task and its writes run on
                // that timer's thread and not on the callback thread.
                Timer timer = new Timer();
                timer.schedule(task, 1000);
            }
        });
    }
}
