/*
 * Lets the user pick one of three device kinds and opens SearchDeviceActivity with a matching
 * "Type" extra of 4, 3 or 2. Each choice finishes this screen after starting the search, so going
 * back from the search does not return here.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;

/**
 * 内容摘要 选择设备类型
 */

public class ChooseThreeTypeActivity extends BaseActivity {

    @BindView(R.id.three_type_back)
    RelativeLayout mThreeTypeBack;
    @BindView(R.id.three_type_three_lost)
    LinearLayout mThreeTypeThreeLost;
    @BindView(R.id.three_type_lover)
    LinearLayout mThreeTypeLover;
    @BindView(R.id.three_type_kids)
    LinearLayout mThreeTypeKids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choose_type_layout);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.three_type_back, R.id.three_type_three_lost, R.id.three_type_lover,
            R.id.three_type_kids})
    public void onViewClicked(View view) {
        // Built separately in each branch; the back branch never assigns it.
        Intent mIntent;
        switch (view.getId()) {
            case R.id.three_type_back:
                this.finish();
                break;
            case R.id.three_type_three_lost:
                mIntent = new Intent(this, SearchDeviceActivity.class);
                mIntent.putExtra("Type", 4);
                this.startActivity(mIntent);
                // Calling finish after startActivity removes this chooser from the back stack.
                finish();
                break;
            case R.id.three_type_lover:
                mIntent = new Intent(this, SearchDeviceActivity.class);
                mIntent.putExtra("Type", 3);
                this.startActivity(mIntent);
                finish();
                break;
            case R.id.three_type_kids:
                mIntent = new Intent(this, SearchDeviceActivity.class);
                // Type 2 is the same child type that ChildBindActivity sends as "2" when binding.
                mIntent.putExtra("Type", 2);
                this.startActivity(mIntent);
                finish();
                break;
        }
    }
}
