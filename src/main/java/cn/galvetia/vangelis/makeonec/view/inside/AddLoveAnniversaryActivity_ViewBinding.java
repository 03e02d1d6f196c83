/*
 * Looks up every view of AddLoveAnniversaryActivity's form by id, stores each in the activity's
 * fields, and sends clicks on the back, date, OK and delete views to the activity's single
 * onViewClicked(View). Only those four clickable views are also kept here, because unbind needs
 * them to detach listeners after it has cleared the activity's fields. A missing id or a view of
 * the wrong type makes construction fail with a message naming the field.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * Binds the screen's view fields and click handlers by id; unbind undoes every binding made here.
 */
public class AddLoveAnniversaryActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings are already gone.
   */
  private AddLoveAnniversaryActivity target;

  private View addAnniversaryBackView;

  private View addAnniversaryDateView;

  private View addAnniversaryOkView;

  private View addAnniversaryDeleteView;

  /**
   * Searches the whole window's decor view, so the activity must set its content view first, as
   * its onCreate does before binding.
   */
  @UiThread
  public AddLoveAnniversaryActivity_ViewBinding(AddLoveAnniversaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLoveAnniversaryActivity_ViewBinding(final AddLoveAnniversaryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_anniversary_back, "field 'mAddAnniversaryBack' and method 'onViewClicked'");
    target.mAddAnniversaryBack = Utils.castView(view, R.id.add_anniversary_back, "field 'mAddAnniversaryBack'", RelativeLayout.class);
    addAnniversaryBackView = view;
    // Each listener captures the activity and forwards the clicked view. The debouncing base class
    // ignores a click that comes before the earlier click's posted re-enable has run, so a double
    // tap on OK sends one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title, name and remarks take no clicks, so each is found and cast in one step and no
    // copy is kept here.
    target.mAddAnniversaryTopTitle = Utils.findRequiredViewAsType(source, R.id.add_anniversary_top_title, "field 'mAddAnniversaryTopTitle'", TextView.class);
    target.mAddAnniversaryName = Utils.findRequiredViewAsType(source, R.id.add_anniversary_name, "field 'mAddAnniversaryName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_anniversary_date, "field 'mAddAnniversaryDate' and method 'onViewClicked'");
    target.mAddAnniversaryDate = Utils.castView(view, R.id.add_anniversary_date, "field 'mAddAnniversaryDate'", TextView.class);
    addAnniversaryDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAddAnniversaryRemarks = Utils.findRequiredViewAsType(source, R.id.add_anniversary_remarks, "field 'mAddAnniversaryRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_anniversary_ok, "field 'mAddAnniversaryOk' and method 'onViewClicked'");
    target.mAddAnniversaryOk = Utils.castView(view, R.id.add_anniversary_ok, "field 'mAddAnniversaryOk'", TextView.class);
    addAnniversaryOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_anniversary_delete, "field 'mAddAnniversaryDelete' and method 'onViewClicked'");
    target.mAddAnniversaryDelete = Utils.castView(view, R.id.add_anniversary_delete, "field 'mAddAnniversaryDelete'", TextView.class);
    addAnniversaryDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLoveAnniversaryActivity target = this.target;
    // A second unbind throws here rather than failing on cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddAnniversaryBack = null;
    target.mAddAnniversaryTopTitle = null;
    target.mAddAnniversaryName = null;
    target.mAddAnniversaryDate = null;
    target.mAddAnniversaryRemarks = null;
    target.mAddAnniversaryOk = null;
    target.mAddAnniversaryDelete = null;

    // The listeners are cleared so the views no longer hold the activity through the captured
    // target.
    addAnniversaryBackView.setOnClickListener(null);
    addAnniversaryBackView = null;
    addAnniversaryDateView.setOnClickListener(null);
    addAnniversaryDateView = null;
    addAnniversaryOkView.setOnClickListener(null);
    addAnniversaryOkView = null;
    addAnniversaryDeleteView.setOnClickListener(null);
    addAnniversaryDeleteView = null;
  }
}
