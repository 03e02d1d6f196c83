/*
 * Downloads a zip archive named by a URL into FileManager.SOURCE_DIR and extracts it there, on the
 * IntentService worker thread. Callers use downloadResourceAndExtract, which puts the URL into an
 * intent extra that onHandleIntent reads back and passes to downloadZipResources. If a non-empty
 * file of the same name is already present, the download and extraction are skipped and only the
 * listing step runs. Before extracting, entriesStayInside checks that every entry resolves under
 * the destination folder. logFilList then logs the contents of the subfolder named after the
 * archive.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.model.FileManager;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * the zip file format should be '*.zip'
 *
 */

public class DownloadResourceService extends IntentService {

    /**
     * Also used as the worker thread name passed to the IntentService constructor.
     */
    public static final String TAG = DownloadResourceService.class.getSimpleName();

    /**
     * Extra key shared by downloadResourceAndExtract, which writes it, and onHandleIntent, which
     * reads it.
     */
    public static final String KEY_RESOURCE_URL = "resource_url";

    public DownloadResourceService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String resouceUrl = intent.getStringExtra(KEY_RESOURCE_URL);
        downloadZipResources(resouceUrl);
    }

    /**
     * Each intent started this way is queued and handled one at a time, in order, on the service's
     * single worker thread.
     */
    public static void downloadResourceAndExtract(Context context,String resource_url){
        Intent intent = new Intent(context, DownloadResourceService.class);
        intent.putExtra(KEY_RESOURCE_URL,resource_url);
        context.startService(intent);
    }

    public void downloadZipResources(final String url) {
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        final File file = new File(FileManager.SOURCE_DIR, fileName);
        LogUtils.d("start to download resource " + url);
        final String zipFilePath = file.getAbsolutePath();
        // An existing file of zero length counts as absent and is downloaded again.
        if (file.exists() && file.length() != 0) {
            LogUtils.d("file path " + zipFilePath + " already exists!");
            logFilList(zipFilePath);
        } else {
            // The Retrofit call is run synchronously with execute, which is possible because
            // onHandleIntent is already off the main thread; the callback object is invoked
            // directly rather than enqueued.
            Call<ResponseBody> call = NetWorkHelper.getInstance().getService().downloadFile(url);
            final Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null body ends the handler before any file is written, and nothing is
                    // logged.
                    if (response.body() == null) {
                        return;
                    }
                    // On a failed write the partial file is deleted, so the length check above
                    // does not treat it as a finished download on the next request.
                    if (!FileIOUtils.writeFileFromIS(file, response.body().byteStream())) {
                        LogUtils.e("zip file " + zipFilePath + " not saved");
                        file.delete();
                        return;
                    }
                    LogUtils.d("zip file " + zipFilePath + " saved !");
                    // A rejected archive stays on disk without being extracted; because it is
                    // non-empty, later requests for the same URL take the already-exists branch.
                    if (!entriesStayInside(file, FileManager.SOURCE_DIR)) {
                        LogUtils.e("zip file " + zipFilePath + " has entries outside " + FileManager.SOURCE_DIR.getAbsolutePath());
                        return;
                    }
                    try {
                        ZipUtils.unzipFile(file, FileManager.SOURCE_DIR);
                    } catch (IOException e) {
                        LogUtils.e("zip file " + zipFilePath + " not extracted: " + e);
                        return;
                    }
                    LogUtils.d("zip file " + zipFilePath + " extracted !");
                    logFilList(zipFilePath);
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            };
            try {
                callback.onResponse(call, call.execute());
            } catch (IOException e) {
                // An IOException from execute goes to onFailure, whose body is empty.
                callback.onFailure(call, e);
            }
        }
    }

    /**
     * Returns true only if every entry's canonical path equals the destination or starts with the
     * destination plus a separator. For example, with destDir "/d/src", the entry "../x" resolves
     * to "/d/x" and returns false. The added separator keeps a path such as "/d/src2/a" from
     * matching the prefix "/d/src". Any IOException, from opening the zip or from canonicalizing a
     * path, also gives false, and the finally block closes the zip in every case.
     */
    private boolean entriesStayInside(File zipFile, File destDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            String destPath = destDir.getCanonicalPath();
            String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String targetPath = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPrefix)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The subfolder name lies between the last '/' and the first ".zip": "/s/res.zip" gives "res",
     * so the listing reads SOURCE_DIR/res. The path must contain ".zip" after its last slash, or
     * substring throws.
     */
    private void logFilList(String zipFilePath) {
        File[] files;
        String subFolderName = zipFilePath.substring(zipFilePath.lastIndexOf("/") + 1, zipFilePath.indexOf(".zip"));
        File subFolder = new File(FileManager.SOURCE_DIR.getAbsolutePath() + File.separatorChar + subFolderName);
        files = subFolder.listFiles();
        // listFiles returns null when the folder is missing, for example when the archive has no
        // top-level folder of that name.
        if (files == null) {
            Log.d("folder not exist", subFolder.getAbsolutePath());
            return;
        }
        for (int i = 0; i < files.length; i++) {
            Log.d("files extracted ", files[i].getAbsolutePath());
        }
    }
}
