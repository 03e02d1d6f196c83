/*
 * Shows one group of default device photos in a three-column grid and passes the photo the user
 * picks up to the host activity. newInstance stores the group under "key_data", and afterCreated
 * reads it back to build the adapter. onAttach requires the host to implement OnItemClickListner.
 * Adapter clicks reach onItemClick, which forwards the bean to that host.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.main.device.PhotoChooseAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseFragment;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceDefaultPhotoGroup;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 类描述 :   图片选择设置
 */
public class PhotoChooseFragment extends BaseFragment implements PhotoChooseAdapter.OnItemClickListner {

    private RecyclerView mRecyclerView;
    private OnItemClickListner onItemClickListner;

    public static final String TAG_FAMILY = "family";
    public static final String TAG_PETS = "pets";
    public static final String TAG_OBJ = "obj";

    private DeviceDefaultPhotoGroup data;
    private PhotoChooseAdapter mAdapter;

    /**
     * Create instances through this method. afterCreated reads the arguments without a null check,
     * so a fragment made with the plain constructor would throw there.
     */
    public static PhotoChooseFragment newInstance(DeviceDefaultPhotoGroup data) {
        Bundle bundle = new Bundle();
        PhotoChooseFragment fragment = new PhotoChooseFragment();
        bundle.putParcelable("key_data", data);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void afterCreated(Bundle savedInstanceState) {
        mRecyclerView = mRootView.findViewById(R.id.rv_device_photo_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The group must be present and its content is given to the adapter as is. A null group
        // throws on getContent.
        data = getArguments().getParcelable("key_data");
        mRecyclerView.setAdapter(mAdapter = new PhotoChooseAdapter(getActivity(),data.getContent()));
        mAdapter.setOnItemClickListner(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time with a clear
            // message, rather than at the first click.
            onItemClickListner = (OnItemClickListner) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(context + " must implements " + OnItemClickListner.class.getName());
        }
    }

    @Override
    public void initImmersionBar() {//修改状态栏颜色
        // The status bar does not fit system windows, uses statusBarColor and keeps light icons.
        ImmersionBar
                .with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.statusBarColor)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_obj_photo_choose;
    }

    @Override
    public void onItemClick(DeviceDefaultPhotoGroup.DeviceDefaultPhotoBean bean) {
        // The listener is set in onAttach, which runs before the view is built, so it exists by
        // the time any click arrives.
        onItemClickListner.onItemClick(bean);
    }

    public interface OnItemClickListner {
        void onItemClick(DeviceDefaultPhotoGroup.DeviceDefaultPhotoBean bean);
    }
}
