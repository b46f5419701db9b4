/*
 * Screen showing the messages of one category. It reads the category name and type from its
 * intent, shows the name as the title and starts the list's first load with the type. Its own
 * presenter does no work, and the back icon finishes the activity.
 */
package com.calvivik.m.msgnote.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.mvp.BaseActivity;
import com.calvivik.m.commons.mvp.Presenter;
import com.calvivik.m.msgnote.contract.TypeMsgContract;
import com.calvivik.m.msgnote.presenter.TypeMsgPresenter;

/**
 * @desc 消息分类里的消息列表
 */
public class TypeMsgActivity extends BaseActivity implements TypeMsgContract.View {

    @BindView(R.id.iv_msg_top_back)
    ImageView ivMsgTopBack;
    @BindView(R.id.msgTypeListView)
    TypeMsgListView msgTypeListView;
    @BindView(R.id.tv_msg_headtitle)
    TextView tvMsgHeadtitle;

    @Override
    protected void onActivityCreate() {
        String name = getIntent().getStringExtra("name");
        tvMsgHeadtitle.setText(name);
        // A missing "type" extra falls back to 0.
        int type = getIntent().getIntExtra("type", 0);

        // The type is passed on to TypeMsgListPresenter.loadNew, which resets paging and loads
        // page 1 for that category.
        msgTypeListView.update(type);

    }

    @Override
    protected void onActivityDestroy() {

    }

    @Override
    protected Presenter createPresenter() {
        return createTypeMsgPresenter();
    }

    @Override
    protected int setContentResource() {
        return R.layout.msg_type_list;
    }

    protected TypeMsgContract.Presenter createTypeMsgPresenter() {
        return new TypeMsgPresenter(this, this);
    }


    @OnClick(R.id.iv_msg_top_back)
    public void onViewClicked() {
        finish();
    }

}
