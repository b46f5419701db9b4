/*
 * Binds TypeMsgActivity's back icon, message list and title text to views from the given source.
 * It routes back-icon clicks to onViewClicked through a debouncing listener. The returned Unbinder
 * keeps the target and the back-icon view. unbind nulls all three fields and removes the listener,
 * and a second call throws IllegalStateException.
 */
package com.calvivik.m.msgnote.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class TypeMsgActivity$$ViewBinder<T extends TypeMsgActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new TypeMsgActivity$$ViewBinder.TypeMsgActivityBinding<>(target, finder, source);
    }

    protected static class TypeMsgActivityBinding<T extends TypeMsgActivity> implements Unbinder {
        protected T target;
        private View view2131296760;

        protected TypeMsgActivityBinding(final T target, Finder finder, Object source) {
            this.target = target;
            View view;
            // findRequiredView fails when the id is absent, and the message names both the field
            // and the click method bound to it.
            view = finder.findRequiredView(source, R.id.iv_msg_top_back, "field 'ivMsgTopBack' and method 'onViewClicked'");
            target.ivMsgTopBack = finder.castView(view, R.id.iv_msg_top_back, "field 'ivMsgTopBack'");
            // Stored so unbind can clear the listener on this same view.
            view2131296760 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked();
                }
            });
            // Checked as TypeMsgListView, so a layout holding a different view under this id fails
            // at bind time.
            target.msgTypeListView = finder.findRequiredViewAsType(source, R.id.msgTypeListView, "field 'msgTypeListView'", TypeMsgListView.class);
            target.tvMsgHeadtitle = finder.findRequiredViewAsType(source, R.id.tv_msg_headtitle, "field 'tvMsgHeadtitle'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means this binding was already unbound.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.ivMsgTopBack = null;
                target.msgTypeListView = null;
                target.tvMsgHeadtitle = null;

                view2131296760.setOnClickListener(null);
                view2131296760 = null;
                // Clearing target last makes a repeated unbind fail the check above.
                this.target = null;
            }
        }
    }
}
