/*
 * Connects a CardServiceEditActivity to its views. The binding fills its twelve view fields and
 * sends debounced clicks on the image container, the date container and the save button to the
 * single onViewClicked(View) method, which tells them apart by id. The three clickable views are
 * also kept in the binding, so that unbind can detach their listeners after nulling every field. A
 * second unbind throws.
 */
package com.calvivik.m.users;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.view.CircleImageView;

public class CardServiceEditActivity$$ViewBinder<T extends CardServiceEditActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new EditActivityBinding<>(target, finder, source);
    }

    protected static class EditActivityBinding<T extends CardServiceEditActivity> implements Unbinder {
        protected T target;

        /**
         * Only the three views that get listeners are held here; every other view only needs its
         * field nulled.
         */
        private View imgContainerView;
        private View dateContainerView;
        private View actionSaveView;

        protected EditActivityBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.serviceImg = finder.findRequiredViewAsType(source, R.id.service_img, "field 'serviceImg'", CircleImageView.class);
            target.ivArrow = finder.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
            // findRequiredView fails on a missing id, and castView fails if the view is not a
            // RelativeLayout; both name the field in their message.
            view = finder.findRequiredView(source, R.id.img_container, "field 'imgContainer' and method 'onViewClicked'");
            target.imgContainer = (RelativeLayout) finder.castView(view, R.id.img_container, "field 'imgContainer'");
            imgContainerView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                        View v
                ) {
                    // All three listeners pass the clicked view, so the activity can switch on its
                    // id.
                    target.onViewClicked(v);
                }
            });
            target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
            target.serviceTitle = finder.findRequiredViewAsType(source, R.id.service_title, "field 'serviceTitle'", EditText.class);
            target.serviceDate = finder.findRequiredViewAsType(source, R.id.service_date, "field 'serviceDate'", TextView.class);
            target.arrow = finder.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
            view = finder.findRequiredView(source, R.id.date_container, "field 'dateContainer' and method 'onViewClicked'");
            target.dateContainer = (RelativeLayout) finder.castView(view, R.id.date_container, "field 'dateContainer'");
            dateContainerView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                        View v
                ) {
                    target.onViewClicked(v);
                }
            });
            target.serviceDescription = finder.findRequiredViewAsType(source, R.id.service_description, "field 'serviceDescription'", EditText.class);
            target.tips = finder.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
            view = finder.findRequiredView(source, R.id.action_save, "field 'actionSave' and method 'onViewClicked'");
            target.actionSave = (Button) finder.castView(view, R.id.action_save, "field 'actionSave'");
            actionSaveView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                        View v
                ) {
                    target.onViewClicked(v);
                }
            });
            target.itemRoot = finder.findRequiredViewAsType(source, R.id.item_root, "field 'itemRoot'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            // target is cleared at the end of unbind, so calling it twice reaches this throw.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.serviceImg = null;
            target.ivArrow = null;
            target.imgContainer = null;
            target.tvName = null;
            target.serviceTitle = null;
            target.serviceDate = null;
            target.arrow = null;
            target.dateContainer = null;
            target.serviceDescription = null;
            target.tips = null;
            target.actionSave = null;
            target.itemRoot = null;

            // Listeners are removed from the views saved in the binding, because the target's
            // fields were nulled just above.
            imgContainerView.setOnClickListener(null);
            imgContainerView = null;
            dateContainerView.setOnClickListener(null);
            dateContainerView = null;
            actionSaveView.setOnClickListener(null);
            actionSaveView = null;

            this.target = null;
        }
    }
}
