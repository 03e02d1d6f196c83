/*
 * Shows a device's address, a connection-status label and a status icon in a vertical layout
 * inflated from view_device_status. setDeviceInfoToView asks the Bluetooth client for the status
 * by the device MAC to pick both the label and the icon, loads the icon through Glide and animates
 * it back to full size. onScroll shrinks or grows the icon directly. onDraw fills the whole view
 * with gradientPaint whenever that paint carries a shader, and all four constructors run the same
 * setup.
 */
package cn.galvetia.vangelis.makeonec.component;

import android.animation.ArgbEvaluator;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ArrayRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.db.Device;

import com.bumptech.glide.Glide;
import com.inuker.bluetooth.library.BluetoothClient;
import com.orhanobut.hawk.Hawk;

public class DeviceStatusView extends LinearLayout {

    private static final String TAG = "DeviceStatusViewLog";

    private ArgbEvaluator evaluator = new ArgbEvaluator();

    private TextView deviceAddress;

    private ImageView deviceStatusImage;

    private TextView deviceStatus;

    private int[] currentGradient;

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * constructor's context here.
     */
    private BluetoothClient mBleClient = new BluetoothClient(getContext());

    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DeviceStatusView(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default; clearing this flag lets the fill in onDraw run.
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_device_status, this);
        deviceAddress = (TextView) findViewById(R.id.device_address);
        deviceStatusImage = (ImageView) findViewById(R.id.device_status_image);
        deviceStatus = (TextView) findViewById(R.id.device_status);
    }

    public DeviceStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_device_status, this);
        deviceAddress = (TextView) findViewById(R.id.device_address);
        deviceStatusImage = (ImageView) findViewById(R.id.device_status_image);
        deviceStatus = (TextView) findViewById(R.id.device_status);
    }

    public DeviceStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_device_status, this);
        deviceAddress = (TextView) findViewById(R.id.device_address);
        deviceStatusImage = (ImageView) findViewById(R.id.device_status_image);
        deviceStatus = (TextView) findViewById(R.id.device_status);
    }

    @RequiresApi(api = 21)
    public DeviceStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_device_status, this);
        deviceAddress = (TextView) findViewById(R.id.device_address);
        deviceStatusImage = (ImageView) findViewById(R.id.device_status_image);
        deviceStatus = (TextView) findViewById(R.id.device_status);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before the children, which are drawn after onDraw, so the rectangle sits behind
        // them; with no shader nothing extra is drawn.
        if (gradientPaint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        }
        super.onDraw(canvas);
    }

    public void setDeviceInfoToView(Device device) {
        // Only STATE_DISCONNECTED gets the disconnected label (已断开); connecting, connected,
        // disconnecting and any other value all show the connected label (已连接).
        switch (mBleClient.getConnectStatus(device.getMac())) {
            case BluetoothProfile.STATE_DISCONNECTED:
                deviceStatus.setText("已断开");
                break;
            case BluetoothProfile.STATE_CONNECTING:
                deviceStatus.setText("已连接");
                break;
            case BluetoothProfile.STATE_CONNECTED:
                deviceStatus.setText("已连接");
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                deviceStatus.setText("已连接");
                break;
            default:
                deviceStatus.setText("已连接");
                break;
        }
        deviceAddress.setText(device.getAddress());
        Glide.with(getContext()).
                load(deviceToStatusIcon(device))
                .into(deviceStatusImage);
        invalidate();
        // Animates from whatever scale onScroll last set back to 1 with ease-in-out timing, for
        // example from 0.6 to full size over 300 ms.
        deviceStatusImage.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(300)
                .start();
    }

    /**
     * r is applied as the icon's scale on both axes, so 1 is full size and 0.5 halves it, until
     * setDeviceInfoToView animates it back to 1.
     */
    public void onScroll(float r) {
        deviceStatusImage.setScaleX(r);
        deviceStatusImage.setScaleY(r);
        invalidate();
    }

    private int deviceToStatusIcon(Device device) {

        int icon;

        // Per-device boolean read from Hawk under the key prefix plus the MAC, defaulting to false
        // when absent; when true it picks the dnd icon over the connected one.
        boolean isOpenDND = Hawk.get("hawk_device_is_misjudge" + device.getMac(), false);

        // Matches the label switch: a disconnected device always gets the disconnected icon
        // whatever the flag, and every other state gets dnd when the flag is set and connected
        // otherwise.
        switch (mBleClient.getConnectStatus(device.getMac())) {
            case BluetoothProfile.STATE_DISCONNECTED:
                icon = R.mipmap.love_status_disconnected;
                break;
            case BluetoothProfile.STATE_CONNECTING:
                icon = isOpenDND ? R.mipmap.love_status_dnd : R.mipmap.love_status_connected;
                break;
            case BluetoothProfile.STATE_CONNECTED:
                icon = isOpenDND ? R.mipmap.love_status_dnd : R.mipmap.love_status_connected;
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                icon = isOpenDND ? R.mipmap.love_status_dnd : R.mipmap.love_status_connected;
                break;
            default:
                icon = isOpenDND ? R.mipmap.love_status_dnd : R.mipmap.love_status_connected;
                break;
        }

        return icon;
    }

    private int[] colors(@ArrayRes int gradients) {
        // Resolves an integer-array resource id to its int values.
        return getContext().getResources().getIntArray(gradients);
    }
}
