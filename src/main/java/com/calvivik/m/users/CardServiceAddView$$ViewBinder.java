/*
 * Connects a CardServiceAddView to its layout. The binding looks up the add button and the root
 * layout, stores them in the view's fields, and routes debounced clicks on the button to
 * onViewClicked. unbind undoes each of these steps and can run only once per binding.
 */
package com.calvivik.m.users;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class CardServiceAddView$$ViewBinder<T extends CardServiceAddView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call creates a new binding, and the returned Unbinder is the only handle for
        // clearing it.
        return new AddViewBinding<>(target, finder, source);
    }

    protected static class AddViewBinding<T extends CardServiceAddView> implements Unbinder {
        protected T target;

        /**
         * Kept apart from target.actionAdd so that unbind can still remove the click listener
         * after the target's fields are nulled.
         */
        private View actionAddView;

        protected AddViewBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails with this description when R.id.action_add is missing from
            // source, so a layout without it breaks at bind time rather than on first use.
            view = finder.findRequiredView(source, R.id.action_add, "field 'actionAdd' and method 'onViewClicked'");
            target.actionAdd = (RelativeLayout) finder.castView(view, R.id.action_add, "field 'actionAdd'");
            actionAddView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                        View v
                ) {
                    target.onViewClicked();
                }
            });
            target.itemRoot = finder.findRequiredViewAsType(source, R.id.item_root, "field 'itemRoot'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            // target is nulled at the end of unbind, so a second call ends up here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.actionAdd = null;
            target.itemRoot = null;

            actionAddView.setOnClickListener(null);
            actionAddView = null;

            this.target = null;
        }
    }
}
