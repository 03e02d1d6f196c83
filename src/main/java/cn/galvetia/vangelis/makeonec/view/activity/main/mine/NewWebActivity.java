/*
 * Opens a bundled HTML asset in a JsBridge web view with JavaScript, DOM storage and database
 * storage switched on. Bridge messages without a registered handler go to DefaultHandler, and a
 * PersonalJs object bound to this activity is exposed to the page under the name "test".
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.widget.PersonalJs;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class NewWebActivity extends AppCompatActivity  {

	private BridgeWebView web;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_web);
		web = (BridgeWebView) findViewById(R.id.web);
		web.getSettings().setTextZoom(100);//设置文字不随系统大小变化
		// The cache is cleared before any load, so the asset page starts without cached resources.
		web.clearCache(true);
		web.setDefaultHandler(new DefaultHandler());
		web.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		//打开本地缓存
		web.getSettings().setDatabaseEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Added before loadUrl so the interface is already injected when the page's scripts run.
		web.addJavascriptInterface(new PersonalJs(this),"test");
		web.loadUrl("file:///android_asset/test.html");

	}
}
