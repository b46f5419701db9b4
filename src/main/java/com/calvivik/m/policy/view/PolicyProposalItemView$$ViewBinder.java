/*
 * Connects the view fields of PolicyProposalItemView to their child views for ButterKnife. bind
 * creates an unbinder whose constructor looks up each id in source and stores the view on the
 * target, and unbind sets the same fields back to null. A missing id, or a view of another type,
 * makes findRequiredViewAsType fail during binding, and the quoted field name identifies the field
 * in that error.
 */
package com.calvivik.m.policy.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class PolicyProposalItemView$$ViewBinder<T extends com.calvivik.m.policy.view.PolicyProposalItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ItemViewUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target between bind and unbind. unbind clears it, so a second unbind finds null and
   * throws.
   */
  protected static class ItemViewUnbinder<T extends com.calvivik.m.policy.view.PolicyProposalItemView> implements Unbinder {
    protected T target;

    protected ItemViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tv_import = finder.findRequiredViewAsType(source, R.id.tv_import, "field 'tv_import'", TextView.class);
      target.tv_date = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
      target.tv_coverage = finder.findRequiredViewAsType(source, R.id.tv_coverage, "field 'tv_coverage'", TextView.class);
      target.tv_premium = finder.findRequiredViewAsType(source, R.id.tv_premium, "field 'tv_premium'", TextView.class);
      target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
      target.iv_image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
      target.ll_content = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_import = null;
      target.tv_date = null;
      target.tv_coverage = null;
      target.tv_premium = null;
      target.tv_name = null;
      target.iv_image = null;
      target.ll_content = null;

      this.target = null;
    }
  }
}
