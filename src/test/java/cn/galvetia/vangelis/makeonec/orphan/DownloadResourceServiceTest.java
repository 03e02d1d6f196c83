/*
 * Feeds the resource download real zip files served by the test server and checks the app's files
 * directory afterwards. The helper builds a zip in memory, and download runs the service's work
 * synchronously. The first archive must be saved and unpacked with its folders. The second holds
 * an entry whose path leaves the directory, so the archive is saved but nothing from it is
 * unpacked, not even its harmless entry. FileManager has to be initialised before either download.
 */
package cn.galvetia.vangelis.makeonec.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.model.FileManager;
import cn.galvetia.vangelis.makeonec.view.service.DownloadResourceService;

/**
 * The resource download: the service fetches a zip the server serves into the app's files and
 * unpacks it there; a zip with an entry that would land outside is kept but not unpacked.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadResourceServiceTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Arguments alternate entry name and text; an odd count would fail on the missing text at i +
     * 1.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The zip is closed before toByteArray, because closing writes the archive's central
        // directory; the bytes are incomplete without it.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private void download(String url) {
        DownloadResourceService.downloadResourceAndExtract(host.app, url);
        // handleIntent runs the IntentService's work on the test thread, so the files exist when
        // download returns.
        Robolectric.buildIntentService(DownloadResourceService.class,
                Phone.startedService(host.app, DownloadResourceService.class)).create().handleIntent();
        host.idle();
    }

    @Test
    public void fetchesAndUnpacksTheZip() throws Exception {
        // the app's file store, as the application sets it up
        FileManager.init(host.app);
        File files = host.app.getFilesDir();

        download(host.server.putFile("/resources/pack.zip", "application/zip",
                zip("pack/title.txt", "温湿度", "pack/img/a.txt", "A")));
        // The zip is saved under the last part of its URL path, here pack.zip.
        assertTrue(new File(files, "pack.zip").isFile());
        assertEquals("温湿度", new String(Files.readAllBytes(new File(files, "pack/title.txt").toPath()),
                StandardCharsets.UTF_8));
        assertEquals("A", new String(Files.readAllBytes(new File(files, "pack/img/a.txt").toPath()),
                StandardCharsets.UTF_8));

        download(host.server.putFile("/resources/bad.zip", "application/zip",
                zip("bad/ok.txt", "ok", "../outside.txt", "x")));
        assertTrue(new File(files, "bad.zip").isFile());
        // Nothing from the archive is unpacked, not even the harmless entry listed first.
        assertFalse(new File(files, "bad/ok.txt").exists());
        assertFalse(new File(files.getParentFile(), "outside.txt").exists());
    }
}
