/*
 * Checks the update flow that the main screen's start runs. Each test sets the latest version on
 * the server replacement, brings up the main screen and looks the offer up by its fragment tag. A
 * tap on the dialog's button runs the download library's task. The task writes the file to a fixed
 * APK path under external storage and then starts an installer intent. The tests poll the app's
 * started activities for that intent. One test routes the download through a local socket that
 * sends half the file and then resets, to check that a second tap downloads again.
 */
package cn.galvetia.vangelis.makeonec.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.galvetia.vangelis.appdownloadlib.DownloadApkTaskNormal;
import cn.galvetia.vangelis.appdownloadlib.UpdateDialogFragment;
import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

/**
 * The update check of the main screen's start (VersionManager over appdownloadlib) against the
 * version record of the server replacement: offer, download of the file the server names, install.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.signUp("13700000001", "123456");
        // External storage is reported as mounted for the download to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Null when nothing was offered; the dialog is found by the library's tag in the activity's
     * support fragment manager.
     */
    private static DialogFragment offer(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = "apk of 2.0.9.0".getBytes(StandardCharsets.UTF_8);
        // Version code 65 is above this build's 64, so it is offered; the byte array is the file
        // the server serves for it.
        host.server.setLatestVersion(65, "2.0.9.0", "修复已知问题", false, apk);
        // the phone's shared storage with its Download folder, where the download goes
        File downloads = new File(DownloadApkTaskNormal.APK_FILE_PATH).getParentFile();
        // The folder of the fixed APK path is created, and external storage is pointed at its
        // parent, so the library's path and the shadowed storage agree.
        downloads.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        MainActivity main = host.toMain();

        DialogFragment offer = offer(main);
        assertNotNull("no update offered", offer);
        View dialog = offer.getDialog().getWindow().getDecorView();
        List<String> texts = AppHost.texts(dialog);
        assertTrue(texts.toString(), texts.contains("发现新版本 V2.0.9.0"));
        assertTrue(texts.contains("修复已知问题"));
        assertTrue(texts.contains("忽略此版本"));

        // The download runs in the background; the loop idles up to 50 times and stops at the
        // first recorded activity start.
        AppHost.byText(dialog, "立即更新").performClick();
        Intent install = null;
        for (int i = 0; i < 50 && install == null; i++) {
            host.idle();
            install = shadowOf(host.app).getNextStartedActivity();
        }
        assertNotNull("installer not asked", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is handed a content URI from the app's file provider, not a file path.
        assertEquals("cn.galvetia.vangelis.makeonec.fileProvider", install.getData().getAuthority());
        // the file the installer gets is the one the server named
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/Download/sandiubao.apk"));
        // The file on disk equals the served bytes, so the whole file was written.
        assertArrayEquals(apk, Files.readAllBytes(new File(DownloadApkTaskNormal.APK_FILE_PATH).toPath()));
    }

    @Test
    public void theOfferOutlivesARotation() {
        host.server.setLatestVersion(65, "2.0.9.0", "修复已知问题", false, new byte[1]);
        // recreate rebuilds the activity as a rotation does; the fragment manager restores the
        // dialog, so it is found on the new instance.
        MainActivity main = host.recreate(host.toMain());
        List<String> texts = AppHost.texts(offer(main).getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("发现新版本 V2.0.9.0"));
        assertTrue(texts.contains("修复已知问题"));
    }

    /** The connection drops after half the file: the button comes back, and a second tap downloads again. */
    @Test
    public void aDownloadCutOffPartwayIsTriedAgain() throws Exception {
        // 4096 bytes, so the cut comes after 2048.
        byte[] apk = new byte[4096];
        host.server.setLatestVersion(65, "2.0.9.0", "修复已知问题", false, apk);
        new File(DownloadApkTaskNormal.APK_FILE_PATH).getParentFile().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new File(DownloadApkTaskNormal.APK_FILE_PATH).getParentFile().getParentFile().toPath());
        View dialog = offer(host.toMain()).getDialog().getWindow().getDecorView();
        View update = AppHost.byText(dialog, "立即更新");

        // Downloads go through the proxy port named in this system property; the current value is
        // kept so the finally block can restore it for later requests.
        String stubPort = System.getProperty("http.proxyPort");
        // Port 0 takes any free port, with a backlog of 5, bound to loopback only.
        try (ServerSocket cut = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Skips the request line and headers up to the blank line that ends them.
                    while (!request.readLine().isEmpty()) { }
                    OutputStream out = socket.getOutputStream();
                    // Content-Length promises 4096 bytes while only 2048 follow, so the client
                    // gets a short body.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(apk, 0, apk.length / 2);
                    out.flush();
                    Thread.sleep(1000);
                    // Linger on with a timeout of 0 makes the close send a reset rather than a
                    // normal end of stream.
                    socket.setSoLinger(true, 0);
                } catch (Exception ignored) {
                }
            }).start();
            System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
            update.performClick();
            // Polls until the update button is visible again, which is how the dialog shows the
            // failed download.
            for (int i = 0; i < 50 && update.getVisibility() != View.VISIBLE; i++) {
                host.idle();
            }
        } finally {
            System.setProperty("http.proxyPort", stubPort);
        }
        assertEquals(View.VISIBLE, update.getVisibility());

        // The proxy port is restored, so this tap fetches the whole file.
        update.performClick();
        Intent install = null;
        for (int i = 0; i < 50 && install == null; i++) {
            host.idle();
            install = shadowOf(host.app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertArrayEquals(apk, Files.readAllBytes(new File(DownloadApkTaskNormal.APK_FILE_PATH).toPath()));
    }

    @Test
    public void sameOrIgnoredVersionIsNotOffered() {
        // the server's latest is this build (64)
        MainActivity main = host.toMain();
        // The server's latest equals this build's code, so nothing is offered.
        assertNull(offer(main));

        host.server.setLatestVersion(65, "2.0.9.0", "修复已知问题", false, new byte[1]);
        // A new start of the main screen runs the check again, now with 65 on the server.
        main = host.start(new Intent(host.app, MainActivity.class));
        DialogFragment offer = offer(main);
        AppHost.byText(offer.getDialog().getWindow().getDecorView(), "忽略此版本").performClick();
        host.idle();
        // Ignoring dismisses the dialog.
        assertFalse(offer.isAdded());

        main = host.start(new Intent(host.app, MainActivity.class));
        // The ignored version is remembered, so a later start offers nothing though 65 is still
        // newer.
        assertNull(offer(main));
    }
}
