/*
 * Shows the permission settings layout; it only sets the content view and binds views, and has no
 * logic of its own.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.os.Bundle;

import butterknife.ButterKnife;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;

public class PermissionSettingActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting_layout);
        ButterKnife.bind(this);
    }



}
