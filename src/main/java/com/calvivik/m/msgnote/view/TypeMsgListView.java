/*
 * List of one category's messages backed by TypeMsgListPresenter, with a footer and paging. Rows
 * of view type 3 are date headers, and every other type is a message row sharing one click
 * listener. Tapping a message opens its URL in a web page when its jump mode is 2. Separately, a
 * message with status 1 is reported to the server as read. update starts a fresh load, and
 * loadNext asks the presenter for the following page.
 */
package com.calvivik.m.msgnote.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.web.WebNavigator;
import com.calvivik.m.commons.buscomponent.listview.BaseListItemView;
import com.calvivik.m.commons.buscomponent.listview.BaseListView;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.buscomponent.listview.ViewFactory;
import com.calvivik.m.msgnote.TypeMsgDateItemView;
import com.calvivik.m.msgnote.TypeMsgItemView;
import com.calvivik.m.msgnote.bean.TypeMsgItems;
import com.calvivik.m.msgnote.presenter.TypeMsgListPresenter;

public class TypeMsgListView extends BaseListView {
    public TypeMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeMsgListView(Context context) {
        super(context);
    }

    public TypeMsgListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ListPresenter createPresenter() {
        return createTypeMsgListPresenter();
    }

    @Override
    protected boolean createFootView() {
        // Shows a footer, whose status TypeMsgListPresenter sets from each page's message count.
        return true;
    }

    @Override
    protected ViewFactory createViewFactory() {
        return (viewType) -> {
            // Type 3 matches the date header items made by TypeMsgListPresenter.createSectionItem.
            // Type 2 message items fall into the else branch.
            if (viewType == 3) {
                // 日期的布局
                return new TypeMsgDateItemView(getContext());
            } else {
                // 消息item
                TypeMsgItemView typeMsgItemView = new TypeMsgItemView(getContext());
                typeMsgItemView.setOnClickViewListener(itemClickListener);

                return typeMsgItemView;
            }

        };
    }

    public BaseListItemView.OnClickViewListener itemClickListener = new BaseListItemView.OnClickViewListener() {
        @Override
        public void onClickView(View v, Object... args) {
            if (v.getId() == R.id.rlItemViewMsg) {
                // The first argument is expected to be the row's TypeMsg.
                TypeMsgItems.TypeMsg msgItem = (TypeMsgItems.TypeMsg) args[0];

                if (msgItem.getJumpMode() == 2) {
                    // 根据跳转方式 跳转到指定页面。。  http跳转
                    String title = msgItem.getTitle();
                    // A null or empty title becomes "", so the web page is always given a non-null
                    // title.
                    if (TextUtils.isEmpty(msgItem.getTitle())) {
                        title = "";
                    } else {
                        // A title equal to the msg_proposal_alert string is replaced with the
                        // guijichakan string before the page opens.
                        if (title.equals(getContext().getString(R.string.msg_proposal_alert))) {
                            title = getContext().getString(R.string.guijichakan);
                        }
                    }
                    WebNavigator.openWebPage(getContext(), false, title, msgItem.getUrl(), false, false);
                }

                // Runs whether or not a web page was opened, so a status-1 message is reported as
                // read on every tap of its row.
                if (msgItem.getStatus() == 1) {
                    ((TypeMsgListPresenter) mPresenter).readMsg(msgItem.getId());
                }
            }
        }
    };


    protected TypeMsgListPresenter createTypeMsgListPresenter() {
        return new TypeMsgListPresenter(getContext(), this);
    }


    /**
     * The presenter requests currentPage + 1 and advances its page count only when that response
     * arrives.
     */
    @Override
    public void loadNext() {
        ((TypeMsgListPresenter) mPresenter).loadNext();
    }

    @Override
    public void update(Object... objects) {
        // BaseListView's own update runs first, then the presenter loads page 1 for the type in
        // the first argument.
        super.update(objects);
        ((TypeMsgListPresenter) mPresenter).loadNew(objects);
    }

    @Override
    protected int setListviewColor() {
        return ContextCompat.getColor(getContext(), R.color.bg_color_F5F5F5);
    }

    @Override
    protected View configEmptyView() {
        // Same empty view as the category list: an image with the "no messages yet" text.
        View emptyview = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search_empty, null);
        ImageView emptyImg = (ImageView)emptyview.findViewById(R.id.img_empty);
        TextView emptyTxt =  (TextView)emptyview.findViewById(R.id.mession_empty);
        emptyImg.setBackgroundResource(R.drawable.ic_message_center_empty);
        emptyTxt.setText("暂无消息");
        return emptyview;
    }

}
