/*
 * Shows one image, loaded through GlideUtil from a path relative to a server, passing the launcher
 * icon for both drawable arguments. Tapping the back icon closes the screen.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;

/**
 * 获取二维码图片；
 */
public class QrCodeActivity extends BaseActivity {

    @BindView(R.id.qr_code_image)
    ImageView mQrCodeImage;
    @BindView(R.id.mImgBack)
    ImageView mImgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_layout);
        ButterKnife.bind(this);
        // The path is relative, so GlideUtil is left to build the full address from it.
        GlideUtil.loadImageToView(this, "/static/images/kefu/wechat.jpeg",
                R.mipmap.ic_launcher, R.mipmap.ic_launcher, mQrCodeImage);
    }

    @OnClick(R.id.mImgBack)
    public void onViewClicked() {
        finish();
    }
}
