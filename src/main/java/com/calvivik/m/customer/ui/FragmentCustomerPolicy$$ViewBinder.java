/*
 * Binds FragmentCustomerPolicy's views with Butter Knife. The Unbinder built by bind looks up the
 * policy list, the empty-state views, two retry views and the progress view in source and assigns
 * them to the target. For btn_empty and both retry views it installs a DebouncingOnClickListener
 * that calls target.onViewClicked, and keeps those views so unbind can detach the listeners.
 * unbind nulls the target's fields, then the listeners, then its own target, and refuses a second
 * call.
 */
package com.calvivik.m.customer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.widget.EBTProgress;

public class FragmentCustomerPolicy$$ViewBinder<T extends FragmentCustomerPolicy> implements ViewBinder<T> {
  @Override
  public butterknife.Unbinder bind(final Finder finder, final T target, Object source) {
    // Binding work is done entirely in the Unbinder constructor.
    return new Unbinder<>(target, finder, source);
  }

  protected static class Unbinder<T extends FragmentCustomerPolicy> implements butterknife.Unbinder {
    /**
     * Nulled by unbind; a null here is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept reference to btn_empty, needed by unbind after mEmptyButton is cleared on the target.
     */
    private View view2131296393;

    private View view2131296796;

    private View view2131296795;

    protected Unbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails with the quoted field description when the id is absent from
      // source.
      target.customerActivePolicyList = finder.findRequiredViewAsType(source, R.id.customer_active_policy_list, "field 'customerActivePolicyList'", ListView.class);
      target.mEmptyImageView = finder.findRequiredViewAsType(source, R.id.iv_empty, "field 'mEmptyImageView'", ImageView.class);
      target.mEmptyTextView = finder.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTextView'", TextView.class);
      // Fetched and cast separately because the same view also receives the click listener below.
      view = finder.findRequiredView(source, R.id.btn_empty, "field 'mEmptyButton' and method 'onViewClicked'");
      target.mEmptyButton = (Button) finder.castView(view, R.id.btn_empty, "field 'mEmptyButton'");
      view2131296393 = view;
      // Repeat clicks in quick succession are dropped by the debouncing listener; the view is
      // forwarded so onViewClicked can branch on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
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
      // Prevents a second unbind from dereferencing the listener fields it already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.customerActivePolicyList = null;
      target.mEmptyImageView = null;
      target.mEmptyTextView = null;
      target.mEmptyButton = null;
      target.mEmptyView = null;
      target.loadRefreshNet = null;
      target.loadRefresh = null;
      target.progress = null;

      // Uses the stored views, since the target's button and retry fields are already null at this
      // point.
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
