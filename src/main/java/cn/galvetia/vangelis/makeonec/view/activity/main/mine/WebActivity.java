/*
 * Hosts a WebView whose page is chosen by the "web_title" intent extra: fixed server documents,
 * token-bearing service pages, or a URL passed in "msg_url". onCreate configures the view and its
 * JavaScript bridge in initView, picks the URL and header text in initData, then shows a progress
 * dialog that MyWebViewClient dismisses when a page finishes. The istitle and isAdvertise flags
 * are set per key and can be changed by page titles. They decide whether page titles replace the
 * header and whether back closes the screen or walks web history. Web file pickers are relayed
 * through startActivityForResult and onActivityResult.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.util.LocationHelper;
import cn.galvetia.vangelis.makeonec.view.utils.TitleBar;
import cn.galvetia.vangelis.makeonec.widget.MyJavascriptInterface;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;

public class WebActivity extends AppCompatActivity {
	private MyJavascriptInterface myJavascriptInterface;
	private WebView webView;
	/**
	 * Request code used by every chooser launch and matched in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private ProgressDialog mProgressDialog;

	private String string;
	private TitleBar titleView;

	/**
	 * Latest position reported by the location callback started in initLoad; it stays null until
	 * the first fix arrives.
	 */
	private LatLng currentLoad = null;
	/**
	 * Callback from the most recent chooser request, kept until onActivityResult answers it; its
	 * raw type lets it hold both single-Uri and Uri-array callbacks.
	 */
	private ValueCallback mUploadMessage;

	/**
	 * When true, onReceivedTitle copies general page titles into the header; only the circle key
	 * and the fallback branch set it.
	 */
	private boolean istitle = false;
	/**
	 * When true, back from the header or the key finishes the activity instead of going back in
	 * web history.
	 */
	private boolean isAdvertise = true;
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		webView = findViewById(R.id.webview);
		titleView = findViewById(R.id.web_tv_title);
		myJavascriptInterface = new MyJavascriptInterface(this);
		initView();
		// initView must come before initData. Settings, the chrome client and the JavaScript
		// interface are set before loadUrl, and the progress dialog shown below is created there.
		initData();
		initLoad();
		if(mProgressDialog != null){
			mProgressDialog.show();
		}
	}

	private void initLoad() {
		LocationHelper.getInstance().location(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				currentLoad = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
			}
		});
	}


	private void initData() {
		// The extra must be present, since every branch below calls equals on it.
		string = getIntent().getStringExtra("web_title");
		Log.e("111111111111", string);
		if(string.equals("ysxy")){
			isAdvertise = false;
			titleView.setTitle("隐私协议");
			webView.loadUrl("http://api.web.example//v2/Document/index?tag=PRIVACY");
		}else if(string.equals("sytk")){
			isAdvertise = false;
			titleView.setTitle("使用条款");
			webView.loadUrl("http://api.web.example//v2/Document/index?tag=USE");
		}else if(string.equals("vent")){
			isAdvertise = false;
			titleView.setTitle("意见反馈");
			SPUtils spUtils = SPUtils.getInstance();
			spUtils.getString("key_token");
			String token = LoginModel.getToken();
			String url = "http://api.web.example//v2/feedback?accessToken=" + token ;
			webView.loadUrl(url);
		}else if(string.equals("sysm")){
            isAdvertise = false;
            titleView.setTitle("使用说明");
            String token = LoginModel.getToken();
            String ursl = "http://api.web.example//v2/Instructions/index"  +"?accessToken="+ token;
            webView.loadUrl(ursl);
        }else if(string.equals("xrxw")){
			isAdvertise = false;
			titleView.setTitle("寻人寻物");
			String token = LoginModel.getToken();
			// Signature for the lost-and-found page: seconds since the epoch are appended to the
			// token and hashed with MD5 to a hex string. Example: token "abc" at second 100 hashes
			// "abc100"; the timestamp, sign and token all go in the query.
			long timestamp = System.currentTimeMillis() / 1000;
			String sourceStr = token + timestamp;
			String sign = EncryptUtils.encryptMD5ToString(sourceStr);
			String url = "http://api.web.example//v2/xunren_url" + "?timestamp=" + timestamp + "&sign="+ sign + "&token=" +token;
			webView.loadUrl(url);
		}else if(string.equals("yhxy")){
			isAdvertise = false;
			titleView.setTitle("用户协议");
            webView.loadUrl("http://api.web.example//v2/Document/index?tag=USE");
		}else if(string.equals("publish")){
			isAdvertise = false;
			titleView.setTitle("一键发布");
			SPUtils spUtils = SPUtils.getInstance();
			spUtils.getString("key_token");
			String token = LoginModel.getToken();
			// mac comes straight from the intent; if it is absent, string concatenation puts the
			// text null into the query.
			String mac = getIntent().getStringExtra("mac");
			String url = "http://api.web.example//v2/lostfound/quickAddPublish" + "?token=" + token + "&mac=" + mac;
			webView.loadUrl(url);
		}else if(string.equals("msg_content")){
			isAdvertise = true;
			titleView.setTitle("消息详情");
			String msgUrl = getIntent().getStringExtra("msg_url");
			webView.loadUrl(msgUrl);
			Log.e("msgUrl", "msgUrl:"+msgUrl);
		}else if(string.equals("circle")){
			isAdvertise = false;
			// The token is joined with "&", so msg_url must already carry a query string; page
			// titles fill the header because istitle is set.
			String msgUrl = getIntent().getStringExtra("msg_url") +"&token="+ LoginModel.getToken();
			webView.loadUrl(msgUrl);
			istitle = true;
		}else if(string.equals("device_cz")){
			isAdvertise = false;
			titleView.setTitle("充值");
			String mac = getIntent().getStringExtra("device_mac");
			String url ="http://api.web.example/recharge/index.php" +"?mac=" + mac;
			webView.loadUrl(url);
		}else if(string.equals("device_senior_fuc")){
			isAdvertise = false;
			titleView.setTitle("高级功能");
			String mac = getIntent().getStringExtra("device_mac");
			String token = LoginModel.getToken();
			String url = "http://api.web.example//v2/device/laboratory" + "?mac=" + mac + "&token=" + token;
			webView.loadUrl(url);
		}
		else{
			// Any unknown key loads msg_url unchanged, puts page titles in the header and makes
			// back close the screen.
			isAdvertise = true;
			String msgUrl = getIntent().getStringExtra("msg_url");
			webView.loadUrl(msgUrl);
			Log.e("msgUrl", "msgUrl:"+msgUrl);
			istitle = true;
		}
		webView.setWebViewClient(new MyWebViewClient());


	}

	private void initView() {
		titleView.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header back goes back in history only when there is history and isAdvertise is
				// false; otherwise it closes the screen.
				if(webView.canGoBack()){
					if (isAdvertise) {
						WebActivity.this.finish();
					}else {
						webView.goBack();
					}

				}else{
					finish();
				}
			}
		});
		// Remote debugging of page content is turned on only for debuggable builds.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		webView.setWebChromeClient(new WebChromeClientImpl());
		WebSettings webSettings = webView.getSettings();
		//步骤1. 允许使用js
		webSettings.setJavaScriptEnabled(true);
		//步骤2. 允许js打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//自适应屏幕
		webSettings.setSupportZoom(true);
		//设置内置的缩放控件
		webSettings.setBuiltInZoomControls(true);
		//使它不显示缩放工具
		webSettings.setDisplayZoomControls(false);
		// Cached copies are used even when expired; the cache is emptied further down, so the
		// first load still goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置 缓存模式
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()
		webSettings.setLoadsImagesAutomatically(true); // 设置自动加载图片
		webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
		//打开本地缓存
		webSettings.setDomStorageEnabled(true);
		// 步骤3. webview绑定js接口,同时指定映射接口的对象名
		webView.addJavascriptInterface(myJavascriptInterface, "android");

		//清理WebView缓存数据
		webView.clearCache(true);

		// Created here, shown at the end of onCreate and dismissed in
		// MyWebViewClient.onPageFinished.
		mProgressDialog = ProgressDialog.initGrayDialog(this);
		mProgressDialog.setMessage("");
	}

	@Override
	protected void onActivityResult( int requestCode,  int resultCode, @Nullable  Intent data) {
		// A cancelled pick or missing data delivers null; otherwise the picked Uri is wrapped in a
		// one-element array. The callback is then dropped so the next chooser request starts
		// fresh.
		if (requestCode == FILECHOOSER_RESULTCODE) {

			if (null == mUploadMessage) return;

			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			Log.e("uri","-------------result:" + result);
			mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
			mUploadMessage = null;
		}
	}

	class WebChromeClientImpl extends WebChromeClient {

		@Override
		public boolean onJsAlert( WebView view,  String url,
				 String message,  JsResult result) {
			// Shows the page's alert text in a dialog that cannot be cancelled and whose button
			// only dismisses it; returning true tells the WebView the alert was handled here.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
			// 不需要绑定按键事件
			// 禁止响应按back键的事件

			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
			return true;
		}


		public void openFileChooser(ValueCallback uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}


		/**
		 * fileChooserParams is ignored, so only images are offered; returning true commits to
		 * answering filePathCallback, which onActivityResult does.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
										 WebChromeClient.FileChooserParams fileChooserParams) {
			mUploadMessage = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		@Override
		public void onReceivedTitle( WebView view,  String title) {
			// Titles that are null or contained in the current URL are skipped. The lost-and-found
			// titles are shown whatever istitle says, with "发布" shown as "一键发布". Any other title
			// is shown only when istitle is set, and the title "使用说明" also turns isAdvertise off
			// so back then walks history.
			if (title != null && !view.getUrl().contains(title)) {
				if (title.equals("寻人") || title.equals("寻物") || title.equals("寻宠") || title.equals("寻失主") || title.equals("发布")) {
					if (title.equals("发布")) {
						titleView.setTitle("一键发布");
					}else {
						titleView.setTitle(title);
					}
				}else {
					if (istitle) {
						titleView.setTitle(title);
						if(title.equals("使用说明")){
							isAdvertise = false;
						}
					}
				}

			}
			super.onReceivedTitle(view, title);//最好加上父类的处理
		}
	}
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading( WebView view,  String url) {
			Log.e("tttt", "从定向URL：" + url);
			try {
				// Schemes other than http and https are passed to whichever app handles them
				// through ACTION_VIEW, and returning true keeps the WebView from loading them. If
				// starting the activity throws, for example when no app matches, true is still
				// returned and the current page stays.
				if (!(url.startsWith("http:") || url.startsWith("https:"))) {
					//如果不是以http或https开头，也就是不是web网页链接，就开始判断是否可以找到app打开
					Log.e("tttt","从定向了，打开APP");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
			} catch (Exception exception) {
				return true;
			}
			// http and https links fall through to the default, which lets the WebView load them
			// itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown order: the page is replaced with empty content and history is cleared, the view
		// is detached from its parent, and only then is it destroyed and released.
		if (webView != null) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();

			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public  boolean onKeyDown( int keyCode,  KeyEvent event) {
		// With isAdvertise set, back finishes the activity and still passes the event to super.
		// Otherwise back goes back in history and consumes the event when there is history; any
		// other key, or back with no history, goes to super.
		if (isAdvertise && keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}else {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {   //点击返回按钮的时候判断有没有上一页
				webView.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
