/*
 * Binds a FragmentActiveThirty's list field from a source through a Finder and returns an unbinder
 * that later clears it. Unbind may run only once; a second call throws.
 */
package com.calvivik.m.customer.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class FragmentActiveThirty$$ViewBinder<T extends FragmentActiveThirty> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ThirtyViewUnbinder<>(target, finder, source);
  }

  protected static class ThirtyViewUnbinder<T extends FragmentActiveThirty> implements Unbinder {
    protected T target;

    protected ThirtyViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The view with id list_view must exist and be a ListViewActivieThirty; the quoted text
      // names the field when the lookup fails.
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListViewActivieThirty.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;

      this.target = null;
    }
  }
}
