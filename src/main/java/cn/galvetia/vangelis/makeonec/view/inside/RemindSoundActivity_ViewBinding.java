/*
 * Fills RemindSoundActivity's four view fields by id, looking the views up in the window's decor
 * view when no source view is given. findRequiredViewAsType throws if a view is missing or of the
 * wrong type, and the quoted text names the field in that error. unbind nulls those fields and
 * drops the target.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 断连音及查找音
 */
public class RemindSoundActivity_ViewBinding implements Unbinder {
    private RemindSoundActivity target;

    @UiThread
    public RemindSoundActivity_ViewBinding(RemindSoundActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RemindSoundActivity_ViewBinding(RemindSoundActivity target, View source) {
        this.target = target;

        target.mRingListView = Utils.findRequiredViewAsType(source, R.id.ring_lv, "field 'mRingListView'", ListView.class);
        target.mImgBack = Utils.findRequiredViewAsType(source, R.id.mImgBack, "field 'mImgBack'", ImageView.class);
        target.mBtnSure = Utils.findRequiredViewAsType(source, R.id.btnSure, "field 'mBtnSure'", TextView.class);
        target.mTxtNotifySoundType = Utils.findRequiredViewAsType(source, R.id.mTxtNotifySoundType, "field 'mTxtNotifySoundType'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemindSoundActivity target = this.target;
        // Because target is cleared below, a second call to unbind reaches this check and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRingListView = null;
        target.mImgBack = null;
        target.mBtnSure = null;
        target.mTxtNotifySoundType = null;
    }
}
