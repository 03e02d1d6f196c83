/*
 * Binds SelectWifiBean entries to item_common_location_list rows, showing the position name, the
 * Wi-Fi name, an open switch and an icon. The icon is chosen from the row's open flag together
 * with two adapter-wide values, the WorkingModeBean and spuid. convert reads both at bind time, so
 * rows already bound only change after they are bound again. Edit, switch and delete actions all
 * go to one onClickListenter, along with the holder's current adapter position.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.AbstractBaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;

import com.suke.widget.SwitchButton;

public class CommonLocationListAdapter extends AbstractBaseRecycleViewAdapter<SelectWifiBean> {

    /**
     * There is one listener per adapter. While it is null, taps and switch changes are ignored.
     */
    private onClickListenter mOnClickListenter = null;
    private Context mContext;
    /**
     * A product id compared in isCW. The empty default makes isCW false, so open rows get the bz
     * icon.
     */
    private String spuid = "";


    /**
     * When this is null, every open row gets the cw icon whatever spuid is.
     */
    private WorkingModeBean mWorkingModeBean;


    public String getSpuid() {
        return spuid;
    }

    public void setSpuid(String spuid) {
        this.spuid = spuid;
    }

    public WorkingModeBean getEmergencyLocationBean() {
        return mWorkingModeBean;
    }

    public void setEmergencyLocationBean(WorkingModeBean emergencyLocationBean) {
        this.mWorkingModeBean = emergencyLocationBean;
    }

    public CommonLocationListAdapter(Context context) {
        super(context, R.layout.item_common_location_list);
        this.mContext = context;
    }

    @Override
    public void convert(final BaseRecycleViewAdapter.ViewHolder viewHolder, SelectWifiBean mDevice) {

        SwitchButton sw_open = (SwitchButton) viewHolder.findViewById(R.id.sw_open);
        ImageView img_wifi_icon = (ImageView) viewHolder.findViewById(R.id.img_wifi_icon);
        TextView tv_name = (TextView) viewHolder.findViewById(R.id.tv_name);
        TextView tv_wifi_name = (TextView) viewHolder.findViewById(R.id.tv_wifi_name);
        TextView tv_edit = (TextView) viewHolder.findViewById(R.id.tv_edit);
        TextView tv_delete = (TextView) viewHolder.findViewById(R.id.tv_delete);

        tv_name.setText(mDevice.getPosition_name());
        tv_wifi_name.setText(mDevice.getMain_wifi_name());
        // An is_open of "1" means enabled. The value must be non-null, since equals is called on
        // it. With the effect off, setChecked does not call the listener of an earlier bind.
        sw_open.setEnableEffect(false);
        sw_open.setChecked(mDevice.getIs_open().equals("1"));
        sw_open.setEnableEffect(true);

        // Closed rows always get the h icon. Open rows go by the working mode: mode "0" gives cw
        // or bz by isCW, and mode "1" gives jj when open_in_time is "0" and cw or bz otherwise.
        // Other modes set no icon in this method.
        if (!mDevice.getIs_open().equals("1")) {
            img_wifi_icon.setImageResource(R.mipmap.h_common_location);
        } else {
            if (mWorkingModeBean != null) {
                // getMode and getOpen_in_time must be non-null, since equals is called on them.
                if (mWorkingModeBean.getMode().equals("0")) {
                    if (isCW()) {
                        img_wifi_icon.setImageResource(R.mipmap.cw_common_location);
                    } else {
                        img_wifi_icon.setImageResource(R.mipmap.bz_common_location);
                    }
                } else if (mWorkingModeBean.getMode().equals("1")) {
                    if (mWorkingModeBean.getOpen_in_time().equals("0")) {
                        img_wifi_icon.setImageResource(R.mipmap.jj_common_location);
                    } else {
                        if (isCW()) {
                            img_wifi_icon.setImageResource(R.mipmap.cw_common_location);
                        } else {
                            img_wifi_icon.setImageResource(R.mipmap.bz_common_location);
                        }
                    }
                }
            } else {
                img_wifi_icon.setImageResource(R.mipmap.cw_common_location);
            }
        }
        // The listeners are replaced on every bind, and the position is read when the tap happens,
        // not when the row is bound. This keeps it right after items move, but it can be
        // RecyclerView.NO_POSITION (-1) if the row is no longer bound to an item.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListenter != null) {
                    mOnClickListenter.onClickDeit(viewHolder.getAdapterPosition());
                }
            }
        });
        // This listener is attached after setChecked, so the bind itself reports nothing to it.
        // Only later toggles pass the new checked state.
        sw_open.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (mOnClickListenter != null) {
                    mOnClickListenter.onClickSwOpen(viewHolder.getAdapterPosition(), isChecked);
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListenter != null) {
                    mOnClickListenter.onClickDelete(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setmOnClickListenter(onClickListenter listenter) {
        mOnClickListenter = listenter;
    }

    /**
     * Every callback gets the adapter position taken at tap time. onClickSwOpen also gets the
     * switch's new state.
     */
    public interface onClickListenter {
        void onClickDeit(int position);

        void onClickSwOpen(int position, boolean isOpen);

        void onClickDelete(int position);
    }

    /**
     * True only for spuid 102, 210, 212 or 305. On these digit strings equalsIgnoreCase behaves
     * like equals, and a null spuid gives false.
     */
    private boolean isCW() {
        boolean isFlash = false;
        if ("102".equals(spuid)
                || "210".equalsIgnoreCase(spuid)
                || "212".equalsIgnoreCase(spuid)
                || ("305").equalsIgnoreCase(spuid)) {
            isFlash = true;
        }
        return isFlash;
    }
}
