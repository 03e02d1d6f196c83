/*
 * Builds and shows a bottom-anchored popup with an optional title, one button per option string
 * and a cancel button, and dims the host screen while it is open. Callers set the title, items,
 * colors, tag and listener first, then call showPopupWindow, which inflates the layout, fills it
 * in addView and shows it. The cancel button exists only after that inflation, so setCancelText
 * and setCancelButtonClickListener must come after showPopupWindow. A click on option i reports
 * the stored tag and i, so one listener can serve several popups.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 通用的底部带有取消的弹出框
 */

public class BottomPopupOptionUtil {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private String mTitle;
    /**
     * Option labels; each becomes one button, in array order.
     */
    private String[] options;
    private OnPopupWindowItemClickListener itemClickListener;
    private Button mCancelButton;
    /**
     * Passed back unchanged with every item click, so the listener can tell which popup fired.
     */
    private String tag;
    private int[] mColors;
    public interface OnPopupWindowItemClickListener{
        /**
         * 用于确定哪个控件在使用
         * @param tag 通过对tag进行识别来确定，所操作的控件
         * @param position 选项的index
         */
        void onItemClick(String tag,int position);
    }

    public BottomPopupOptionUtil(Context pContext){
        mContext=pContext;
    }

    public BottomPopupOptionUtil(Context pContext, String pTitle){
        mContext=pContext;
        mTitle=pTitle;
    }

    /**
     * Needs mCancelButton, which is assigned in addView, so call this only after showPopupWindow.
     */
    public void setCancelText(String text){
        mCancelButton.setText(text);
    }

    public void setItemClickListener( OnPopupWindowItemClickListener pItemClickListener){
        this.itemClickListener=pItemClickListener;
    }

    public void setTitle(String pTitle){
        this.mTitle=pTitle;
    }

    public void setItemText(String... item){
        this.options=item;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String pTag) {
        this.tag = pTag;
    }

    public void setColors(int... pColor){
        this.mColors=pColor;
    }

    private void addView(View pView){

        LinearLayout linLayout=(LinearLayout)pView.findViewById(R.id.layout_popup_add);
        TextView tvPopTitle=(TextView) pView.findViewById(R.id.tv_popup_title);
        // Kept in a field so the cancel setters can reach this button after the popup is built.
        mCancelButton=(Button) pView.findViewById(R.id.btn_cancel);
        if(mTitle!=null){
            tvPopTitle.setText(mTitle);
        }else {
            tvPopTitle.setVisibility(View.GONE);
        }


        if(options!=null&&options.length>0){
            for(int i=0;i<options.length;i++){
                // Copied into a final local so each click listener keeps its own index; the third
                // option reports position 2.
                final int finalI = i;
                View childWiew= LayoutInflater.from(mContext).inflate(R.layout.listitem_popup_bottom,null);
                Button btnTxt=(Button) childWiew.findViewById(R.id.btn_popup_option);
                btnTxt.setText(options[i]);
                //判断颜色是否要更换
                if(mColors!=null&&mColors.length==options.length){
                    btnTxt.setTextColor(mColors[i]);
                }

                btnTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener set, option clicks do nothing.
                        if(itemClickListener!=null){
                            itemClickListener.onItemClick(tag,finalI);
                        }
                    }
                });
                linLayout.addView(childWiew);
            }

        }

    }

    public void setCancelButtonClickListener(View.OnClickListener onClickListener){
        mCancelButton.setOnClickListener(onClickListener);
    }

    public void showPopupWindow(){

        View popupwindowView=LayoutInflater.from(mContext).inflate(R.layout.popup_window_layout,null);
        addView(popupwindowView);

        // Full screen width, with the height wrapped to the title, options and cancel button.
        mPopupWindow=new PopupWindow(popupwindowView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 使其聚集
        mPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        //设置移除时背景色变回
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full brightness whenever the popup closes, whether through dismiss() or
                // an outside touch.
                setWindowAlpa(false);
            }
        });

        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        show(popupwindowView);
    }



    /**
     * 在屏幕底部显示
     * @param v
     */
    private void show (View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpa(true);
    }



    /**
     * Does nothing if the popup was never shown or is already closed.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param isopen
     */
    public  void setWindowAlpa(boolean isopen){
        // mContext must be an Activity, or this cast throws ClassCastException.
        final Window window = ((Activity)mContext).getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        //设置变暗
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator animator = null;
        if (isopen) {
            // Opening animates the window alpha from 1.0 to 0.5 over 400 ms; closing runs the
            // reverse, from 0.5 to 1.0.
            animator = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the current alpha back to the window attributes, so the
                // dimming follows the animation.
                lp.alpha=(Float) animation.getAnimatedValue();
                window.setAttributes(lp);

            }
        });
        animator.start();
    }


}
