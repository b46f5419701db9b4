/*
 * Connects the seven view fields of FragmentPolicyCustomer to their layout views by id, and later
 * releases them. bind creates an InnerUnbinder, whose constructor looks up each view in the given
 * source and assigns it to the target. unbind nulls those same fields and drops the target
 * reference, so the fragment must stop touching its views once it has unbound.
 */
package com.calvivik.m.customer.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.view.VerticalStraightTextView2;

public class FragmentPolicyCustomer$$ViewBinder<T extends com.calvivik.m.customer.ui.FragmentPolicyCustomer>
        implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.calvivik.m.customer.ui.FragmentPolicyCustomer>
            implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required: a missing id, or a view of another type, makes binding
            // throw instead of leaving the field null.
            target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListViewPolicyCustomer.class);
            target.mEmptyImageView = finder.findRequiredViewAsType(source, R.id.iv_empty, "field 'mEmptyImageView'", ImageView.class);
            target.mEmptyTextView = finder.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTextView'", TextView.class);
            target.mEmptyButton = finder.findRequiredViewAsType(source, R.id.btn_empty, "field 'mEmptyButton'", Button.class);
            target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", LinearLayout.class);
            target.mAlphabetView = finder.findRequiredViewAsType(source, R.id.fragment_policy_alphabet, "field 'mAlphabetView'", VerticalStraightTextView2.class);
            target.mToastView = finder.findRequiredViewAsType(source, R.id.fragment_policy_toast, "field 'mToastView'", TextView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind on the same unbinder throws, because the first one cleared target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mListView = null;
            target.mEmptyImageView = null;
            target.mEmptyTextView = null;
            target.mEmptyButton = null;
            target.mEmptyView = null;
            target.mAlphabetView = null;
            target.mToastView = null;

            // Dropping the reference means this unbinder no longer keeps the fragment reachable.
            this.target = null;
        }
    }
}
