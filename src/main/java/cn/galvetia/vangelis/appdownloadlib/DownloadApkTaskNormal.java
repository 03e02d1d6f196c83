/*
 * Performs the same background APK download as DownloadApkTask, but drives a NumberProgressBar and
 * deletes any existing file at the target before writing. It also flushes the stream when a cancel
 * ends the loop, and on failure makes the trigger TextView visible again. Its path is built from
 * the same expression as DownloadApkTask.APK_FILE_PATH, so both tasks write one shared file.
 * Callers run execute() once per instance and may call stop() to end the loop. getProgress() then
 * reports 100 for a finished run or 0 after a reset.
 */
package cn.galvetia.vangelis.appdownloadlib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.galvetia.vangelis.appdownloadlib.view.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载app，用 NumberProgressBar 显示进度
 */
public class DownloadApkTaskNormal extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "DownloadApkTaskNormal";

    public static final String APK_FILE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "sandiubao.apk";

    private Context context;
    private String url;
    private NumberProgressBar progressBar;
    private TextView updateTV;
    /**
     * Last percent published. It is read through the synchronized getProgress() to decide whether
     * to install, restart or wait.
     */
    private volatile int progress;

    /**
     * Flipped by stop() and tested after each 1 KB write, so cancelling never interrupts a chunk
     * mid-write.
     */
    private boolean cancelUpdate = false;

    /**
     * 构造
     *
     * @param context
     * @param url   下载地址
     * @param progressBar
     * @param updateTV
     */
    public DownloadApkTaskNormal(Context context, String url, NumberProgressBar progressBar, TextView updateTV) {
        this.url = url;
        this.progressBar = progressBar;
        this.context = context;
        this.updateTV = updateTV;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        updateTV.setEnabled(false);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        int downloadCount = 0;

        FileOutputStream fos = null;
        InputStream is = null;

        try {
            // When storage is unmounted no connection is opened and the method returns false from
            // its last line.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                URL url = new URL(this.url);// 创建连接
                HttpURLConnection conn = null;
                // HTTPS connections get an SSLSocketFactoryExtended and a charset header. If that
                // setup throws, the error is only printed and the connection is still used.
                if (url.getProtocol().equalsIgnoreCase("https")) {
                    HttpsURLConnection connHttps = (HttpsURLConnection) url
                            .openConnection();
                    conn = connHttps;
                    try {
                        connHttps.setSSLSocketFactory(new SSLSocketFactoryExtended());
                        connHttps.setRequestProperty("charset", "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
                conn.setConnectTimeout(5000);
                // 1000 * 60 * 5 = 300000 ms, five minutes allowed per read.
                conn.setReadTimeout(1000 * 60 * 5);
                conn.connect();
                // 获取文件大小
                int length = conn.getContentLength();

                is = conn.getInputStream();

                File apkFile = new File(APK_FILE_PATH);

                // 如果文件存在，删除重新建
                if (apkFile.exists()) {
                    apkFile.delete();
                    apkFile.createNewFile();
                }

                fos = new FileOutputStream(apkFile);

                byte buf[] = new byte[1024];// 写到下载文件
                do {
                    int readNum = is.read(buf);

                    // The percent counts only earlier reads. With a length of 3000, the second
                    // read reports 1024/3000*100 = 34.13, truncated to 34. The end-of-stream read
                    // reports 100 when the server length was exact.
                    int percent = length > 0 ? (int) ((float) downloadCount / (float) length * 100) : (readNum <= 0 ? 100 : 0);
                    publishProgress(percent);
                    // Adding -1 on the last read happens after publishing, so it never shows in
                    // the percent.
                    downloadCount += readNum;
                    if (readNum <= 0) {
                        // 下载完成通知安装
                        return true;
                    }
                    fos.write(buf, 0, readNum);
                } while (!cancelUpdate);// 点击取消就停止下载.
                // Reached only after stop(); the partial data is flushed here and closed in the
                // finally block.
                fos.flush();

                if (cancelUpdate) return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void stop() {
        cancelUpdate = true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.d(TAG + ".onProgressUpdate", values[0] + "$");
        // 这里是 UI thread
        progressBar.setProgress(values[0]);
        // 更新进度
        setProgress(values[0]);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);

        if (isSuccess) {
            // 安装
            new CompatApkInstaller(context, APK_FILE_PATH).install();
        } else {
            // 下载失败或取消，进度归零，再次点击重新下载
            setProgress(0);
            // Shows the trigger view again after a failure or cancel, together with the reset to
            // 0, so a tap can restart the download.
            updateTV.setVisibility(View.VISIBLE);
        }
        updateTV.setEnabled(true);
    }
}
