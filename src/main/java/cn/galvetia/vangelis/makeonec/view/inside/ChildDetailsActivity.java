/*
 * Shows the child details layout and has no behavior beyond setting its content view.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.os.Bundle;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;

/**
 * 内容摘要 儿童详情
 */

public class ChildDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kids_mode_details_layout);
    }
}
