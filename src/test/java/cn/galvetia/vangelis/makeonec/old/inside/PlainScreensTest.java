package cn.galvetia.vangelis.makeonec.old.inside;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Base64;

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
        // a 3 x 2 picture
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4"
                + "nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");
        host.server.putFile("/static/images/kefu/wechat.jpeg", "image/png", png);

        QrCodeActivity qr = host.start(new Intent(host.app, QrCodeActivity.class));
        assertTrue(Inside.texts(qr).contains("客服微信"));
        ImageView image = qr.findViewById(R.id.qr_code_image);
        for (int i = 0; i < 20 && !isThreeByTwo(image.getDrawable()); i++) {
            host.idle();
        }
        // fitted to the view, which Glide sizes it for
        assertTrue(isThreeByTwo(image.getDrawable()));
        Inside.click(host, qr, R.id.mImgBack);
        assertTrue(qr.isFinishing());
    }

    private static boolean isThreeByTwo(Drawable picture) {
        return Math.abs((double) picture.getIntrinsicWidth() / picture.getIntrinsicHeight() - 1.5) < 0.02;
    }

    @Test
    public void permissionSettingAndChildDetailsShowTheirPages() {
        PermissionSettingActivity permissions = host.start(new Intent(host.app, PermissionSettingActivity.class));
        assertTrue(Inside.texts(permissions).toString(), Inside.texts(permissions).contains("2. 允许应用自启动"));
        ChildDetailsActivity child = host.start(new Intent(host.app, ChildDetailsActivity.class));
        assertTrue(Inside.texts(child).toString(), Inside.texts(child).contains("童伴详情"));
    }
}
