/*
 * Binds LoveDetailsAnniversaryFragment's three view fields to views in its inflated layout and
 * sends clicks on the back row and the header to onViewClicked. Utils.findRequiredView throws when
 * an id is absent, and the message names the field and method that needed it. unbind clears the
 * fields and both click listeners. A second call throws IllegalStateException because target is
 * already null.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.love;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;

public class LoveDetailsAnniversaryFragment_ViewBinding implements Unbinder {
    private LoveDetailsAnniversaryFragment target;

    /**
     * Both views are kept so unbind can detach the listeners from the same instances it attached
     * them to.
     */
    private View view2131755573;
    private View view2131755575;

    @UiThread
    public LoveDetailsAnniversaryFragment_ViewBinding(final LoveDetailsAnniversaryFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.love_anniversary_back, "field 'mLoveAnniversaryBack' and method 'onViewClicked'");
        target.mLoveAnniversaryBack = Utils.castView(view, R.id.love_anniversary_back, "field 'mLoveAnniversaryBack'", RelativeLayout.class);
        view2131755573 = view;
        // DebouncingOnClickListener ignores further clicks that arrive before the first one is
        // handled, so a quick double tap runs onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mLoveAnniversaryRecycler = Utils.findRequiredViewAsType(source, R.id.love_anniversary_recycler, "field 'mLoveAnniversaryRecycler'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.header, "field 'mHeader' and method 'onViewClicked'");
        target.mHeader = Utils.castView(view, R.id.header, "field 'mHeader'", RecyclerViewHeader.class);
        view2131755575 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        LoveDetailsAnniversaryFragment target = this.target;
        // A null target means the bindings were already cleared, so a repeated unbind fails loudly
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoveAnniversaryBack = null;
        target.mLoveAnniversaryRecycler = null;
        target.mHeader = null;

        // The listeners are removed explicitly because they capture target and would otherwise
        // keep the fragment reachable from its views.
        view2131755573.setOnClickListener(null);
        view2131755573 = null;
        view2131755575.setOnClickListener(null);
        view2131755575 = null;
    }
}
