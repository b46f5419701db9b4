/*
 * List of message categories backed by MsgCenterListPresenter. Every row is a MsgItemView sharing
 * one click listener. Tapping a row's rlItemViewMsg area opens TypeMsgActivity with that
 * category's type and name. There is no footer and loadNext does nothing, so the whole list comes
 * from a single load. An empty result shows an image with a "no messages" text.
 */
package com.calvivik.m.msgnote.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.commons.utils.ActivityNavigator;
import com.calvivik.m.msgnote.MsgItemView;
import com.calvivik.m.msgnote.bean.MsgTypeBean;
import com.calvivik.m.msgnote.presenter.MsgCenterListPresenter;

/**
 * @desc 消息列表的消息分类
 */
public class MsgCenterListView extends BaseListView {
    public MsgCenterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgCenterListView(Context context) {
        super(context);
    }

    public MsgCenterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Disables pull-to-refresh for views created through this three-argument constructor; the
        // other two constructors do not make these calls.
        mRefreshLayout.setRefreshEnable(false);
        mRefreshLayout.setRefreshNeeded(false);

    }

    @Override
    protected ListPresenter createPresenter() {
        return createMsgListPresenter();
    }

    @Override
    protected ViewFactory createViewFactory() {
        // The view type is ignored, which matches MsgCenterListPresenter giving every item type 1.
        return (viewType) -> {
            MsgItemView msgItemView = new MsgItemView(getContext());
            msgItemView.setOnClickViewListener(itemClickListener);

            return msgItemView;
        };
    }

    /**
     * The first argument is expected to be the row's MsgTypeBean. Clicks on any view other than
     * rlItemViewMsg are ignored.
     */
    public BaseListItemView.OnClickViewListener itemClickListener = new BaseListItemView.OnClickViewListener() {
        @Override
        public void onClickView(View v, Object... args) {
            if (v.getId() == R.id.rlItemViewMsg) {
                MsgTypeBean msgTypeBean = (MsgTypeBean) args[0];

                Bundle bundle = new Bundle();
                // The keys "type" and "name" must match what TypeMsgActivity reads from its
                // intent.
                bundle.putInt("type", msgTypeBean.getType());
                bundle.putString("name", msgTypeBean.getName());

                ActivityNavigator.startActivity(getContext(), TypeMsgActivity.class, bundle);
            }
        }
    };


    protected MsgCenterListPresenter createMsgListPresenter() {
        return new MsgCenterListPresenter(getContext(), this);
    }


    @Override
    protected View configEmptyView() {
        View emptyview = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search_empty, null);
        ImageView emptyImg = (ImageView)emptyview.findViewById(R.id.img_empty);
        TextView emptyTxt =  (TextView)emptyview.findViewById(R.id.mession_empty);
        emptyImg.setBackgroundResource(R.drawable.ic_message_center_empty);
        // The text means "no messages yet".
        emptyTxt.setText("暂无消息");
        return emptyview;
    }

    @Override
    protected int setListviewColor() {
        return ContextCompat.getColor(getContext(), R.color.bg_color_F5F5F5);
    }

    @Override
    protected boolean createFootView() {
        // No footer, since the category list is not paged.
        return false;
    }

    /**
     * Does nothing, so reaching the end of the list never requests more categories.
     */
    @Override
    public void loadNext() {
    }

}
