/*
 * Screen that hosts the message category list and a back icon that closes it. Its presenter does
 * no work. The list view reloads the categories every time the activity resumes.
 */
package com.calvivik.m.msgnote.view;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvivik.cibaobao.R;
import com.calvivik.m.commons.mvp.BaseActivity;
import com.calvivik.m.commons.mvp.Presenter;
import com.calvivik.m.msgnote.contract.MsgCenterContract;
import com.calvivik.m.msgnote.presenter.MsgCenterPresenter;

public class MsgCenterActivity extends BaseActivity implements MsgCenterContract.View {
    @BindView(R.id.msgTypeListView)
    MsgCenterListView msgTypeListView;

    @BindView(R.id.iv_msg_top_back)
    ImageView ivMsgTopBack;

    @Override
    protected void onActivityCreate() {

    }

    @Override
    protected void onActivityDestroy() {

    }

    @Override
    protected Presenter createPresenter() {
        return createMsgCenterPresenter();
    }

    @Override
    protected int setContentResource() {
        // The msg_center layout must contain the msgTypeListView and iv_msg_top_back ids that the
        // binder requires.
        return R.layout.msg_center;
    }

    protected MsgCenterContract.Presenter createMsgCenterPresenter() {
        return new MsgCenterPresenter(this, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning from a category screen reloads
        // the categories.
        msgTypeListView.onRefresh();
    }

    @OnClick(R.id.iv_msg_top_back)
    public void onViewClicked() {
        finish();
    }
}
