/*
 * Generated-style binder that wires the device settings fragment's layout views into the
 * fragment's fields and routes three row clicks to one handler. The constructor looks up every
 * view in the inflated source, casts it to the field's type, and keeps the three clickable rows so
 * their listeners can be detached later. unbind() must run exactly once, after the fragment's
 * views are no longer in use: it clears the fragment's fields, detaches the listeners and forgets
 * the target. A second call throws.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import com.suke.widget.SwitchButton;

public class DeviceDoubleModeDetailSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(), so a null value also means the bindings are
     * already gone.
     */
    private DeviceDoubleModeDetailSettingsFragment target;

    /**
     * Clickable views are held here only so unbind() can remove their listeners. The other bound
     * views need no handle.
     */
    private View view7f0b0102;
    private View view7f0b00ff;
    private View view7f0b00fe;

    @UiThread
    public DeviceDoubleModeDetailSettingsFragment_ViewBinding(final DeviceDoubleModeDetailSettingsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from the source layout, and the quoted text
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.device_settings_remind_ring, "field 'mDeviceSettingsRemindRing' and method 'onViewClicked'");
        target.mDeviceSettingsRemindRing = Utils.castView(view, R.id.device_settings_remind_ring, "field 'mDeviceSettingsRemindRing'", RelativeLayout.class);
        view7f0b0102 = view;
        // All three clickable rows send clicks to the same onViewClicked(View), so the fragment
        // must tell them apart by the view it receives. DebouncingOnClickListener drops extra
        // clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views only get a typed lookup and have no click binding, so unbind() just nulls
        // them.
        target.mDeviceSettingsDisconnectRing = Utils.findRequiredViewAsType(source, R.id.device_settings_disconnect_ring, "field 'mDeviceSettingsDisconnectRing'", SwitchButton.class);
        target.mDeviceSettingsDnd = Utils.findRequiredViewAsType(source, R.id.device_settings_dnd, "field 'mDeviceSettingsDnd'", SwitchButton.class);
        target.mDeviceSettingsVersionHint = Utils.findRequiredViewAsType(source, R.id.device_settings_version_hint, "field 'mDeviceSettingsVersionHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.device_settings_update, "field 'mDeviceSettingsUpdate' and method 'onViewClicked'");
        target.mDeviceSettingsUpdate = Utils.castView(view, R.id.device_settings_update, "field 'mDeviceSettingsUpdate'", RelativeLayout.class);
        view7f0b00ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_settings_back, "field 'mDeviceSettingsBack' and method 'onViewClicked'");
        target.mDeviceSettingsBack = Utils.castView(view, R.id.device_settings_back, "field 'mDeviceSettingsBack'", RelativeLayout.class);
        view7f0b00fe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mDoubleModePhoneImg = Utils.findRequiredViewAsType(source, R.id.double_mode_phone_img, "field 'mDoubleModePhoneImg'", ImageView.class);
        target.mDoubleModeDisconnectImg = Utils.findRequiredViewAsType(source, R.id.double_mode_disconnect_img, "field 'mDoubleModeDisconnectImg'", ImageView.class);
        target.mDoubleModeMoonImg = Utils.findRequiredViewAsType(source, R.id.double_mode_moon_img, "field 'mDoubleModeMoonImg'", ImageView.class);
        target.mDoubleModeUpdateImg = Utils.findRequiredViewAsType(source, R.id.double_mode_update_img, "field 'mDoubleModeUpdateImg'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DeviceDoubleModeDetailSettingsFragment target = this.target;
        // Checked before anything is cleared, so a repeated unbind() fails at once instead of
        // hitting the null view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeviceSettingsRemindRing = null;
        target.mDeviceSettingsDisconnectRing = null;
        target.mDeviceSettingsDnd = null;
        target.mDeviceSettingsVersionHint = null;
        target.mDeviceSettingsUpdate = null;
        target.mDeviceSettingsBack = null;
        target.mDoubleModePhoneImg = null;
        target.mDoubleModeDisconnectImg = null;
        target.mDoubleModeMoonImg = null;
        target.mDoubleModeUpdateImg = null;

        // Removing the listeners breaks the link from each view back to the fragment that the
        // anonymous listeners hold.
        view7f0b0102.setOnClickListener(null);
        view7f0b0102 = null;
        view7f0b00ff.setOnClickListener(null);
        view7f0b00ff = null;
        view7f0b00fe.setOnClickListener(null);
        view7f0b00fe = null;
    }
}
