/*
 * Connects the name and more fields of PolicyProposalTitleView for ButterKnife. The unbinder's
 * constructor looks up each required id in source and assigns it, which fails if the id is missing
 * or is not a TextView. unbind sets both fields to null and clears target, so a second unbind
 * throws.
 */
package com.calvivik.m.policy.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class PolicyProposalTitleView$$ViewBinder<T extends com.calvivik.m.policy.view.PolicyProposalTitleView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TitleViewUnbinder<>(target, finder, source);
  }

  protected static class TitleViewUnbinder<T extends com.calvivik.m.policy.view.PolicyProposalTitleView> implements Unbinder {
    protected T target;

    protected TitleViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
      target.tv_more = finder.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_name = null;
      target.tv_more = null;

      this.target = null;
    }
  }
}
