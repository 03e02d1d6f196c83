/*
 * Shows the about screen and routes taps on its rows to web pages, a share dialog or the update
 * flow. It also fires a version check on creation whose answer toggles a red-dot view. The red
 * dot's visibility is the only record of that answer, so the version row reads it back to choose
 * between VersionManager and an up-to-date toast. The share dialog is built once in onCreate and
 * gets its callback in initClick, which maps each share type to an action. onDestroy cancels a
 * still-running version request so its callback cannot touch views of a destroyed activity.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.UpdateVersionBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.util.VersionManager;
import cn.galvetia.vangelis.makeonec.util.WXShareUtil;
import cn.galvetia.vangelis.makeonec.view.dialog.ShareNewDialog;
import cn.galvetia.vangelis.makeonec.widget.TitleView;

import com.blankj.utilcode.util.ToastUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;
    /**
     * Clickable rows: Ysxy and Sytk each open WebActivity with their own web_title key, app_fx
     * opens the share dialog, and rl_version starts the update flow.
     */
    private RelativeLayout Ysxy, Sytk, app_fx, rl_version;
    private TextView tv_version;
    /**
     * Shown when the server reports a newer version; onClick treats its visibility as the stored
     * result of that check.
     */
    private View v_red;
    private ShareNewDialog mShareNewDialog = null;
    /**
     * Kept so onDestroy can cancel the version request if it is still pending.
     */
    private Subscription mVersionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        titleView = findViewById(R.id.about_us_title);
        tv_version = findViewById(R.id.tv_version);
        Ysxy = findViewById(R.id.ysxy);
        Sytk = findViewById(R.id.sytk);
        app_fx = findViewById(R.id.app_fx);
        rl_version = findViewById(R.id.rl_version);
        v_red = findViewById(R.id.v_red);

        Ysxy.setOnClickListener(this);
        Sytk.setOnClickListener(this);
        app_fx.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        tv_version.setText("2.0.8.8");

        // Must exist before initClick runs, because initClick attaches the share listener to this
        // instance.
        mShareNewDialog = new ShareNewDialog(this);

        initClick();
        // Started last; its answer arrives later on the main thread and only then changes v_red.
        initUpdataVersion();
    }

    /**
     * Requests version info on an IO scheduler and delivers it on the main thread, so onNext may
     * touch views. Errors and completion are ignored, so after a failure v_red keeps the
     * visibility the layout gave it.
     */
    private void initUpdataVersion() {
          mVersionSubscription = NetWorkHelper.getInstance()
                  .getService()
                  .versionUpdate()
                  .subscribeOn(Schedulers.io())
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<ResponseEntity<UpdateVersionBean>>() {

                      @Override
                      public void onCompleted() {
                      }

                      @Override
                      public void onError(Throwable e) {
                      }

                      @Override
                      public void onNext(ResponseEntity<UpdateVersionBean> responseEntity) {

                          // A reported new version shows the dot; otherwise it is hidden, and the
                          // version row then shows the up-to-date toast.
                          if (responseEntity.getResponse().hasNewVersion()) {
                              v_red.setVisibility(View.VISIBLE);
                          } else {
                              v_red.setVisibility(View.GONE);
                          }

                      }
                  });

    }

    /**
     * Types 1 to 3 call shareUrlToWx with the same link, title, description and image, passing the
     * type minus one as the last argument. Type 4 opens the SMS composer and type 5 copies the
     * link; any other type does nothing.
     */
    private void initClick() {

        mShareNewDialog.setOnShareListeners(type -> {
            switch (type) {
                case 1:
                    // When isWXAppSupportAPI returns false, nothing is shared and no message is
                    // shown.
                    if (WXShareUtil.getInstance(AboutUsActivity.this).isWXAppSupportAPI()) {
                        WXShareUtil.getInstance(AboutUsActivity.this).shareUrlToWx("http://share.example/col.jsp?id=106", "欢乐号-让智慧生活简单点",
                                "防丢定位、失物招领、寻人寻物", "http://static.example/static/images/logo_1.png", 0);
                    }
                    break;

                case 2:
                    if (WXShareUtil.getInstance(AboutUsActivity.this).isWXAppSupportAPI()) {
                        WXShareUtil.getInstance(AboutUsActivity.this).shareUrlToWx("http://share.example/col.jsp?id=106", "欢乐号-让智慧生活简单点",
                                "防丢定位、失物招领、寻人寻物", "http://static.example/static/images/logo_1.png", 1);
                    }
                    break;

                case 3:
                    if (WXShareUtil.getInstance(AboutUsActivity.this).isWXAppSupportAPI()) {
                        WXShareUtil.getInstance(AboutUsActivity.this).shareUrlToWx("http://share.example/col.jsp?id=106", "欢乐号-让智慧生活简单点",
                                "防丢定位、失物招领、寻人寻物", "http://static.example/static/images/logo_1.png", 2);
                    }
                    break;

                case 4://短信分享
                    // An smsto: URI with no number opens a compose screen with only the body
                    // filled in, so the user picks the recipient.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", "http://share.example/col.jsp?id=106");
                    startActivity(intent);
                    break;

                case 5://粘贴分享
                    // Replaces whatever is on the clipboard with the link as plain text, then
                    // confirms with a toast.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", "http://share.example/col.jsp?id=106");
                    cmb.setPrimaryClip(mClipData);
                    ToastUtils.showShort("已复制到粘贴板");
                    break;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ysxy:
                // WebActivity chooses its page from the web_title extra.
                Intent It = new Intent(AboutUsActivity.this, WebActivity.class);
                It.putExtra("web_title", "ysxy");
                startActivity(It);
                break;
            case R.id.sytk:
                Intent It1 = new Intent(AboutUsActivity.this, WebActivity.class);
                It1.putExtra("web_title", "sytk");
                startActivity(It1);
                break;
            case R.id.app_fx:
                mShareNewDialog.setShareType();
                mShareNewDialog.show();
                break;
            case R.id.rl_version:
                // Visible means initUpdataVersion saw a new version, so the full check runs;
                // hidden or never shown leads to the up-to-date toast.
                if (v_red.getVisibility() == View.VISIBLE) {
                    updateVersionCheck();
                } else {
                    Toasts.showToastConis("当前为最新版本");
                }
                break;
        }
    }

    /**
     * Builds a new VersionManager on each tap, with the fragment manager it needs, and points it
     * at the check-update endpoint with submit=1.
     */
    private void updateVersionCheck() {
        VersionManager versionManager = new VersionManager(this, getSupportFragmentManager());
        versionManager.checkVersionFromServer("/v2/app/checkupdate?submit=1");
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops onNext from reaching v_red after the views are gone; the checks skip
        // the call when the request has already finished.
        if (mVersionSubscription != null && !mVersionSubscription.isUnsubscribed()) {
            mVersionSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
