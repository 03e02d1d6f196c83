/*
 * Attaches a red count badge to a given view and marks all notifications read when the user drags
 * the badge away. init builds the badge and the presenter and must come before setViewBadge, which
 * reads the badge it created.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class BadgeViewUtil {
    private static BadgeViewUtil instance=null;

    /**
     * Static fields, so whichever instance ran init supplies the badge and presenter to every
     * instance.
     */
    private static Badge mBadge;
    private static DBControlPresenter mDBControlUtil;
    private BadgeViewUtil(){

    }

    public static BadgeViewUtil getInstance(){
        if(instance==null){
            return new BadgeViewUtil();
        }else {
            return  instance;
        }

    }

    public void init(Context context, View targetMessageButton){

        mDBControlUtil=new DBControlPresenter();
        //添加小红点
        mBadge=new QBadgeView(context).bindTarget(targetMessageButton)
                .setBadgeGravity(Gravity.END|Gravity.TOP)
                .setBadgeTextSize(8,true)
                .setGravityOffset(-4,11,false)
                .setShowShadow(false)
                .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                    @Override
                    public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                        //拖拽小红点时 设置所有消息为已读
                        if(dragState==STATE_SUCCEED){
                            mDBControlUtil.updateNotifyIsReadToTrue();
                        }
                    }
                });
    }

    public void setViewBadge(int num,boolean isHide){
        // The number is set in both cases; isHide only adds a hide(false) call before it.
        if(isHide){
            mBadge.hide(false);
        }
        mBadge.setBadgeNumber(num);
    }


}
