/*
 * ButterKnife view binder for HomeProposalContainer: bind looks up the search label and search
 * view, stores them in the container's fields and attaches debounced click listeners that forward
 * to onViewClicked. The returned unbinder keeps each view so unbind can detach those listeners and
 * clear the fields, after which it cannot be cleared again.
 */
package com.calvivik.m.homepage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class HomeProposalContainer$$ViewBinder<T extends HomeProposalContainer> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new HomeProposalUnbinder<>(target, finder, source);
  }

  protected static class HomeProposalUnbinder<T extends HomeProposalContainer> implements Unbinder {
    protected T target;

    private View view2131624367;

    private View view2131297036;

    protected HomeProposalUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails with an error naming the field and method if the layout lacks the
      // id, rather than leaving the field null.
      view = finder.findRequiredView(source, R.id.search_label, "field 'searchLabel' and method 'onViewClicked'");
      target.searchLabel = finder.castView(view, R.id.search_label, "field 'searchLabel'");
      view2131624367 = view;
      // Debouncing drops clicks arriving in quick succession, so both views reach onViewClicked
      // through the same guarded path.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.search_view, "field 'searchView' and method 'onViewClicked'");
      target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
      view2131297036 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one leaves target null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.searchLabel = null;
      target.searchView = null;

      view2131624367.setOnClickListener(null);
      view2131624367 = null;
      view2131297036.setOnClickListener(null);
      view2131297036 = null;

      this.target = null;
    }
  }
}
