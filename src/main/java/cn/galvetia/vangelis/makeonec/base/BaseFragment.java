package cn.galvetia.vangelis.makeonec.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Base of the tab fragments: inflates getLayoutId into mRootView, creates the presenter named by
 * the type argument, and calls onLazyLoad each time the fragment shows until haveLoadedData is
 * set.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {
    protected P mPresenter;
    protected View mRootView;
    protected boolean haveLoadedData;
    protected Activity activity;

    public abstract int getLayoutId();

    public abstract void afterCreated(Bundle savedInstanceState);

    /**
     * Loads the data of the fragment once it shows; runs again on each show while haveLoadedData
     * is false.
     */
    public void onLazyLoad() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            mPresenter = BaseActivity.createPresenter(getClass(), this);
            afterCreated(savedInstanceState);
            initImmersionBar();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!haveLoadedData) {
            onLazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 修改状态栏颜色; fragments that colour it override this.
     */
    public void initImmersionBar() {
    }

    /**
     * The tag the fragment is added under.
     */
    public String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    public void toast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void toWebViewActivity(String url, boolean isAdvertise) {
        BaseActivity.toWebViewActivity(getActivity(), url, isAdvertise);
    }
}
