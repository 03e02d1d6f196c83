/*
 * Shows a web page inside an AgentWeb view, chosen by the HTML_TYPE and HTML_URL intent extras.
 * onCreate only inflates the layout and binds views. The first onResume calls getInfo, which reads
 * the extras, sets the title and builds the AgentWeb into the webContent container, or shows a
 * toast and finishes when the type is missing. After that, lifecycle events are forwarded to the
 * AgentWeb, and the back image and hardware keys step through its history before the screen
 * closes. JavaScript alerts are shown in a confirm dialog whose buttons answer the page.
 */
package cn.galvetia.vangelis.makeonec.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.config.HtmlUrlConfig;
import cn.galvetia.vangelis.makeonec.listener.ConfirmDialogCallBack;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.just.library.AgentWeb;

/**
 *  Html WebView 页面
 */

public class HtmlWebActivity extends BaseActivity {

    @BindView(R.id.webContent)          LinearLayout mWebConent;
    @BindView(R.id.mHtmlTitle)          TextView mTitle;
    @BindView(R.id.mImgBack)            ImageView mImgBack;

    /**
     * Created once by getInfo; it is null until then and stays null when the page type is invalid.
     */
    private AgentWeb mAgentWeb ;
    private String mHtmlTitle;
    /**
     * Holds -1 when the HTML_TYPE extra is absent, and getInfo treats that as an invalid page.
     */
    private int mHtmlType;
    private String mHtmlUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agentweb_layout);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while no AgentWeb exists yet, so the type check and page load happen once and
        // the page keeps its state when the screen comes back.
        if (mAgentWeb == null) {
            getInfo();
        }
        // 页面类型无效时 getInfo 会直接结束页面，此时没有创建 AgentWeb
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when no AgentWeb was built, so finishing early from an invalid type does not
        // reach the web lifecycle.
        super.onDestroy();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @OnClick(R.id.mImgBack)
    void back(){
        // The activity closes only when AgentWeb does not handle the back step itself, for example
        // when there is no page history left.
        if(!mAgentWeb.back()){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first; the default handling runs only when AgentWeb does not
        // consume it.
        return mAgentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private void getInfo(){
        mHtmlType = getIntent().getIntExtra("HTML_TYPE", -1);
        // The title is looked up before the validity check, so it is set even for a type of -1.
        mHtmlTitle = HtmlUrlConfig.getHtmlTitle(this, mHtmlType);

        mHtmlUrl = getIntent().getStringExtra("HTML_URL");

        mTitle.setText(mHtmlTitle);

        if(mHtmlType != -1 ) {
            int mColor = Color.parseColor("#fd9200");

            // An explicit HTML_URL wins. An empty or missing one falls back to the URL configured
            // for the type, e.g. a null extra with type 2 loads HtmlUrlConfig.getHtmlUrl(2).
            String url = TextUtils.isEmpty(mHtmlUrl) ? HtmlUrlConfig.getHtmlUrl(mHtmlType) : mHtmlUrl ;

            // The -1, -1 layout params are MATCH_PARENT for width and height, so the web view
            // fills the container.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(mWebConent, new LinearLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .setIndicatorColor(mColor)
                    .setWebChromeClient(mWebChromeClient)
                    .createAgentWeb()
                    .ready()
                    .go(url);

        }else{
            ToastUtil.getInstance().showToast(105, getString(R.string.html_load_error));
            finish();
        }

    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // Left empty; the default indicator set up in getInfo shows the load progress.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true tells the WebView the alert is handled here. The JsResult must then
            // be answered by confirm or cancel, which the dialog callbacks do; until then the
            // page's script waits.
            MyDialogUtil.showRxSureDialog(HtmlWebActivity.this,
                    getString(R.string.dialog_warning),
                    message,
                    new ConfirmDialogCallBack() {
                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
            return true;
        }
    };

}
