/*
 * Runs a circle screen made of a banner, a row of navigation entries, a paged list of posts and an
 * embedded web page, all filled on the first lazy load. onLazyLoad asks the presenter for
 * navigation types, banners and page 1 of content, and loads a signed page into the WebView. The
 * presenter answers through addNavigations, listAdvertise and listContent. pageNo is shared by the
 * paging callbacks and listContent: refresh resets it to 1 so the next result replaces the list,
 * and load-more raises it so the result is appended. Taps on banners, list items and navigation
 * entries open web pages, and the message area reads and clears the unread count held by
 * MainActivity.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.circle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.main.device.CircleAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseFragment;
import cn.galvetia.vangelis.makeonec.contract.main.circle.CircleContract;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleNavigationBean;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.presenter.main.circle.CirclePresenter;
import cn.galvetia.vangelis.makeonec.util.GlideUtils;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MessageActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.widget.BannerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment<CirclePresenter> implements CircleContract.View,
        BannerView.OnItemClickListner, XRecyclerView.LoadingListener , BaseRecycleViewAdapter.OnItemClickListner<CircleBean>, View.OnClickListener {
    public static final String TAG = CircleFragment.class.getSimpleName();

    private BannerView mBannerView;
    private XRecyclerView srvContent;
    private LinearLayout mRgNavigation;
    private CircleAdapter mAdapter;
    private TextView countView;
    private WebView webView;
    /**
     * Page last requested. While it is 1, the next listContent result replaces the list instead of
     * extending it.
     */
    private int pageNo;
    /**
     * These two flags are set by the banner and type callbacks, so haveLoadedData turns true only
     * once both have arrived, in either order.
     */
    private boolean haveLoadedBanner ;
    private boolean haveLoadedType ;

    public static CircleFragment newInstance() {
        Bundle args = new Bundle();
        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    public void afterCreated(Bundle savedInstanceState) {
        mRgNavigation = mRootView.findViewById(R.id.rg_navigation);
        mBannerView = mRootView.findViewById(R.id.afiv_advertise);
        srvContent = mRootView.findViewById(R.id.srv_content);
        countView = mRootView.findViewById(R.id.tv_msg_count);
        // The whole message area is the click target, and onClick dispatches on its id.
        mRootView.findViewById(R.id.rl_msg).setOnClickListener(this);
        mAdapter = new CircleAdapter(getContext());
        srvContent.setAdapter(mAdapter);
        srvContent.setLoadingListener(this);
        srvContent.setPullRefreshEnabled(true);
        mBannerView.setOnItemClickListner(this);
        mAdapter.setOnItemClickListner(this);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        mPresenter.fetchCircleType();
        mPresenter.listBanner("2");
        // The assignment inside the call resets paging, so the matching listContent clears any old
        // rows first.
        mPresenter.listCicleContent(pageNo = 1);
        webView =  mRootView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        webSettings.setDomStorageEnabled(true);//支持DOM存储

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回false，由WebView自行加载
                return false;
            }
        });
        //要加载的URL地址
        String sign = LoginModel.getToken();
        long time = System.currentTimeMillis() / 1000 ;//以秒为单位
        String Zhiliao_url = "https://api.app.example//v2/zhiliao_url";
        // The sign is the MD5 hex of the token followed by the seconds timestamp; for example,
        // with time 5 the string hashed is the token with "5" appended. The token itself is also
        // sent as its own parameter.
        String url = Zhiliao_url+"?timestamp="+time+"&sign="+ EncryptUtils.encryptMD5ToString(sign+time)+"&token="+sign;

        webView.loadUrl(url);
    }


    @Override
    public void onResume() {
        // The badge is refreshed from the host's count on every resume, which needs the host to be
        // MainActivity for the cast to succeed.
        super.onResume();
        //设置消息角标数
        setMessageNum(((MainActivity) activity).getUnReadMsgCountNum());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_msg:
                ((MainActivity) activity).setUnReadMsgCountNum(0);
                // The host count is zeroed before leaving, so when this fragment resumes after the
                // message screen the badge is hidden.
                toMessage();
                break;
        }
    }

    private void toMessage() {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        startActivity(intent);
    }


    private void addNavigation(final CircleNavigationBean bean) {
        // The view is inflated against mRgNavigation without attaching it, then its params are
        // replaced by wrap_content ones with a 14dp left margin so the entries are spaced along
        // the row.
        LinearLayout childView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_navigation, mRgNavigation, false);
        ImageView iconView = childView.findViewById(R.id.iv_icon);
        TextView tv =  childView.findViewById(R.id.tv_content);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ConvertUtils.dp2px(14);
        childView.setLayoutParams(layoutParams);
        tv.setText(bean.getName());
        GlideUtils.loadPicture(iconView,bean.getIcon(),0,0, 0);
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final bean is captured, so each entry opens its own url in WebActivity.
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("web_title","circle");
                intent.putExtra("msg_url",bean.getUrl());
                startActivity(intent);
            }
        });
        mRgNavigation.addView(childView);

    }

    @Override
    public void addNavigations(ArrayList<CircleNavigationBean> data) {
        haveLoadedType = true ;
        // The flag becomes true here only if the banner callback already ran; listAdvertise does
        // the mirror check.
        haveLoadedData = haveLoadedBanner;
        for (CircleNavigationBean bean : data) {
            addNavigation(bean);
        }
    }

    @Override
    public void listAdvertise(List<BannerBean> data) {
        haveLoadedBanner = true ;
        haveLoadedData = haveLoadedType ;
        mBannerView.setData(data);
    }

    @Override
    public void listContent(ArrayList<CircleBean> data) {
        // Page 1 means a first load or a refresh, so old rows are dropped before adding; any later
        // page appends. refreshComplete ends the pull indicator in both cases.
        if (pageNo == 1) mAdapter.clearData();
        mAdapter.addData(data);
        srvContent.refreshComplete();
    }

    @Override
    public void onItemClick(BannerBean data) {
        toWebViewActivity(data.getJumpUrl(),true);
    }

    @Override
    public void onRefresh() {
        mPresenter.listCicleContent(pageNo = 1);
    }

    @Override
    public void onLoadMore() {
        // The pre-increment requests the next page: after page 1, each pull-up fetches 2, then 3,
        // and so on.
        mPresenter.listCicleContent(++pageNo);
        Log.e("--------------page",pageNo+"");
    }

    @Override
    public void onItemClick(CircleBean data) {
        toWebViewActivity(data.getUrl(),true);
    }

    public void setMessageNum(int num) {
        // A count of zero hides the badge entirely; any other count is shown as its decimal text.
        if (num == 0) {
            countView.setVisibility(View.GONE);
        }else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(num));
        }
    }
}
