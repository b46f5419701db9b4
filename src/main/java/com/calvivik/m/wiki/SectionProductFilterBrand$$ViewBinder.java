/*
 * Binds SectionProductFilterBrand's five view fields by resource id. It also wires item_root so
 * that taps call onViewClicked through a debouncing listener. bind returns a BrandUnbinder that
 * holds the target until unbind runs. unbind sets every bound field to null and removes the click
 * listener.
 */
package com.calvivik.m.wiki;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class SectionProductFilterBrand$$ViewBinder<T extends com.calvivik.m.wiki.SectionProductFilterBrand> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BrandUnbinder<>(target, finder, source);
  }

  protected static class BrandUnbinder<T extends com.calvivik.m.wiki.SectionProductFilterBrand> implements Unbinder {
    protected T target;

    private View itemRootView;

    protected BrandUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequired* call throws if the id is missing from the layout, so binding fails at
      // once rather than leaving a null field.
      target.brandName = finder.findRequiredViewAsType(source, R.id.brand_name, "field 'brandName'", TextView.class);
      target.ivCb = finder.findRequiredViewAsType(source, R.id.iv_cb, "field 'ivCb'", ImageView.class);
      view = finder.findRequiredView(source, R.id.item_root, "field 'itemRoot' and method 'onViewClicked'");
      target.itemRoot = finder.castView(view, R.id.item_root, "field 'itemRoot'");
      // This reference is kept only so unbind can remove the listener later.
      itemRootView = view;
      // The debouncing listener drops repeat clicks that arrive before it re-enables itself.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked();
        }
      });
      target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
      target.openInsurance = finder.findRequiredView(source, R.id.open_insurance, "field 'openInsurance'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same instance throws, because the target is cleared at the end of
      // the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.brandName = null;
      target.ivCb = null;
      target.itemRoot = null;
      target.divider = null;
      target.openInsurance = null;

      // Removing the listener drops the anonymous class's hold on the target.
      itemRootView.setOnClickListener(null);
      itemRootView = null;

      this.target = null;
    }
  }
}
