/*
 * A confirm-style dialog that shows a round user image, a line of text and a confirm button in a
 * window of fixed width and wrapped height. The constructor inflates the layout and finds all
 * three views, so the chained setters can be called on a new instance before it is shown. By
 * default the confirm button only dismisses the dialog, and setConfirmClickListener replaces that
 * behaviour.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;

import com.vondear.rxtools.view.dialog.RxDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class RxDialogLoverMiss extends RxDialog {

    private Context mContext;
    private CircleImageView mDeviceImage;
    private TextView mContent;
    private TextView mConfirm;

    public RxDialogLoverMiss(Context atyContext) {
        super(atyContext);
        mContext = atyContext;

        LayoutInflater inflater = LayoutInflater.from(atyContext);
        View dialogView = inflater.inflate(R.layout.dialog_lover_miss_layout, null);
        mDeviceImage = dialogView.findViewById(R.id.mImgUser);
        mContent = dialogView.findViewById(R.id.mTxtContent);
        mConfirm = dialogView.findViewById(R.id.mBtnConfirm);
        setContentView(dialogView);
        getLayoutParams().gravity = Gravity.CENTER_VERTICAL;

        // The system-alert window type lets the dialog appear outside an activity's own window
        // stack, but Android only allows it when the app holds the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
        // getDimension returns pixels for the dp_200 resource as a float, and the cast truncates
        // it to whole pixels.
        getLayoutParams().width = (int) atyContext.getResources().getDimension(R.dimen.dp_200);
        initListener();
    }

    private void initListener() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public RxDialogLoverMiss setDeviceImage(String image){
        // The same default-head mipmap is passed for both image slots, so a missing or failed
        // image falls back to that one picture.
        GlideUtil.loadImageToView(mContext, image, R.mipmap.icon_default_head_three_lost,
                R.mipmap.icon_default_head_three_lost, mDeviceImage);
        return this;
    }

    public RxDialogLoverMiss setDialogContent(String content) {
        mContent.setText(content);
        return this;
    }

    public RxDialogLoverMiss setConfirmClickListener(View.OnClickListener listener){
        // This replaces the dismiss-only listener set in initListener, so a custom listener must
        // call dismiss itself if the dialog should close.
        mConfirm.setOnClickListener(listener);
        return this;
    }

    public RxDialogLoverMiss setDialogDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }
}
