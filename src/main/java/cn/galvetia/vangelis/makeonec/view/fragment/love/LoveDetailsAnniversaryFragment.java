/*
 * Shows the couple-mode anniversary list and keeps it in step with the server through a local
 * database. On every resume it asks LoveModePresenter for the anniversaries, and the results come
 * back through the three IGetAllAnniversaryView callbacks. On success each entity is converted and
 * stored through DBControlPresenter, and then the adapter is refilled from the database. When the
 * presenter calls empty(), the adapter is filled from the database alone, and a failure is only
 * logged. Tapping a row opens AddLoveAnniversaryActivity to edit that anniversary, tapping the
 * header opens it to add a new one, and the back row asks the host activity to switch to the
 * settings fragment.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.love;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.LoveDetailsAnniversaryAdapter;
import cn.galvetia.vangelis.makeonec.component.SpaceItemDecoration;
import cn.galvetia.vangelis.makeonec.enity.db.Anniversary;
import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;
import cn.galvetia.vangelis.makeonec.model.love.IGetAllAnniversaryView;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.LoveModePresenter;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.TimeFormatUtil;
import cn.galvetia.vangelis.makeonec.view.inside.AddLoveAnniversaryActivity;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeDetailsActivity;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 情侣模式-纪念日管理Fragment
 */
public class LoveDetailsAnniversaryFragment extends Fragment implements IGetAllAnniversaryView {

    private static final String TAG = "LoveDetailsAnniversaryFragmentLog";

    @BindView(R.id.love_anniversary_back)
    RelativeLayout mLoveAnniversaryBack;
    @BindView(R.id.love_anniversary_recycler)
    RecyclerView mLoveAnniversaryRecycler;
    @BindView(R.id.header)
    RecyclerViewHeader mHeader;

    private RecyclerView.LayoutManager mLayoutManager;

    private List<Anniversary> mAnniversaries;

    private LoveDetailsAnniversaryAdapter mAnniversaryAdapter;

    private DBControlPresenter mDBControl;
    private LoveModePresenter mLoveModeControl;


    @Override
    public void onResume() {
        // The fetch runs again on each resume, so an anniversary added or edited in
        // AddLoveAnniversaryActivity shows up on return. mLoveModeControl is created in
        // onCreateView, which runs before onResume.
        super.onResume();
        //获得所有纪念日
        mLoveModeControl.getAllAnniversary(1, 1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.item_love_mode_anniversary_layout, container, false);

        ButterKnife.bind(this, v);

        // The order matters. init creates the list and both presenters, initRecyclerView builds
        // the adapter from that list, and initListener needs both the adapter and
        // mLoveModeControl.
        init();
        initRecyclerView();
        initListener();
        return v;
    }

    private void init() {
        mAnniversaries = new ArrayList<>();
        mDBControl = new DBControlPresenter();
        mLoveModeControl = new LoveModePresenter(getActivity());
    }

    private void initListener() {
        mAnniversaryAdapter.setOnItemClickListener(new LoveDetailsAnniversaryAdapter.ItemClickListener() {
            @Override
            public void itemClick(Anniversary anniversary) {
                Intent modifyAnniversary = new Intent(getActivity(), AddLoveAnniversaryActivity.class);
                modifyAnniversary.putExtra("anniversary_id", anniversary.getAID());
                // AddIn false together with anniversary_id opens the activity in edit mode. The
                // header click sends AddIn true and no id.
                modifyAnniversary.putExtra("AddIn", false);
                startActivity(modifyAnniversary);
            }
        });
        // Registers this fragment to receive the results of getAllAnniversary. It is set before
        // onResume issues the first request.
        mLoveModeControl.setGetAllAnniversaryListener(this);
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // The dp_10 resource is converted to a pixel offset and used by SpaceItemDecoration as the
        // gap between rows.
        int itemSpace = (int) getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_10);
        mAnniversaryAdapter = new LoveDetailsAnniversaryAdapter(mAnniversaries);

        mLoveAnniversaryRecycler.addItemDecoration(new SpaceItemDecoration(itemSpace));
        mLoveAnniversaryRecycler.setLayoutManager(mLayoutManager);
        mLoveAnniversaryRecycler.setAdapter(mAnniversaryAdapter);

        // The header is attached only after the recycler already has its layout manager and
        // adapter.
        mHeader.attachTo(mLoveAnniversaryRecycler);
    }


    @OnClick({R.id.love_anniversary_back, R.id.header})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.love_anniversary_back:
                gotoLoveDetailsSettingPage();
                break;
            case R.id.header:
                Intent addAnniversary = new Intent(getActivity(), AddLoveAnniversaryActivity.class);
                addAnniversary.putExtra("AddIn", true);
                startActivity(addAnniversary);
                break;
        }
    }

    /**
     * 前往设置列表界面
     */
    private void gotoLoveDetailsSettingPage() {
        // The cast requires the host to be DoubleModeDetailsActivity; any other host throws
        // ClassCastException.
        DoubleModeDetailsActivity activity = (DoubleModeDetailsActivity) getActivity();
        activity.gotoLoveSettingFragment();
    }

    @Override
    public void getAllAnniversarySuccess(List<AnniversaryEntity> anniversaryEntityList) {
        //获取全部纪念日成功，解析数据
        getAllAnniversarySetView(anniversaryEntityList);
    }

    @Override
    public void getAllAnniversaryFail(String failMsg) {
        // A failure is only logged, so the adapter keeps whatever it showed before.
        MyLogger.customPrintLog(TAG, "getAllAnniversaryFail:"+failMsg);
    }

    @Override
    public void empty() {
        //获得全部纪念日
        mAnniversaries = mDBControl.getAllAnniversary();
        // The same database read as after a successful fetch, without inserting anything first.
        mAnniversaryAdapter.addAllAnniversary(mAnniversaries);
    }

    private void getAllAnniversarySetView(List<AnniversaryEntity> list) {
        for (int i=0; i < list.size(); i++) {
            String anniversaryId = list.get(i).getId();
            String title = list.get(i).getTitle();
            String remindTime = list.get(i).getRemind_time();
            // Appending three zeros turns seconds into milliseconds. For example, "1500000000"
            // becomes "1500000000000" before it is formatted. A null remind_time becomes
            // "null000", and Long.valueOf then throws NumberFormatException.
            remindTime += "000";
            //格式化时间
            String time = TimeFormatUtil.millis2String(Long.valueOf(remindTime));

            // A non-numeric id also throws here, which stops the loop partway and leaves the
            // earlier entries already saved.
            Anniversary anniversary = new Anniversary(Long.valueOf(anniversaryId), title, time);
            //保存数据到本地
            mDBControl.addAnniversary(anniversary);
        }

        //获得全部纪念日
        mAnniversaries = mDBControl.getAllAnniversary();
        // The adapter receives whatever the database holds after the inserts, not the server list
        // itself.
        mAnniversaryAdapter.addAllAnniversary(mAnniversaries);
    }
}
