/*
 * Looks up each view of a FeedbackActivity by resource id, casts it to its declared type and
 * stores it in the matching field. It also sends clicks on the submit button and the retry text to
 * the activity's onClick through a debouncing listener. bind returns a ViewUnbinder whose
 * constructor does every lookup, and unbind undoes them by nulling the fields and detaching both
 * listeners. unbind can succeed only once per binding: the target reference is cleared at the end
 * of the first call, so a second call throws.
 */
package com.calvivik.m.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.widget.EBTProgress;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends FeedbackActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener from the same view it was attached to, without
     * relying on the activity's field.
     */
    private View viewActionSubmit;

    private View viewLoadTypeFail;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws if the id is missing from source; the quoted text names the
      // field in that failure message.
      target.etDescription = finder.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", EditText.class);
      target.etPhone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
      // Fetched as a plain View first so the same instance can both be cast into the field and
      // receive the click listener.
      view = finder.findRequiredView(source, R.id.action_submit, "field 'actionSubmit' and method 'onClick'");
      target.actionSubmit = (Button) finder.castView(view, R.id.action_submit, "field 'actionSubmit'");
      viewActionSubmit = view;
      // DebouncingOnClickListener suppresses a second click delivered in quick succession, so a
      // fast double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", EBTProgress.class);
      target.successContainer = finder.findRequiredViewAsType(source, R.id.success_container, "field 'successContainer'", LinearLayout.class);
      target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", ScrollView.class);
      target.typeProgress = finder.findRequiredViewAsType(source, R.id.type_progress, "field 'typeProgress'", ProgressBar.class);
      view = finder.findRequiredView(source, R.id.load_type_fail, "field 'loadTypeFail' and method 'onClick'");
      target.loadTypeFail = (TextView) finder.castView(view, R.id.load_type_fail, "field 'loadTypeFail'");
      viewLoadTypeFail = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.desc = finder.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
      target.tableLayout = finder.findRequiredViewAsType(source, R.id.table_layout, "field 'tableLayout'", TableLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: it is null only after an unbind has completed.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etDescription = null;
      target.etPhone = null;
      target.actionSubmit = null;
      target.progressBar = null;
      target.successContainer = null;
      target.content = null;
      target.typeProgress = null;
      target.loadTypeFail = null;
      target.desc = null;
      target.tableLayout = null;

      // Removing the listeners drops the anonymous classes' hold on target, so these views no
      // longer reach the activity.
      viewActionSubmit.setOnClickListener(null);
      viewActionSubmit = null;
      viewLoadTypeFail.setOnClickListener(null);
      viewLoadTypeFail = null;
      this.target = null;
    }
  }
}
