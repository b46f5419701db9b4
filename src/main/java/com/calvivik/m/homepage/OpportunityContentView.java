/*
 * List view for a mixed feed of opportunity, alert and cloud message sections, built on
 * BaseListView. The base class obtains its presenter from createPresenter and its rows from
 * createViewFactory; loading new and further pages is delegated to an OpportunityListPresenter,
 * and tapping a row's root marks that message read through the same presenter. It shows a footer
 * and inflates a dedicated layout when the list is empty.
 */
package com.calvivik.m.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.presenter.OpportunityListPresenter;
import com.calvivik.m.view.timeline.SectionAlertView;
import com.calvivik.m.view.timeline.SectionCloudMsgView;
import com.calvivik.m.view.timeline.SectionOpportunityView;

public class OpportunityContentView extends BaseListView {
    @Override
    protected ListPresenter createPresenter() {
        return newPresenter();
    }

    public OpportunityContentView(Context context) {
        this(context, null);
    }

    public OpportunityContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpportunityContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public BaseListItemView createView(int itemType) {
                // Item types 1, 2 and 3 map to the three section views; any other type returns
                // null.
                BaseListItemView itemView = null;
                switch (itemType) {
                    case 1:
                        itemView = new SectionOpportunityView(getContext());
                        // The factory reads itemClickListener when each row is created, not when
                        // the factory itself is built.
                        itemView.setOnClickViewListener(itemClickListener);
                        break;
                    case 2:
                        itemView = new SectionAlertView(getContext());
                        itemView.setOnClickViewListener(itemClickListener);
                        break;
                    case 3:
                        itemView = new SectionCloudMsgView(getContext());
                        itemView.setOnClickViewListener(itemClickListener);
                        break;
                }
                return itemView;
            }
        };
    }

    /**
     * A subclass can override this to supply a different OpportunityListPresenter.
     */
    protected OpportunityListPresenter newPresenter() {
        return new OpportunityListPresenter(getContext(),this);
    }

    @Override
    protected boolean createFootView() {
        return true;
    }

    @Override
    protected View configEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_opportunity_empty,null);
    }

    /**
     * loadNext and update cast mPresenter, relying on it holding the presenter createPresenter
     * returned.
     */
    @Override
    public void loadNext() {
        ((OpportunityListPresenter) mPresenter).loadNext();
    }

    @Override
    public void update(Object... args) {
        // The base update receives the same arguments before the presenter's loadNew does.
        super.update(args);
        ((OpportunityListPresenter) mPresenter).loadNew(args);
    }


    public BaseListItemView.OnClickViewListener itemClickListener = new BaseListItemView.OnClickViewListener() {
        @Override
        public void onClickView(View view, Object... values) {
            // Only taps on the row root count; values[0] must then hold the row position as an
            // Integer, unboxed by the cast.
            if (view.getId() == R.id.item_root) {
                int position = (int) values[0];
                ((OpportunityListPresenter)mPresenter).markMessageRead(position);
            }
        }
    };
}
