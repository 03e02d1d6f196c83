/*
 * A system-alert window dialog that shows a device image, a message and one confirm button, used
 * for the device's find-phone alert. The constructor inflates the layout, sizes and centres it,
 * and makes confirm dismiss the dialog by default. Chained setters fill in the image and text or
 * replace the confirm and dismiss behaviour before the dialog is shown.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;

import com.vondear.rxtools.view.dialog.RxDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class RxDialogDeviceFindPhone extends RxDialog {
    private CircleImageView mDeviceImage;
    private TextView mContent;
    private TextView mConfirm;
    private Context mContext;

    public RxDialogDeviceFindPhone(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_find_phone_layout, null);
        mDeviceImage = view.findViewById(R.id.mImgUser);
        mContent = view.findViewById(R.id.mTxtContent);
        mConfirm = view.findViewById(R.id.mBtnConfirm);
        setContentView(view);
        // The dialog is centred vertically, its height wraps the content and its width comes from
        // a fixed dimension.
        getLayoutParams().gravity = Gravity.CENTER_VERTICAL;
        // A system-alert window type lets the dialog show without an activity, provided the app
        // holds the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dp_200);
        initListener();

    }

    private void initListener() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxDialogDeviceFindPhone.this.dismiss();
            }
        });
    }


    public RxDialogDeviceFindPhone setDeviceImage(String headUrl){
        // The lost-device head image is used both as the placeholder and when loading fails.
        GlideUtil.loadImageToView(mContext,headUrl,R.mipmap.icon_default_head_three_lost,R.mipmap.icon_default_head_three_lost,mDeviceImage);
        return this;
    }


    public RxDialogDeviceFindPhone setDialogContent(String content){
        mContent.setText(content);
        return this;
    }

    public RxDialogDeviceFindPhone setConfirmClickListener(View.OnClickListener onClickListener){
        // This replaces the default dismiss action, so the caller's listener has to dismiss the
        // dialog itself if that is wanted.
        mConfirm.setOnClickListener(onClickListener);
        return this;
    }

    public RxDialogDeviceFindPhone setDialogDismissListener(DialogInterface.OnDismissListener onDismissListener){
        // The dismiss listener runs on every dismissal, whether it comes from the confirm button
        // or from elsewhere.
        setOnDismissListener(onDismissListener);
        return this;
    }

}
