/*
 * Binds the activity's frame_content view into its frameContent field for Butter Knife, and clears
 * that field again on unbind. bind hands the lookup to a PolicyViewUnbinder, whose constructor
 * fills the field at once; unbind nulls the field and drops its target, so a second unbind throws
 * IllegalStateException.
 */
package com.calvivik.m.customer.ui;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class ActivityCustomerPolicy$$ViewBinder<T extends com.calvivik.m.customer.ui.ActivityCustomerPolicy> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new PolicyViewUnbinder<>(target, finder, source);
    }

    protected static class PolicyViewUnbinder<T extends com.calvivik.m.customer.ui.ActivityCustomerPolicy> implements Unbinder {
        protected T target;

        protected PolicyViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The field name in the message only labels the error when the view is missing or has
            // another type.
            target.frameContent = finder.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", FrameLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.frameContent = null;

            this.target = null;
        }
    }
}
