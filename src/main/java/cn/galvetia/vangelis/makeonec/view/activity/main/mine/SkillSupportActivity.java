/*
 * Shows a remote QR code image and, on a long press, saves it to the public DCIM folder. The long
 * press first asks for storage permission. Only once it is granted is a background thread started,
 * which reads the bitmap from the image view, writes it as JPEG and asks the media scanner to
 * index the file.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.util.GlideUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.Action;

import java.io.File;

/**
 * 技术支持页面
 */

public class SkillSupportActivity extends BaseActivity implements View.OnLongClickListener {

    private ImageView mQrCodeImage;
    private Bitmap bitmap;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_support);
        mQrCodeImage = findViewById(R.id.qr_code_image);
        // Loaded asynchronously through the app's Glide helper; until it is loaded the view may
        // not hold a BitmapDrawable, which the save thread checks for.
        GlideUtils.loadPictureWithCache(mQrCodeImage, "http://api.qr.example/static/images/kefu/wechat.png", 0, 0, false);
        mQrCodeImage.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        requestPermission("必须打开存储照片权限，否则无法分享二维码", new Action() {
            @Override
            public void onAction(Object data) {

                FileSaveRunnable runnable = new FileSaveRunnable();
                runnable.start();
            }
        }, this, "android.permission.WRITE_EXTERNAL_STORAGE");
        // Returning true consumes the long press so no ordinary click follows it.
        return true;
    }

    class FileSaveRunnable extends Thread {
        @Override
        public void run() {
            // The same fixed file name under DCIM is used on every save.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"欢乐号微信客服中心.jpg");
            // Any drawable other than a BitmapDrawable, including none, yields null and ends the
            // save with a "not loaded yet" toast.
            bitmap = mQrCodeImage.getDrawable() instanceof BitmapDrawable
                    ? ((BitmapDrawable) mQrCodeImage.getDrawable()).getBitmap() : null;
            if (bitmap == null) {
                ToastUtils.showShort("二维码尚未加载完成，请稍后再试！");
                return;
            }
            boolean result = ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
            mQrCodeImage.setDrawingCacheEnabled(false);
            if (result) {
                // The scan broadcast makes the saved file visible to gallery apps; it is sent only
                // when ImageUtils.save reports success.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                SkillSupportActivity.this.sendBroadcast(intent);
                ToastUtils.showShort("已保存二维码到相册！");
            }
        }
    }
}
