/*
 * A centered confirm dialog with a title, a tip, a confirm button and an optional second button.
 * The constructor inflates the layout, wires both buttons and sizes the window. setTextView fills
 * the texts and shows the dialog, and either button reports its choice to the listener before
 * dismissing. The listener is read at click time, so it may be set before or after setTextView.
 */
package cn.galvetia.vangelis.makeonec.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

public class NewDialog extends Dialog {
    private Context mContext;
    private TextView tv_title,tv_tip,tv_sure,tv_no_sure;
    private View v_line;
    private OnListener mListener;

    public NewDialog(Context context) {
        super(context,R.style.bottom_dialog);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_new_tip);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_tip = (TextView)findViewById(R.id.tv_tip);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        tv_no_sure = (TextView)findViewById(R.id.tv_no_sure);
        v_line = (View)findViewById(R.id.v_line);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the confirm button reports index 1 and the other reports 2. With no
                // listener set, the tap only dismisses the dialog.
                if (mListener != null){
                    mListener.onSelectIndex(1);
                }
                dismiss();
            }
        });
        tv_no_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onSelectIndex(2);
                }
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;//显示的位置，放中间
        //设置大小
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The width is 80% of the screen width, truncated to an int; for example a 1080 px screen
        // gives 864 px.
        params.width = (int)(screenWidth*0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // An outside touch will not close the dialog, so closing it takes a button tap or the back
        // key.
        setCanceledOnTouchOutside(false);
    }
    public void setTextView(String title,String tip,String sure,String no_sure){
        tv_title.setText(title);
        tv_tip.setText(tip);
        tv_sure.setText(sure);
        // An empty no_sure hides both the second button and its divider, leaving a single confirm
        // button. A null no_sure throws NullPointerException here, so callers pass "" to mean no
        // second button.
        if (no_sure.equals("")){
            v_line.setVisibility(View.GONE);
            tv_no_sure.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
            tv_no_sure.setVisibility(View.VISIBLE);
        }
        tv_no_sure.setText(no_sure);
        // Shows the dialog on every call, so this method doubles as the show call.
        show();
    }

    public void setOnListener(OnListener listener){
        mListener = listener;
    }

    public interface OnListener{
        void onSelectIndex(int index);
    }
}
