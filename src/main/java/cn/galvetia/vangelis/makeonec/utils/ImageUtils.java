package cn.galvetia.vangelis.makeonec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: a round crop, and loading a head image from the network into a bitmap for the
 * OnLoad set on an instance.
 */
public class ImageUtils {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnLoad mOnLoad;

    /**
     * Told on the main thread how loadBitMapUrl ended.
     */
    public interface OnLoad {
        void onSuccess(Bitmap bitmap);

        void onFail(Exception e);
    }

    public void setOnLoad(OnLoad onLoad) {
        mOnLoad = onLoad;
    }

    /**
     * Loads the image on a thread of its own. The address goes through
     * GlideUtil.formatHeadImageUrl first, so a head path stored without the server
     * ("/static/...") is loaded from the head image server.
     */
    public void loadBitMapUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(GlideUtil.formatHeadImageUrl(url)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap == null) {
                        throw new IOException("not an image: " + url);
                    }
                    deliver(bitmap, null);
                } catch (IOException e) {
                    deliver(null, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void deliver(final Bitmap bitmap, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnLoad == null) {
                    return;
                }
                if (bitmap != null) {
                    mOnLoad.onSuccess(bitmap);
                } else {
                    mOnLoad.onFail(e);
                }
            }
        });
    }

    /**
     * The largest centred circle of the bitmap, with clear corners, as a new square bitmap whose
     * side is the bitmap's shorter side.
     */
    public static Bitmap toRound(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);
        Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
        return round;
    }
}
