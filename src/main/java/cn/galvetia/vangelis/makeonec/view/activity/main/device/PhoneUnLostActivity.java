/*
 * Shows four fixed phone alarm modes (pocket, desk, charging and distance) built in code, and
 * shows a toast with the mode's name when one is tapped. onCreate has to call initView before
 * initData, because initData hands the list to the adapter that initRecycler creates.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.main.device.PhoneUnLostAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.entity.main.phone.PhoneUnLostBean;
import cn.galvetia.vangelis.makeonec.util.Toasts;

import java.util.ArrayList;
import java.util.List;

public class PhoneUnLostActivity extends BaseActivity {

    private RecyclerView ryl_view;// 列表
    private PhoneUnLostAdapter mPhoneUnLostAdapter;
    private List<PhoneUnLostBean> mPhoneUnLostBeanList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_unlost);
        initView();
        initData();
    }

    /**
     * Each call appends four more entries, since the list is never cleared. Calling it twice would
     * show every mode twice.
     */
    private void initData() {
        if(mPhoneUnLostBeanList == null){
            mPhoneUnLostBeanList = new ArrayList<>();
        }
        PhoneUnLostBean phoneUnLostBean = new PhoneUnLostBean();
        phoneUnLostBean.setDescribe("当手机被他人拿出口袋警报响起");
        phoneUnLostBean.setTitle("口袋模式");
        phoneUnLostBean.setImg_url(R.mipmap.kdms);
        phoneUnLostBean.setType(PhoneUnLostBean.KDMS);
        mPhoneUnLostBeanList.add(phoneUnLostBean);

        PhoneUnLostBean phoneUnLostBean1 = new PhoneUnLostBean();
        phoneUnLostBean1.setDescribe("当手机被移动时会立刻发出警报");
        phoneUnLostBean1.setTitle("桌面模式");
        phoneUnLostBean1.setImg_url(R.mipmap.zmms);
        phoneUnLostBean1.setType(PhoneUnLostBean.ZMMS);
        mPhoneUnLostBeanList.add(phoneUnLostBean1);

        PhoneUnLostBean phoneUnLostBean2 = new PhoneUnLostBean();
        phoneUnLostBean2.setDescribe("当手机充电被拔时立刻发出警报");
        phoneUnLostBean2.setTitle("充电模式");
        phoneUnLostBean2.setImg_url(R.mipmap.cdms);
        phoneUnLostBean2.setType(PhoneUnLostBean.CDMS);
        mPhoneUnLostBeanList.add(phoneUnLostBean2);

        PhoneUnLostBean phoneUnLostBean3 = new PhoneUnLostBean();
        phoneUnLostBean3.setDescribe("当手机离开设备范围时发出报警");
        phoneUnLostBean3.setTitle("距离模式");
        phoneUnLostBean3.setImg_url(R.mipmap.jlms);
        phoneUnLostBean3.setType(PhoneUnLostBean.JLMS);
        mPhoneUnLostBeanList.add(phoneUnLostBean3);

        // This depends on mPhoneUnLostAdapter having been created by initRecycler during initView.
        mPhoneUnLostAdapter.resetData(mPhoneUnLostBeanList);
    }

    private void initView() {
        ryl_view = findViewById(R.id.ryl_view);
        // ryl_view must be looked up first because initRecycler sets its layout manager and
        // adapter.
        initRecycler();
    }

    private void initRecycler() {
        mPhoneUnLostAdapter = new PhoneUnLostAdapter(this);
        mPhoneUnLostAdapter.setmOnClickListenter(mType -> {
            // The callback switches on type values 1 to 4. Any other value does nothing.
            switch (mType){
                case 1:
                    Toasts.showToastConis("口袋模式");
                    break;
                case 2:
                    Toasts.showToastConis("桌面模式");
                    break;
                case 3:
                    Toasts.showToastConis("充电模式");
                    break;
                case 4:
                    Toasts.showToastConis("距离模式");
                    break;
                default:
                    break;
            }
        });
        ryl_view.setLayoutManager(new LinearLayoutManager(this));
        ryl_view.setAdapter(mPhoneUnLostAdapter);
    }

    public void onTitleRightClick(View view) {
        // The right title action only shows a toast.
        Toasts.showToastConis("右边点击");
    }

}
