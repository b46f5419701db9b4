/*
 * Binds MsgCenterActivity's annotated fields to views found in the given source. It also routes
 * clicks on the back icon to onViewClicked through a debouncing listener. bind returns an Unbinder
 * that holds the target and the clickable view. unbind clears both fields and the listener, and a
 * second call throws because the target is already null.
 */
package com.calvivik.m.msgnote.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;

public class MsgCenterActivity$$ViewBinder<T extends MsgCenterActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new MsgCenterActivity$$ViewBinder.MsgCenterActivityBinding<>(target, finder, source);
    }

    protected static class MsgCenterActivityBinding<T extends MsgCenterActivity> implements Unbinder {
        protected T target;
        private View view2131296760;

        protected MsgCenterActivityBinding(final T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails when the view is missing or of another type, and the
            // quoted text names the field in that error.
            target.msgTypeListView = finder.findRequiredViewAsType(source, R.id.msgTypeListView, "field 'msgTypeListView'", MsgCenterListView.class);
            View view;
            view = finder.findRequiredView(source, R.id.iv_msg_top_back, "field 'ivMsgTopBack' and method 'onViewClicked'");
            target.ivMsgTopBack = finder.castView(view, R.id.iv_msg_top_back, "field 'ivMsgTopBack'");
            // Kept so unbind can remove the click listener from the same view.
            view2131296760 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                // A null target means unbind has already run once.
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.msgTypeListView = null;
                target.ivMsgTopBack = null;

                // Removing the listener lets the view drop the anonymous listener that refers back
                // to the activity.
                view2131296760.setOnClickListener(null);
                view2131296760 = null;
                this.target = null;
            }
        }
    }

}
