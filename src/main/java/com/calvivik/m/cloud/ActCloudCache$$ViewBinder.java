/*
 * Binds the cache screen's views into ActCloudCache's fields and sends clicks on six of them to
 * its onViewClicked, then undoes that on unbind. bind creates an InnerUnbinder, and its
 * constructor does all the lookups. Each view is looked up by id and cast to the field's type.
 * Each clickable view is also kept in a local field and given a debouncing click listener. unbind
 * clears the target's fields, detaches every listener and drops the target, so a second unbind
 * throws.
 */
package com.calvivik.m.cloud;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.widget.SlidingTabLayout;

public class ActCloudCache$$ViewBinder<T extends ActCloudCache> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call returns a fresh unbinder tied to this target; the caller must keep it to release
    // the views later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ActCloudCache> implements Unbinder {
    /**
     * Set to null by unbind, so a null here means the bindings were already cleared.
     */
    protected T target;

    /**
     * Clickable views are kept here as well as in the target so unbind can still detach their
     * listeners after the target's fields are nulled.
     */
    private View viewBtnCancel;

    private View viewBtnEdit;

    private View viewTvSelectAll;

    private View viewTvDelete;

    private View viewSlidingTabLayout;

    private View viewVpContent;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required view that is not found by id makes Butter Knife throw; the description string
      // names the field and method for that error message.
      view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
      target.btnCancel = (FrameLayout) finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
      viewBtnCancel = view;
      // The debouncing listener drops a further click that arrives before the current one has
      // finished being handled, then calls the activity's single shared handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The title and the bottom bar are only fields with no click handler, so they are not kept
      // for unbind.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'onViewClicked'");
      target.btnEdit = (TextView) finder.castView(view, R.id.btn_edit, "field 'btnEdit'");
      viewBtnEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.bottom_view = finder.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottom_view'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.tv_select_all, "field 'tv_select_all' and method 'onViewClicked'");
      target.tv_select_all = (TextView) finder.castView(view, R.id.tv_select_all, "field 'tv_select_all'");
      viewTvSelectAll = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'onViewClicked'");
      target.tv_delete = (TextView) finder.castView(view, R.id.tv_delete, "field 'tv_delete'");
      viewTvDelete = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The tab layout and the pager also get a listener, though onViewClicked takes no action for
      // their ids.
      view = finder.findRequiredView(source, R.id.sliding_tab_layout, "field 'mSlidingTabLayout' and method 'onViewClicked'");
      target.mSlidingTabLayout = (SlidingTabLayout) finder.castView(view, R.id.sliding_tab_layout, "field 'mSlidingTabLayout'");
      viewSlidingTabLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent' and method 'onViewClicked'");
      target.mVpContent = (ViewPager) finder.castView(view, R.id.vp_content, "field 'mVpContent'");
      viewVpContent = view;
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
      // Guards against a second unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Target fields are cleared first, then the listeners are removed through the locally kept
      // views.
      target.btnCancel = null;
      target.tvTitle = null;
      target.btnEdit = null;
      target.bottom_view = null;
      target.tv_select_all = null;
      target.tv_delete = null;
      target.mSlidingTabLayout = null;
      target.mVpContent = null;

      viewBtnCancel.setOnClickListener(null);
      viewBtnCancel = null;
      viewBtnEdit.setOnClickListener(null);
      viewBtnEdit = null;
      viewTvSelectAll.setOnClickListener(null);
      viewTvSelectAll = null;
      viewTvDelete.setOnClickListener(null);
      viewTvDelete = null;
      viewSlidingTabLayout.setOnClickListener(null);
      viewSlidingTabLayout = null;
      viewVpContent.setOnClickListener(null);
      viewVpContent = null;

      // Clearing the target last marks this unbinder as used.
      this.target = null;
    }
  }
}
