/*
 * Binds RadioCell's three view fields to views found by id in the given source, and clears them
 * again on unbind. bind hands the work to InnerUnbinder: its constructor does the lookups, and its
 * unbind nulls the fields and may run only once per binding.
 */
package com.calvivik.m.proposal_v2.widget.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class RadioCell$$ViewBinder<T extends RadioCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RadioCell> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The id radioCell fills the field radio. Each lookup throws when its view is absent or of
      // another class, so a layout missing any of the three fails here.
      target.radioText = finder.findRequiredViewAsType(source, R.id.radioText, "field 'radioText'", android.widget.TextView.class);
      target.radio = finder.findRequiredViewAsType(source, R.id.radioCell, "field 'radio'", android.widget.RelativeLayout.class);
      target.radioSub = finder.findRequiredViewAsType(source, R.id.radioSub, "field 'radioSub'", android.widget.ImageView.class);
    }

    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.radioText = null;
      target.radio = null;
      target.radioSub = null;

      this.target = null;
    }
  }
}
