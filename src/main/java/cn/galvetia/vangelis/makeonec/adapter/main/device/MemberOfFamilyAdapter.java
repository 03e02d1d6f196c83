/*
 * Binds one family member to each row: a title, a user name, an SOS switch preset from the
 * member's flag, an avatar loaded by Glide and a close button. Two flags set from outside, isCW
 * and isShowSos, decide whether the SOS row is shown, and both are read again on each bind. Close
 * taps, switch changes and long presses all go to one optional listener, with the row's position
 * read when the event happens.
 */
package cn.galvetia.vangelis.makeonec.adapter.main.device;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.AbstractBaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.entity.main.device.MembersBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.suke.widget.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import org.raphets.roundimageview.RoundImageView;

public class MemberOfFamilyAdapter extends AbstractBaseRecycleViewAdapter<MembersBean> {

    private Context mContext;
    private boolean isCW = false;
    private boolean isShowSos = true;

    public MemberOfFamilyAdapter(Context mContext) {
        super(mContext, R.layout.item_member_of_family);
        this.mContext = mContext;

    }

    public boolean isCW() {
        return isCW;
    }

    public void setCW(boolean CW) {
        isCW = CW;
    }

    public boolean isShowSos() {
        return isShowSos;
    }

    public void setShowSos(boolean showSos) {
        isShowSos = showSos;
    }

    /**
     * The int in each callback is the adapter position of the row, and isCheck is the switch's new
     * state.
     */
    public interface onClickListenter {
        void onClickSwSos(int type, boolean isCheck);

        void onClickImgClose(int type);

        void onLongClick(int type);
    }

    /**
     * Null until setmOnClickListenter is called. Each handler checks it first, so events that
     * happen before then are dropped.
     */
    private onClickListenter mOnClickListenter = null;

    @Override
    public void convert(BaseRecycleViewAdapter.ViewHolder viewHolder, MembersBean beans) {

        SwitchButton swSos = viewHolder.findViewById(R.id.sw_sos);
        TextView tvTitle = viewHolder.findViewById(R.id.tv_title);
        RoundImageView imgClose = viewHolder.findViewById(R.id.img_close);
        CircleImageView imgUser = viewHolder.findViewById(R.id.img_user);
        TextView tvUserName = viewHolder.findViewById(R.id.tv_user_name);
        LinearLayout llAll = viewHolder.findViewById(R.id.ll_all);
        LinearLayout llSos = viewHolder.findViewById(R.id.ll_sos);

        // The SOS row is hidden when isCW is true or isShowSos is false, and shown otherwise.
        if (isCW == true || isShowSos == false) {
            llSos.setVisibility(View.GONE);
        } else {
            llSos.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(beans.getName());

        tvUserName.setText(beans.getUsername());
        // Only the exact string "1" counts as checked. getIs_send_sos must not return null,
        // because equals is called on it.
        // Set without the animation: an animated setChecked reports the change to the listener
        // when it ends, as if the user had switched it.
        swSos.setEnableEffect(false);
        swSos.setChecked(beans.getIs_send_sos().equals("1") ? true : false);
        swSos.setEnableEffect(true);

        // Must not be null, since startsWith is called on it.
        String figureurl = beans.getFigureurl();

        // Relative paths are joined onto a fixed server base, while anything that starts with
        // "http", https included, is used as it is. For example, "/img/a.png" becomes the base
        // followed by "/img/a.png".
        if (!figureurl.startsWith("http")) {
            figureurl = "http://api.device-app.example" + figureurl;
        }
        // With RESOURCE, only the decoded image is kept on disk, not the original download.
        Glide.with(mContext).load(figureurl).apply(new
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imgUser);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListenter != null)
                    mOnClickListenter.onClickImgClose(viewHolder.getAdapterPosition());
            }
        });
        // Listeners are attached again on every bind and replace those from the row's previous
        // item, so each callback reports the position the holder has now.
        swSos.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (mOnClickListenter != null)
                    mOnClickListenter.onClickSwSos(viewHolder.getAdapterPosition(), isChecked);
            }
        });
        // Returning false leaves the long press unconsumed, so Android may still deliver a normal
        // click when the finger lifts.
        llAll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnClickListenter != null)
                    mOnClickListenter.onLongClick(viewHolder.getAdapterPosition());
                return false;
            }
        });
    }

    public void setmOnClickListenter(onClickListenter mOnClickListenter) {
        this.mOnClickListenter = mOnClickListenter;
    }
}
