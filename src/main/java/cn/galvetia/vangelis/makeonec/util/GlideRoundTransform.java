/*
 * Rounds the corners of a bitmap that Glide has loaded, and each corner can have its own radius
 * given in dp. The constructor converts the four radii to pixels once, using the system display
 * density. Glide then calls transform, which passes the source bitmap to roundCrop. roundCrop
 * paints a filled rounded-rectangle path onto a bitmap of the same size. It then draws the source
 * over that path with SRC_IN, so only the pixels inside the path are kept.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private float leftTopRadius;
    private float rightTopRadius;
    private float leftBottomRadius;
    private float rightBottomRadius;

    /**
     * Uses one radius for all four corners; for example, 10 dp on a screen density of 2.0 becomes
     * 20 px for each corner.
     */
    public GlideRoundTransform(Context context, float radius) {
        this(context, radius, radius, radius, radius);
    }

    public GlideRoundTransform(Context context, float leftTopRadius, float rightTopRadius, float leftBottomRadius, float rightBottomRadius) {
        super();

        //全局dp to px
        float screenDensity = Resources.getSystem().getDisplayMetrics().density;
        // The radii are stored in pixels, so every later path coordinate is in bitmap pixels. The
        // density comes from the system resources, not from the context that is passed in.
        this.leftTopRadius = leftTopRadius * screenDensity;
        this.rightTopRadius = rightTopRadius * screenDensity;
        this.leftBottomRadius = leftBottomRadius * screenDensity;
        this.rightBottomRadius = rightBottomRadius * screenDensity;
    }

    /**
     * outWidth and outHeight are ignored, so the result always has the source bitmap's own width
     * and height.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    /**
     * 圆角剪切
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the source size when Glide has one, and otherwise allocates a
        // new one. ARGB_8888 keeps an alpha channel, so the cut-off corners can stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //连续画四个圆弧路径
        Path rectPath = new Path();
        // The path starts on the left edge at the top-left radius and runs clockwise. Each arcTo
        // uses a square with sides of twice the radius in its corner. For example, a top-left
        // radius of 20 px uses the box (0,0)-(40,40) and sweeps 90 degrees from 180 (left) to 270
        // (top).
        rectPath.moveTo(0, leftTopRadius);
        rectPath.arcTo(new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2), 180, 90);
        rectPath.lineTo(source.getWidth() - rightTopRadius, 0);
        rectPath.arcTo(new RectF(source.getWidth() - rightTopRadius * 2, 0, source.getWidth(), rightTopRadius * 2), 270, 90);
        rectPath.lineTo(source.getWidth(), source.getHeight() - rightBottomRadius);
        rectPath.arcTo(new RectF(source.getWidth() - rightBottomRadius * 2, source.getHeight() - rightBottomRadius * 2, source.getWidth(), source.getHeight()), 0, 90);
        rectPath.lineTo(leftBottomRadius, source.getHeight());
        rectPath.arcTo(new RectF(0, source.getHeight() - leftBottomRadius * 2, leftBottomRadius * 2, source.getHeight()), 90, 90);
        rectPath.lineTo(0, leftTopRadius);
        rectPath.close();

        // The mask is painted first because its shape decides which source pixels survive.
        canvas.drawPath(rectPath, paint);

        // SRC_IN keeps source pixels only where the mask already has alpha, so this mode works
        // only after the mask has been drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
