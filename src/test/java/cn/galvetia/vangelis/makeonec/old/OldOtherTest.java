/*
 * Runs OtherControlPresenter against the host's server and checks each reply through recorded
 * views: the start-up resource link and its page, a picture upload read back byte for byte, two
 * app version checks, and a firmware check that writes the file for the OTA. Every view comes from
 * one Views, so all callbacks from the presenter go into one queue in the order they arrive. Each
 * await takes the next callback and fails unless it has the expected name, so the awaits must
 * follow the order the presenter reports in.
 */
package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.config.InterfaceConfig;
import cn.galvetia.vangelis.makeonec.enity.ota.OtaCheckUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.ota.VersionUpdateEnity;
import cn.galvetia.vangelis.makeonec.model.other.IAppInitView;
import cn.galvetia.vangelis.makeonec.model.other.IUploadImageView;
import cn.galvetia.vangelis.makeonec.model.other.otacheckupdate.IOtaCheckUpdateView;
import cn.galvetia.vangelis.makeonec.model.other.updateversion.IUpdateAppView;
import cn.galvetia.vangelis.makeonec.model.other.updateversion.IUpdateVersionView;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;

import com.vector.update_app.UpdateAppBean;

/** The old version's other calls: start-up resources, a picture upload, app and firmware updates. */
@RunWith(RobolectricTestRunner.class)
public class OldOtherTest {
    /**
     * Each test gets its own host through this rule; the screen, the server and the idling all
     * come from it.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void appInitAndPictureUpload() throws Exception {
        Activity screen = Old.screen(host);
        Old.signUp(host, screen, "13700020001", "secret1");
        // One recorder for all the views below, so callbacks from different requests share one
        // queue.
        Views views = new Views();
        OtherControlPresenter other = new OtherControlPresenter(screen);

        // as MainActivity asks at its start
        other.setAppInitView(views.of(IAppInitView.class));
        other.getAppInitResource();
        // The first argument of appInitSuccess is a link; the page it points to must contain the
        // shop's title.
        String shopUrl = views.first(host, "appInitSuccess");
        assertTrue(shopUrl, new String(Old.download(shopUrl), StandardCharsets.UTF_8).contains("官方商店"));

        // the cropped head the screens save, uploaded
        byte[] picture = "jpeg bytes of the head".getBytes(StandardCharsets.UTF_8);
        // The name given to uploadImage below is the name of the file written here.
        Files.write(new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg").toPath(), picture);
        other.setUploadImageListener(views.of(IUploadImageView.class));
        // Only the file name is passed, so the file written above must keep exactly this name.
        other.uploadImage("temp_head_image.jpg");
        String url = views.first(host, "uploadImageSuccess");
        // The returned address must be on the app's base URL, and downloading it must give back
        // the exact bytes written.
        assertTrue(url, url.startsWith(InterfaceConfig.BASE_URL));
        assertArrayEquals(picture, Old.download(url));
    }

    @Test
    public void newAppVersionAndFirmwareAreFound() throws Exception {
        Activity screen = Old.screen(host);
        // The server's latest version is set to code 65 before the check, so updateAppSuccess is
        // expected to report version "65".
        host.server.setLatestVersion(65, "2.0.8.9", "修复问题", false, "apk".getBytes(StandardCharsets.UTF_8));
        Views views = new Views();
        OtherControlPresenter other = new OtherControlPresenter(screen);

        // as MoreFragment checks for its red dot
        other.setUpdateAppView(views.of(IUpdateAppView.class));
        other.updateApp();
        assertEquals("65", views.<VersionUpdateEnity>first(host, "updateAppSuccess").getVersion());

        // through the update library, on the app's HTTP (OkGoUpdateHttpUtil)
        other.setUpdateVersionListener(views.of(IUpdateVersionView.class));
        other.updateVersion(InterfaceConfig.UPDATE_NEW_VERSION_URL, false, 0);
        // These three awaits must come in this order, because each one takes the next callback and
        // checks its name.
        views.await(host, "onRequestBefore");
        views.await(host, "onRequestAfter");
        Object[] found = views.await(host, "hasNewVersion");
        assertTrue(((UpdateAppBean) found[0]).isUpdate());

        // as the device detail screens check the firmware: the file is written for the OTA
        byte[] firmware = "firmware 7".getBytes(StandardCharsets.UTF_8);
        // Firmware version 7 is put on the server's old API, so otacheckUpdateSuccess should
        // report "7".
        host.server.old.setLatestFirmware(7, firmware);
        other.setOtaCheckUpdateView(views.of(IOtaCheckUpdateView.class));
        other.otaCheckUpdate();
        assertEquals("7", views.<OtaCheckUpdateEnity>first(host, "otacheckUpdateSuccess").getVersion());
        // writeFileSuccess comes after the check reply, and only then is do_not_delete.bin_ota
        // expected to hold the firmware bytes.
        views.await(host, "writeFileSuccess");
        assertArrayEquals(firmware, Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "do_not_delete.bin_ota").toPath()));

        // The latest version drops from 65 to 64, so the same check through the update library now
        // ends in noNewApp instead of hasNewVersion.
        host.server.setLatestVersion(64, "2.0.8.8", "当前版本", false, "apk".getBytes(StandardCharsets.UTF_8));
        other.updateVersion(InterfaceConfig.UPDATE_NEW_VERSION_URL, false, 0);
        views.await(host, "onRequestBefore");
        views.await(host, "onRequestAfter");
        views.await(host, "noNewApp");
    }
}
