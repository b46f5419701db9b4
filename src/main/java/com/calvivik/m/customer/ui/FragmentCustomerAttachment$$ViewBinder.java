/*
 * Binds eight view fields of a FragmentCustomerAttachment and gives three of them debounced click
 * listeners that forward to target.onViewClicked. The constructor does every lookup at once.
 * Unbind sets the fields to null, removes the three listeners through the saved view references
 * and drops the target, so a second unbind throws.
 */
package com.calvivik.m.customer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.widget.EBTProgress;

public class FragmentCustomerAttachment$$ViewBinder<T extends FragmentCustomerAttachment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AttachmentViewUnbinder<>(target, finder, source);
  }

  protected static class AttachmentViewUnbinder<T extends FragmentCustomerAttachment> implements Unbinder {
    protected T target;

    /**
     * Keeps the btn_empty view so unbind can detach its listener; the next two fields do the same
     * for load_refresh_net and load_refresh.
     */
    private View view2131296393;

    private View view2131296796;

    private View view2131296795;

    protected AttachmentViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mListView = finder.findRequiredViewAsType(source, R.id.lv_content, "field 'mListView'", ListView.class);
      target.mEmptyImageView = finder.findRequiredViewAsType(source, R.id.iv_empty, "field 'mEmptyImageView'", ImageView.class);
      target.mEmptyTextView = finder.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTextView'", TextView.class);
      // Views that also get a listener use findRequiredView plus castView, because the untyped
      // View is kept in a field; the others use findRequiredViewAsType.
      view = finder.findRequiredView(source, R.id.btn_empty, "field 'mEmptyButton' and method 'onViewClicked'");
      target.mEmptyButton = (Button) finder.castView(view, R.id.btn_empty, "field 'mEmptyButton'");
      view2131296393 = view;
      // DebouncingOnClickListener ignores repeat clicks until it enables itself again, so a fast
      // double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The constructor's target parameter is final so the anonymous listener can capture it;
          // the clicked view is passed on so onViewClicked can switch on its id.
          target.onViewClicked(p0);
        }
      });
      target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.load_refresh_net, "field 'loadRefreshNet' and method 'onViewClicked'");
      target.loadRefreshNet = (TextView) finder.castView(view, R.id.load_refresh_net, "field 'loadRefreshNet'");
      view2131296796 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.load_refresh, "field 'loadRefresh' and method 'onViewClicked'");
      target.loadRefresh = (TextView) finder.castView(view, R.id.load_refresh, "field 'loadRefresh'");
      view2131296795 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.progress = finder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", EBTProgress.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mEmptyImageView = null;
      target.mEmptyTextView = null;
      target.mEmptyButton = null;
      target.mEmptyView = null;
      target.loadRefreshNet = null;
      target.loadRefresh = null;
      target.progress = null;

      // Listeners are removed through the stored views and not the target's fields, because those
      // fields were set to null just above.
      view2131296393.setOnClickListener(null);
      view2131296393 = null;
      view2131296796.setOnClickListener(null);
      view2131296796 = null;
      view2131296795.setOnClickListener(null);
      view2131296795 = null;

      this.target = null;
    }
  }
}
