/*
 * The couple-mode settings list. Each of its four rows is routed through onViewClicked to a
 * navigation method. Three of those methods ask the hosting DoubleModeDetailsActivity to switch
 * page: anniversaries, device settings or position. The bind-lover row starts LoveProfileActivity
 * instead. The fragment keeps no state beyond its bound views.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.love;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.inside.LoveProfileActivity;

/**
 * 情侣模式-设置列表Fragment
 */
public class LoveDetailsSettingFragment extends Fragment {

    @BindView(R.id.love_details_check_position)
    RelativeLayout mLoveDetailsCheckPosition;
    @BindView(R.id.love_details_anniversary)
    RelativeLayout mLoveDetailsAnniversary;
    @BindView(R.id.love_details_bind_lover)
    RelativeLayout mLoveDetailsBindLover;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_love_details_setting, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick({R.id.love_details_check_position, R.id.love_details_anniversary,
            R.id.love_details_bind_lover, R.id.love_details_device_settings})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.love_details_check_position:
                gotoLocationPage();
                break;
            case R.id.love_details_anniversary:
                gotoAnniversaryPage();
                break;
            case R.id.love_details_bind_lover:
                gotoBindLoverPage();
                break;
            case R.id.love_details_device_settings:
                gotoDeviceSettingsPage();
                break;
        }
    }

    /**
     * 前往纪念日管理界面
     */
    private void gotoAnniversaryPage() {
        // The cast requires the host activity to be DoubleModeDetailsActivity, otherwise it throws
        // ClassCastException. The same holds for the device and position methods below.
        DoubleModeDetailsActivity activity = (DoubleModeDetailsActivity) getActivity();
        activity.gotoAnniversaryFragment();
    }

    /**
     * 前往我的设备界面
     */
    private void gotoDeviceSettingsPage() {
        DoubleModeDetailsActivity activity = (DoubleModeDetailsActivity) getActivity();
        activity.gotoDevicesSettingFragment();
    }

    /**
     * 前往情侣配置界面
     */
    private void gotoBindLoverPage() {
        // Unlike the other rows, this one starts a separate activity instead of switching the
        // host's page, so it does not depend on the host's type.
        Intent bindLoverIntent = new Intent(getActivity(), LoveProfileActivity.class);
        getActivity().startActivity(bindLoverIntent);
    }

    /**
     * 前往位置查看界面
     */
    private void gotoLocationPage() {
        // The position page is reached through the host as well, so what it opens is decided in
        // DoubleModeDetailsActivity.gotoPositionPage.
        DoubleModeDetailsActivity activity = (DoubleModeDetailsActivity) getActivity();
        activity.gotoPositionPage();
    }
}
