/*
 * Updates the firmware of one Bluetooth LE device over GATT, driven almost entirely by callbacks
 * on the shared singleton. The steps run in this order: `init` picks the device and the fixed
 * update file; `connectToDevice` opens the connection; service discovery finds the OTA service and
 * enables control notifications. A version notification from the device then loads and checks the
 * file and posts an update-status event. `setPacketSize` then triggers an MTU change that starts
 * the chain version → size → data chunks → CRC, where each write's completion callback issues the
 * next write. A disconnect clears all of this state through `reset`.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceOtaProgressEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceOtaStatusEvent;
import cn.galvetia.vangelis.makeonec.enity.ota.FileInfo;
import cn.galvetia.vangelis.makeonec.enity.ota.VersionInfo;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class OtaUtil {
    /**
     * Opcodes go in byte 0 of each control write. Device replies arrive as notifications laid out
     * as [RSP, opcode, status].
     */
    static final byte OPCODE_CRC = 3;
    static final byte OPCODE_SIZE = 2;
    static final byte OPCODE_VERSION = 1;
    private static final String PRINT_LOG_TAG = "OtaUtil";
    static final byte RSP = 16;
    static final byte RSP_CRC = 3;
    static final byte RSP_CRC_SUCCEED = 85;
    static final byte RSP_FINISHED = 2;
    static final byte RSP_FINISHED_SUCCEED = 85;

    /**
     * Created lazily in `getInstance` without locking.
     */
    private static OtaUtil instance = null;
    private BluetoothAdapter mBleAdapter; // 本地蓝牙client的抽象代表本地蓝牙适配器(蓝牙无线设备)
    private BluetoothDevice mDevice; // 远程设备的抽象代表一个远程的蓝牙device
    private BluetoothGatt bluetoothGatt; //本地的抽象连接到一个远程的GATTServer
    /**
     * Set and cleared only by connection-state callbacks. Write, notify and MTU callbacks are
     * ignored while it is false.
     */
    private volatile boolean flagConnected = false; //看看是不是处于连接状态

    private BluetoothGattCharacteristic ctrlChar; //控制characteristic 用于发送版本、文件大小、CRC
    private BluetoothGattCharacteristic dataChar; //数据characteristic 用于发送BIN文件
    private BluetoothGattDescriptor ctrlDescriptor; //命令的描述符 用于获取（执行）命令回复的写在Characteristic


    public static final String OTA_FILE_NAME = "do_not_delete.bin_ota";
    private Uri mUpdateOtaFile;
    /**
     * Payload bytes per data write. It starts at 200, becomes `mtu - 3` in `onMtuChanged`, and
     * returns to 200 in `reset`.
     */
    private volatile int packetSize = 200; //每次发送的数据包大小
    //FileInfo由升级文件头解析而来
    //deviceVersionInfo由设备返回的版本数据解析而来
    private FileInfo fileInfo;
    private VersionInfo deviceVersionInfo;
    /**
     * A copy of the device's version with the one component being updated replaced by the file's
     * value. `sendVersion` writes this to the device.
     */
    private VersionInfo combinationInfo;

    /**
     * Daemon timer that runs the CRC timeout. It also serves as the lock guarding `flagCrcRsp`.
     */
    private final Timer crcTimer = new Timer(true);
    private volatile boolean flagCrcRsp = false;
    /**
     * The whole update file, including its 16-byte header. Data writes start at offset 16.
     */
    private byte[] fileBuf;
    /**
     * Offset in `fileBuf` of the next chunk to send. `sendingDataLen` counts payload bytes whose
     * writes completed, and is used for progress.
     */
    private volatile int sendDataIndex = 0;
    private volatile int sendingDataLen = 0;
    private volatile int lastProgress = 0;

    private Context mContext;


    //下面这部分是为read/write Characteristic添加的回调方法，实现所有任务
    //Callbacks for when the results of read/write Characteristic
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        //Callback indicating when GATT client has connected/disconnected to/from a remote GATT服务
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            printLog("onConnectionStateChange newState:" + newState + ",status:" + status);
            if (BluetoothProfile.STATE_CONNECTED == newState) { //连接
                flagConnected = true;
                // Blocks the callback thread for 600 ms before discovery starts. Results arrive in
                // `onServicesDiscovered`.
                SystemClock.sleep(600);
                //当连接到某一个掉点后，发现该连接点上可用的service
                gatt.discoverServices(); //此处代表一旦连接，马上启动服务遍历
            } else {
                flagConnected = false;
                // Any state other than connected clears the connection, the characteristics, the
                // file and the version state.
                reset();
            }
        }

        //Invoked when the remote device has been explored for services
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            printLog("onServicesDiscovered");
            //根据UUID去查找自己想要的Service
            BluetoothGattService service = gatt.getService(UUID.fromString("0000fd00-0000-1000-8000-00805f9b34fb"));//用于OTA
            if (service == null) {
                printLog("OtaUtil init failed : service null");
                return;
            }
            // Control writes and notifications use fd02; firmware bytes go to fd01.
            ctrlChar = service.getCharacteristic(UUID.fromString("0000fd02-0000-1000-8000-00805f9b34fb")); //用于传送指令
            dataChar = service.getCharacteristic(UUID.fromString("0000fd01-0000-1000-8000-00805f9b34fb")); //用于传送数据
            if (ctrlChar == null || dataChar == null) {
                printLog("init failed : char null");
                return;
            }
            // 0x2902 is the standard Client Characteristic Configuration descriptor. Writing it
            // turns on control notifications.
            ctrlDescriptor = ctrlChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (ctrlDescriptor == null) {
                printLog("init failed : ctrlDescriptor null");
                return;
            }

            // Only enables notifications here. The device's version reply is handled in
            // `onCharacteristicChanged`.
            getVersionInfo();
        }

        /**
         * 写入characteristic之后执行
         * @param characteristic  即那个Characteristic
         * @param status  given for GATT_SUCCESS
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            printLog("onCharacteristicWrite");
            if (!flagConnected) {
                return;
            }
            byte[] buf = characteristic.getValue();
            if (null == buf) {
                printLog("onCharacteristicWrite get null");
                return;
            }
            if (characteristic.equals(ctrlChar)) {
                printLog("on write ctrl");
                if (BluetoothGatt.GATT_SUCCESS != status) {
                    printLog("on gatt error");
                    return;
                }
                // The characteristic still holds the packet just written, so byte 0 names the step
                // that completed. A version ack sends the size; a size ack starts the data from
                // the beginning.
                if (OPCODE_VERSION == buf[0]) {
                    printLog("发送版本信息成功");
                    sendSize();
                } else if (OPCODE_SIZE == buf[0]) {
                    printLog("发送数据长度成功");
                    printLog("发送数据中。。。");
                    lastProgress = 0;
                    sendData(true);
                } else if (OPCODE_CRC == buf[0]) {
                    printLog( "crc sent");
                }
            } else if (characteristic.equals(dataChar)) {
                if (BluetoothGatt.GATT_SUCCESS != status) {
                    printLog(mContext.getString(R.string.ota_trans_error_format,"status:" + status));
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("SendDataError"));
                } else {
                    int valueLen = buf.length;
                    sendingDataLen += valueLen;
                    // The divisor is the payload length without the header. Example: a 1016-byte
                    // file (1000 payload) with 200-byte packets gives 20 after the first
                    // acknowledged chunk and 100 after the fifth.
                    int progress = sendingDataLen * 100 / (fileBuf.length - 16);
                    if (progress > lastProgress) {
                        lastProgress = progress;
                    }
                    printLog("Progress:" + progress);
                    EventBus.getDefault().post(new DeviceOtaProgressEvent(progress));
                    //继续发送数据，数据发送完毕后发送CRC
                    boolean flag = sendData(false);
                    if (!flag) {
                        sendCrc();
                    }
                }
            }
        }

        /**
         * 设备通知characteristic变化时的回调方法
         *
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            printLog("onCharacteristicChanged");
            if (!flagConnected) {
                return;
            }
            if (!characteristic.equals(ctrlChar)) {
                return;
            }
            byte[] buf = characteristic.getValue();
            // A reply needs at least RSP, the opcode and a status byte.
            if (null == buf || buf.length < 3) {
                printLog("onCharacteristicChanged length wrong!");
                return;
            }
            //RSP返回错误错误
            if (RSP != buf[0]) {
                printLog("onCharacteristicChanged RSP error!");
                return;
            }
            if (OPCODE_VERSION == buf[1]) {
                // The version payload is bytes 2 to 9, eight bytes in total.
                if (buf.length < 10) {
                    printLog("got version len error");
                    return;
                }
                try {
                    //解析设备返回的版本信息
                    deviceVersionInfo = new VersionInfo(Arrays.copyOfRange(buf, 2, 10));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Drops any previously loaded file so `selectFile` reloads and rechecks it against
                // the new device version.
                fileBuf = null;
                fileInfo = null;
                //读取升级文件
                selectFile();
            } else if (RSP_FINISHED == buf[1]) {
                if (RSP_FINISHED_SUCCEED == buf[2]) {
                    printLog("发送数据完成：成功");
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("SendDataSuccess"));
                } else {
                    printLog("发送数据完成：失败");
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("SendDataFaild"));
                }
            } else if (RSP_CRC == buf[1]) {
                // Set under the timer lock so `CrcTimerTask` sees the reply and does not report a
                // reboot.
                synchronized (crcTimer) {
                    flagCrcRsp = true;
                }
                if (RSP_CRC_SUCCEED == buf[2]) {
                    printLog("RC校验：成功,设备已重启");
                } else {
                    printLog("CRC校验：失败");
                }
            }
        }

        /**
         * 描述符写入完成后回调
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            printLog("onDescriptorWrite");

            // Only checks the result. A failure posts an error, and success does not advance the
            // update.
            if (descriptor.equals(ctrlDescriptor)) {
                if (BluetoothGatt.GATT_SUCCESS != status) {
                    printLog("onDescriptorWrite - status:" + status);
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("SendDataError"));
                } else {
                    byte[] buf = descriptor.getValue();
                    if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, buf)) {
                        printLog("onDescriptorWrite value error");
                    }
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            printLog("onMtuChanged");
            if (!flagConnected) {
                return;
            }
            if (BluetoothGatt.GATT_SUCCESS != status) {
                printLog("mtu status error:" + status);
                return;
            }
            // Requires `mContext` to be an Activity, because the cast fails otherwise. Three bytes
            // of each write go to the ATT header. Example: a granted MTU of 203 gives 200-byte
            // chunks. `startOTA` runs 600 ms later, still holding the lock.
            synchronized ((Activity) mContext) {
                packetSize = mtu - 3;
                SystemClock.sleep(600);
                // ***调起OTA***
                startOTA();
            }
        }
    };
    //回调方法结束，上面是为read/write Characteristic添加的回调方法

    private OtaUtil() {
    }

    public static OtaUtil getInstance() {
        if (instance == null) {
            instance = new OtaUtil();
        }
        return instance;
    }

    /**
     * The MAC must be a valid Bluetooth address, or `getRemoteDevice` throws. The update file is
     * always `OTA_FILE_NAME` at the root of external storage.
     */
    public void init(String mac) {
        mBleAdapter = BluetoothAdapter.getDefaultAdapter();
        // 实例化一个BluetoothDevice，通过BluetoothAdapter 得到蓝牙的device
        mDevice = mBleAdapter.getRemoteDevice(mac);

        mUpdateOtaFile = Uri.parse("file:///"+ Environment.getExternalStorageDirectory().getPath() + File.separator + OtaUtil.OTA_FILE_NAME);

    }


    /**
     * connectToDevice
     * 蓝牙远程连接
     * @param context
     */
    public void connectToDevice(Context context) {
        // Any previous connection is closed before reconnecting. `connectGatt` uses autoConnect,
        // and results go to `bluetoothGattCallback`.
        if (bluetoothGatt != null) {
            bluetoothGatt.close(); //先断开上次连接
        }
        mContext = context;
        if (mDevice != null) {
            printLog("mDevice != null");
            bluetoothGatt = mDevice.connectGatt(context, true, bluetoothGattCallback);
        }
    }

    /**
     * getVersionInfo
     * 去操作把不同种类的指令getVersionInfo可以去获取蓝牙设备的版本号---》when succeed callback bluetoothGattCallback ---->>> onCharacteristicChanged()
     */
    public void getVersionInfo() {
        // Only works after service discovery has filled in the characteristic and descriptor.
        if (null == bluetoothGatt) {
            printLog("null == bluetoothGatt ");
            return;
        }
        if (null == ctrlChar) {
            printLog("null == ctrlChar");
            return;
        }
        if (null == ctrlDescriptor) {
            printLog("null == ctrlDescriptor");
            return;
        }
        //开启控制characteristic的通知
        enableNotify(ctrlChar, ctrlDescriptor);
    }

    /**
     * 开启characteristic的通知，并写入描述符
     * @param characteristic
     * @param descriptor
     */
    private void enableNotify(@NonNull final BluetoothGattCharacteristic characteristic, @NonNull final BluetoothGattDescriptor descriptor) {

        if (null == bluetoothGatt) {
            printLog("null == bluetoothGatt");
            return;
        }
        //此方法是Applications can call this method to enable notifications/indications
        // when the remote device updates the provided characteristic.
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            printLog("setCharacteristicNotification() return false");
            return;
        }
        //写入(启动)通知的描述符值
        if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            printLog("descriptor.setValue() return false");
            return;
        }

        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            printLog("gatt.writeDescriptor() return false");
        }
    }


    /**
     * selectFile
     * 读取升级文件并解析文件头，校验通过后比较版本
     *
     */
    public void selectFile() {
        // Reads the whole file into memory, taking `available()` as its length. The first 16 bytes
        // are parsed as the header, and `codeSize` bytes of firmware must follow.
        String filePath = FileTool.getFilePathFromUri(mContext, mUpdateOtaFile);
        if (null == filePath) {
            printLog("filePath null");
            return;
        }
        File file = new File(filePath);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int fileLen = fis.available();
            if (fileLen < 16) {
                printLog("not OTA file");
            }
            byte[] buf = new byte[fileLen];
            int readLen = fis.read(buf);
            fis.close();
            if (readLen != fileLen) {
                printLog("read file error");
                fis.close();
                return;
            }
            byte[] head = Arrays.copyOfRange(buf, 0, 16);
            try {
                fileInfo = new FileInfo(head);
            } catch (Exception e) {
                e.printStackTrace();
                printLog("getVersion failed");
                return;
            }
            printLog("file head is:0x" + DataOperate.bytesToHexString(head));
            printLog("buf length:" + buf.length + " ota codeSize:" + fileInfo.codeSize);
            // Example: a `codeSize` of 1000 requires a file of exactly 1016 bytes. Anything else
            // discards the header and stops before the version check.
            if ((fileInfo.codeSize + 16L) != buf.length) {
                printLog("not OTA file");
                fileInfo = null;
            } else {
                fileBuf = buf;
                //比较文件中的升级版本号码
                compareVersion();
            }

        } catch (IOException e) {
            e.printStackTrace();
            printLog("IOException");
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * versionInfo
     * 输出版本信息
     */
    private void compareVersion() {
        // Runs only when both the device version and the file header have been parsed.
        if (null == deviceVersionInfo || null == fileInfo) {
            return;
        }

        printLog("OTA升级包：固件版本：" + Integer.toHexString(fileInfo.app));
        printLog("OTA升级包：栈：" + fileInfo.appStack);

        //此处的升级版本信息的比较为：有boot升级boot,没有boot升级stack,没有stack升级app也就是真正的bin
        checkOta();
    }

    /**
     * checkOta
     * 比较设备版本与升级文件版本，判断能否升级
     */
    private void checkOta() {
        // The first nonzero component in the file header decides what is updated, in the order
        // boot, then stack, then app. Only that component is copied into `combinationInfo`. An
        // equal version posts `onCannotOta`. When all three components are zero, only a log line
        // results and no event is posted.
        if (null == deviceVersionInfo || null == fileInfo) {
            return;
        }
        combinationInfo = deviceVersionInfo.copy();
        if (combinationInfo == null) {
            printLog("deviceVersion.copy() == null");
            return;
        }
        //combinationInfo就是设备里的VersionInfo升级信息
        combinationInfo.project = fileInfo.project;
        if (fileInfo.boot != 0) {
            if (fileInfo.boot == deviceVersionInfo.boot) {
                printLog("onCannotOta");
                EventBus.getDefault().post(new DeviceOtaStatusEvent("onCannotOta"));
            } else {
                if (fileInfo.boot > deviceVersionInfo.boot) {
                    printLog("onCanOtaUp");
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("onCanOtaUp"));
                } else if (fileInfo.boot < deviceVersionInfo.boot) {
                    printLog("onCanOtaDown");
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("onCanOtaDown"));
                }
                combinationInfo.boot = fileInfo.boot;
            }
        } else if (fileInfo.stack != 0) {
            if (fileInfo.stack > deviceVersionInfo.stack) {
                printLog("onCanOtaUp");
                combinationInfo.stack = fileInfo.stack;
                EventBus.getDefault().post(new DeviceOtaStatusEvent("onCanOtaUp"));
            } else if (fileInfo.stack < deviceVersionInfo.stack) {
                printLog("onCanOtaDown");
                combinationInfo.stack = fileInfo.stack;
                EventBus.getDefault().post(new DeviceOtaStatusEvent("onCanOtaDown"));
            } else {
                printLog("onCannotOta");
                EventBus.getDefault().post(new DeviceOtaStatusEvent("onCannotOta"));
            }
        } else if (fileInfo.app != 0) {
            if (fileInfo.app == deviceVersionInfo.app) {
                printLog("onCannotOta");
                EventBus.getDefault().post(new DeviceOtaStatusEvent("onCannotOta"));
            } else if (fileInfo.appBoot == deviceVersionInfo.boot && fileInfo.appStack == deviceVersionInfo.stack) {
                if (fileInfo.app > deviceVersionInfo.app) {
                    printLog("onCanOtaUp");
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("onCanOtaUp"));
                } else if (fileInfo.app < deviceVersionInfo.app) {
                    printLog("onCanOtaDown");
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("onCanOtaDown"));
                }
                combinationInfo.app = fileInfo.app;
            } else {
                printLog("onCannotOta");
                EventBus.getDefault().post(new DeviceOtaStatusEvent("onCannotOta"));
            }
        } else {
            printLog("onNotNeedOta");
        }
    }

    /**
     * 设置OTA时交换数据的PacketSize，API 21及以上通过请求MTU实现
     */
    public void setPacketSize() {

        // Must be called while connected, after `checkOta` has built `combinationInfo`. The
        // requested MTU is always 203.
        int mtu = 200;

        if (mtu < 20) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            //请求成功后会回调bluetoothGattCallback的onMtuChanged，在其中按真实MTU设置包大小
            if (!bluetoothGatt.requestMtu(mtu + 3)) {
                printLog("request_mtu_failed");
                EventBus.getDefault().post(new DeviceOtaStatusEvent("MTU_FAILED"));
            }
        } else {
            if(mtu <= 249) {
                synchronized ((Activity) mContext) {
                    packetSize = mtu;
                }
            }
        }
    }
    public void startOTA() {
        // `combinationInfo` exists only after `checkOta` has run on a usable file.
        if (ctrlChar == null) {
            return;
        }
        if (combinationInfo == null) {
            return;
        }
        printLog("onStartOta");
        sendVersion();
    }

    private void sendVersion() {
        printLog("send version");
        byte[] bytes = combinationInfo.createVersionPacket();
        boolean isSuccess = writeChar(ctrlChar, bytes);
        if (!isSuccess) {
            printLog( "sendVersion false");
        }
    }
    /**
     * Returns false if there is no connection or the value cannot be set. Otherwise it returns
     * whether the write was queued; completion arrives in `onCharacteristicWrite`.
     */
    private boolean writeChar(@NonNull final BluetoothGattCharacteristic characteristic, @NonNull final byte[] value) {
        if (null == bluetoothGatt) {
            return false;
        }

        if (!characteristic.setValue(value)) {
            return false;
        }

        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    //发送数据peck长度
    private void sendSize() {
        printLog("send size");
        byte[] bytes = fileInfo.createSizePacket();
        boolean isSuccess = writeChar(ctrlChar, bytes);
        if (!isSuccess) {
            printLog( "sendSize false");
        }
    }

    //发送CRC数据
    private void sendCrc() {
        if (ctrlChar == null) {
            return;
        }
        if (fileInfo == null) {
            return;
        }
        printLog("send crc");

        // The flag is cleared and the 5-second timeout is armed before the CRC is written. If no
        // CRC reply arrives in time, the device is treated as rebooted.
        synchronized (crcTimer) {
            flagCrcRsp = false;
        }
        final TimerTask timerTask = new CrcTimerTask();
        crcTimer.schedule(timerTask, 5000);

        byte[] bytes = fileInfo.createCrcPacket();
        boolean isSuccess = writeChar(ctrlChar, bytes);
        if (!isSuccess) {
            printLog( "sendCrc false");
        }
    }

    //发送文件信息
    private boolean sendData(boolean isSendFirst) {

        boolean isSuccess = false;
        if (fileBuf == null) {
            return isSuccess;
        }
        if (null == dataChar) {
            return isSuccess;
        }
        if (null == bluetoothGatt) {
            return isSuccess;
        }
        if (isSendFirst) {
            sendDataIndex = 16;
            sendingDataLen = 0;
        } else {
            if ((sendDataIndex < 16) || (sendDataIndex >= fileBuf.length)) {
                return isSuccess;
            }
        }
        int bufLen = packetSize;
        int availableLen = fileBuf.length - sendDataIndex;
        if (availableLen > bufLen) {
            byte[] buf = Arrays.copyOfRange(fileBuf, sendDataIndex, sendDataIndex + bufLen);
            sendDataIndex += bufLen;

            isSuccess = writeChar(dataChar, buf);
            if (!isSuccess) {
                printLog("sendData false");
                EventBus.getDefault().post(new DeviceOtaStatusEvent("SendDataError"));
            }
        } else if (availableLen == bufLen) {
            byte[] buf = Arrays.copyOfRange(fileBuf, sendDataIndex, sendDataIndex + bufLen);
            sendDataIndex = fileBuf.length;

            isSuccess = writeChar(dataChar, buf);
            if (!isSuccess) {
                printLog("sendData false");
                EventBus.getDefault().post(new DeviceOtaStatusEvent("SendDataError"));
            }
        } else {
            printLog( "last pack" + " buf :" + bufLen + " avi:" + availableLen + " index:" + sendDataIndex + " file:" + fileBuf.length);
            byte[] buf = Arrays.copyOfRange(fileBuf, sendDataIndex, sendDataIndex + availableLen);
            printLog( "last pack real len :" + buf.length);
            sendDataIndex = fileBuf.length;

            isSuccess = writeChar(dataChar, buf);
            if (!isSuccess) {
                printLog("sendData false");
                EventBus.getDefault().post(new DeviceOtaStatusEvent("SendDataError"));
            }
        }
        return true;
    }

    /**
     * Returns every connection and transfer field to its state before connection. Like
     * `onMtuChanged`, it requires `mContext` to be an Activity.
     */
    private void reset() {
        bluetoothGatt.close();
        bluetoothGatt = null;
        dataChar = null;
        ctrlChar = null;
        ctrlDescriptor = null;
        fileInfo = null;
        combinationInfo = null;
        deviceVersionInfo = null;
        fileBuf = null;
        synchronized ((Activity) mContext) {
            packetSize = 200;
        }
        sendDataIndex = 0;
        sendingDataLen = 0;
        lastProgress = 0;
    }

    /**
     * Closes the connection but keeps the fields and the singleton.
     */
    public void finish() {
        if (null != bluetoothGatt) {
            bluetoothGatt.close();
        }
    }

    private void printLog(String content) {
        MyLogger.customPrintLog(PRINT_LOG_TAG, content);
    }

    /**
     * Runs once, 5 seconds after the CRC is sent. Without a CRC reply it stores the file's app
     * version, in hex, under a Hawk key and posts `Reboot`.
     */
    private class CrcTimerTask extends TimerTask {
        @Override
        public void run() {
            printLog("timer run");
            synchronized (crcTimer) {
                if (!flagCrcRsp) {
                    printLog("设备已重启");
                    // 设备重启断开连接时 reset() 会清空 fileInfo
                    FileInfo info = fileInfo;
                    if (info != null) {
                        Hawk.put("hawk_device_inner_version_code", Integer.toHexString(info.app));
                    }
                    EventBus.getDefault().post(new DeviceOtaStatusEvent("Reboot"));
                }
                this.cancel();
            }
        }
    }
}
