package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.inside.ChildDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.inside.PermissionSettingActivity;
import cn.galvetia.vangelis.makeonec.view.inside.QrCodeActivity;

/**
 * The old version's screens that only show something: the service QR code (as the more tab opens
 * it, the picture from the server), the permission setting hints and the child details page (which
 * nothing in the app opens; the host opens them by explicit intent).
 */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void qrCodeShowsTheServersPicture() {
        QrCodeActivity qr = host.start(new Intent(host.app, QrCodeActivity.class));
        assertTrue(Inside.texts(qr).contains("客服微信"));
        ImageView image = qr.findViewById(R.id.qr_code_image);
        for (int i = 0; i < 20 && !fillsTheView(image); i++) {
            host.idle();
        }
        // the server's picture, fitted to the view that Glide sizes it for (the launcher icon in its place is smaller)
        assertTrue(fillsTheView(image));
        Inside.click(host, qr, R.id.mImgBack);
        assertTrue(qr.isFinishing());
    }

    private static boolean fillsTheView(ImageView image) {
        Drawable picture = image.getDrawable();
        return image.getWidth() > 0 && picture.getIntrinsicWidth() == image.getWidth();
    }

    @Test
    public void permissionSettingAndChildDetailsShowTheirPages() {
        PermissionSettingActivity permissions = host.start(new Intent(host.app, PermissionSettingActivity.class));
        assertTrue(Inside.texts(permissions).toString(), Inside.texts(permissions).contains("2. 允许应用自启动"));
        ChildDetailsActivity child = host.start(new Intent(host.app, ChildDetailsActivity.class));
        assertTrue(Inside.texts(child).toString(), Inside.texts(child).contains("童伴详情"));
    }
}
