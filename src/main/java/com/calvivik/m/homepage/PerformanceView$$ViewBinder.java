/*
 * ButterKnife view binder for PerformanceView: it fills six text fields and the content layout
 * from the view tree and wires a debounced click on the content layout to onContentClick. The
 * unbinder keeps that one clickable view so unbind can remove its listener, then nulls every bound
 * field and its own target.
 */
package com.calvivik.m.homepage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class PerformanceView$$ViewBinder<T extends PerformanceView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PerformanceUnbinder<>(target, finder, source);
  }

  protected static class PerformanceUnbinder<T extends PerformanceView> implements Unbinder {
    protected T target;

    private View view2131624371;

    protected PerformanceUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Typed lookups fail with an error naming the field if the id is missing or the view is not
      // a TextView, rather than binding null.
      target.performanceTitle = finder.findRequiredViewAsType(source, R.id.performance_title, "field 'performanceTitle'", TextView.class);
      target.FYPCount = finder.findRequiredViewAsType(source, R.id.FYP_count, "field 'FYPCount'", TextView.class);
      target.FYCCount = finder.findRequiredViewAsType(source, R.id.FYC_count, "field 'FYCCount'", TextView.class);
      target.newcatractCount = finder.findRequiredViewAsType(source, R.id.newcatractCount, "field 'newcatractCount'", TextView.class);
      target.checkInCount = finder.findRequiredViewAsType(source, R.id.checkInCount, "field 'checkInCount'", TextView.class);
      target.issueCount = finder.findRequiredViewAsType(source, R.id.issueCount, "field 'issueCount'", TextView.class);
      // The content layout is looked up untyped first because the same view also gets the click
      // listener.
      view = finder.findRequiredView(source, R.id.content, "field 'mContent' and method 'onContentClick'");
      target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
      view2131624371 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onContentClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws, since the first call leaves target null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.performanceTitle = null;
      target.FYPCount = null;
      target.FYCCount = null;
      target.newcatractCount = null;
      target.checkInCount = null;
      target.issueCount = null;
      target.mContent = null;

      view2131624371.setOnClickListener(null);
      view2131624371 = null;

      this.target = null;
    }
  }
}
