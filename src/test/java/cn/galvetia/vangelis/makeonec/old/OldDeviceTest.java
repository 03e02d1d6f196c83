/*
 * Drives one device through its life on the server by calling DeviceControlPresenter as the old
 * screens do, with each view interface backed by a Views recorder whose named callbacks the test
 * waits on. A view must be set on the presenter before the call that reports to it, and a view set
 * once keeps serving later calls, as the second bind and the second list show. The owner binds,
 * lists, reads, renames and switches the device. A second account then tries to bind the same MAC,
 * and finally the owner deletes the device, after which both the read and the list fail.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;
import cn.galvetia.vangelis.makeonec.model.device.IBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDeleteDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IDoubleBindView;
import cn.galvetia.vangelis.makeonec.model.device.IGetBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.device.IGetDeviceDetailView;
import cn.galvetia.vangelis.makeonec.model.device.IModifyDeviceInfoView;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;

/** The old version's devices: bind, list, details, changes and delete. */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceTest {
    /**
     * Both accounts bind this MAC, which is how the second bind finds the device already taken.
     */
    private static final String MAC = "C8:FD:19:00:00:21";
    private static final String KEY_IMAGE = "/static/images/defuault/device/bind_device_key.png";
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void boundDeviceIsListedChangedAndDeleted() {
        Activity screen = Old.screen(host);
        Old.User owner = Old.signUp(host, screen, "13700002222", "secret1");
        Views views = new Views();
        DeviceControlPresenter devices = new DeviceControlPresenter(screen);

        // as ThreeLostBindActivity binds a key
        devices.setBindDeviceView(views.of(IBindDeviceView.class));
        // Arguments are MAC, name, type and head picture path.
        devices.bindDevice(MAC, "钥匙", "4", KEY_IMAGE);
        DeviceBoundEnity bound = views.first(host, "bindDeviceSuccess");
        // An empty username means the MAC was free; the later bind by a second account shows it
        // carrying the owner's phone when the MAC is taken.
        assertTrue(bound.getUsername().isEmpty());
        String id = bound.getId();

        devices.setGetBindDevicesView(views.of(IGetBindDeviceView.class));
        // Page 1 with a page size of 1000, passed as strings, so the single device is on the first
        // page.
        devices.getBindDevices("1", "1000");
        List<BindDeviceEnity> list = views.first(host, "getBindDevicesSuccess");
        assertEquals(1, list.size());
        BindDeviceEnity device = list.get(0);
        assertEquals(id, device.getId());
        assertEquals(MAC, device.getMac());
        assertEquals("钥匙", device.getAnother_name());
        assertEquals("4", device.getType());
        // A fresh binding reads "on", the state the later switch turns "off".
        assertEquals("on", device.getStatus());
        assertEquals(KEY_IMAGE, device.getHead_img());
        // No position has been uploaded yet, so the address comes back as an empty string.
        assertEquals("", device.getPosition().getAddress());

        devices.setGetDeviceDetailListener(views.of(IGetDeviceDetailView.class));
        devices.getDeviceDetail(id);
        assertEquals("钥匙", views.<DeviceDetailsEnity>first(host, "getDeviceDetailSuccess").getAnother_name());

        // as ThreeLostDetailsActivity renames it: the picture stays
        devices.setModifyDeviceInfoListener(views.of(IModifyDeviceInfoView.class));
        // The empty third argument is the picture; passing it empty keeps the one set at binding,
        // as the next assertions check.
        devices.modifyDeviceInfo(id, "钱包", "", "4");
        DeviceDetailsEnity changed = views.first(host, "modifyDeviceInfoSuccess");
        assertEquals("钱包", changed.getAnother_name());
        assertEquals(KEY_IMAGE, changed.getHead_img());

        devices.setDoubleBindListener(views.of(IDoubleBindView.class));
        devices.switchDoubleBindStatus(id, "off");
        views.await(host, "doubleBindSuccess");
        devices.getBindDevices("1", "1000");
        // The list view set earlier still receives this second list call.
        assertEquals("off", views.<List<BindDeviceEnity>>first(host, "getBindDevicesSuccess").get(0).getStatus());

        // another account finds the device bound: the screens show whose it is
        Old.signUp(host, screen, "13700003333", "secret1");
        devices.bindDevice(MAC, "我的钥匙", "4", KEY_IMAGE);
        assertEquals(owner.phone, views.<DeviceBoundEnity>first(host, "bindDeviceSuccess").getUsername());

        // Switches back so that the delete runs as the owner.
        Old.use(owner);
        devices.setDeleteDeviceListener(views.of(IDeleteDeviceView.class));
        devices.deleteDevice(id);
        views.await(host, "deleteDeviceSuccess");
        devices.getDeviceDetail(id);
        // The failure's first argument is the server's message, here that the device does not
        // exist.
        assertEquals("设备不存在", views.await(host, "getDeviceDetailFail")[0]);
        devices.getBindDevices("1", "1000");
        // An empty list is reported through its own callback, not as a success with no items.
        views.await(host, "bindDevicesEmpty");
    }
}
