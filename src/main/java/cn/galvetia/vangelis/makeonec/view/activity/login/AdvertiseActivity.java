package cn.galvetia.vangelis.makeonec.view.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.common.AdvertiseContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.presenter.common.AdvertisePresenter;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告页: shown by SplashActivity on the first start and whenever a newer advertise version is
 * stored. One PagerFragment per advertisement image; a tap moves to the next page, and a tap on
 * the last page or on skip goes on to the main or login screen, as the splash would.
 */
public class AdvertiseActivity extends BaseActivity<AdvertisePresenter> implements AdvertiseContract.View,
        PagerFragment.OnPagerFragmentClickListner {
    /**
     * Place of the start advertisements in /v2/adv/get_list. The tree names only the places of
     * the device list ("0"), the device search ("1"), the circle ("2") and the family members
     * ("17").
     */
    private static final String ADVERTISE_PLACE = "3";

    private ViewPager mViewPager;
    private List<Fragment> mPages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        mViewPager = (ViewPager) findViewById(R.id.vp_advertise);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }
        });
        mPresenter.listAdvertise(ADVERTISE_PLACE);
    }

    /**
     * Without any advertisement there is nothing to show, so the user goes on at once.
     */
    @Override
    public void listAdvertise(ArrayList<AdvertiseBean> data) {
        for (AdvertiseBean bean : data) {
            mPages.add(PagerFragment.newInstance(Uri.parse(bean.getFaceImg())));
        }
        if (mPages.isEmpty()) {
            goOn();
            return;
        }
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPagerClicked() {
        int next = mViewPager.getCurrentItem() + 1;
        if (next < mPages.size()) {
            mViewPager.setCurrentItem(next);
        } else {
            goOn();
        }
    }

    public void onSkipClick(View view) {
        goOn();
    }

    /**
     * Marks the pages as seen (no longer the first start, and the stored advertise version as the
     * latest shown), then opens the main screen for a stored login, else the login screen.
     */
    private void goOn() {
        SPUtils.getInstance().put("key_first_start", false);
        SPUtils.getInstance().put("key_latest_advertise_version_code",
                SPUtils.getInstance().getInt("key_advertise_version"));
        if (LoginModel.getUserInfoEnity() != null)
            startActivity(new Intent(this, MainActivity.class));
        else
            startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected boolean shouldUseImmersionBar() {
        return false;
    }
}
