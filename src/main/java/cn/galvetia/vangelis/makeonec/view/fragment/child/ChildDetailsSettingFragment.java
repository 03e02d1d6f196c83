/*
 * Shows the four setting rows of a child's detail page and routes taps on them. The profile row
 * opens ChildProfileActivity, while the position and device-settings rows call back into the
 * hosting DoubleModeDetailsActivity, which therefore must be the fragment's activity.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.child;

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
import cn.galvetia.vangelis.makeonec.view.inside.ChildProfileActivity;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeDetailsActivity;

/**
 * 儿童详情每个项目的实现fragment
 */

public class ChildDetailsSettingFragment extends Fragment {
    /**
     * Filled by ButterKnife.bind in onCreateView; null before the view is created.
     */
    @BindView(R.id.kids_details_position)
    RelativeLayout mChildDetailsPosition;
    @BindView(R.id.kids_details_share_position)
    RelativeLayout mChildDetailsSharePosition;
    @BindView(R.id.kids_details_device_settings)
    RelativeLayout mChildDetailsDeviceSettings;
    @BindView(R.id.kids_details_add_profile)
    RelativeLayout mChildDetailsAddProfile;

    /**
     * A public empty constructor lets the framework re-create the fragment on its own, for example
     * after a configuration change.
     */
    public ChildDetailsSettingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.item_kids_details_setting, container, false);
        ButterKnife.bind(this, content);
        return content;
    }

    /**
     * All four rows are bound here, but the switch has no case for kids_details_share_position, so
     * a tap on it reaches default and does nothing.
     */
    @OnClick({R.id.kids_details_position, R.id.kids_details_add_profile, R.id.kids_details_share_position, R.id.kids_details_device_settings})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.kids_details_position:
                gotoLocationPage();
                break;
            case R.id.kids_details_add_profile:
                gotoChildProfilePage();
                break;
            case R.id.kids_details_device_settings:
                gotoDeviceSettingsPage();
            default:
                break;
        }
    }

    private void gotoChildProfilePage() {
        getActivity().startActivity(new Intent(getActivity(), ChildProfileActivity.class));
    }

    private void gotoDeviceSettingsPage() {
        // The cast throws ClassCastException if the host is any other activity, and getActivity()
        // returns null once the fragment is detached.
        DoubleModeDetailsActivity doubleMode = (DoubleModeDetailsActivity) getActivity();
        doubleMode.gotoDevicesSettingFragment();
    }

    private void gotoLocationPage() {
        DoubleModeDetailsActivity doubleMode = (DoubleModeDetailsActivity) getActivity();
        doubleMode.gotoPositionPage();
    }
}
