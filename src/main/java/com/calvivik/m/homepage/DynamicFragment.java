/*
 * Home dashboard fragment that lays out activity, performance, brand search and product list cards
 * under a collapsing app bar and keeps them filled with data. In onAttach it creates a
 * DashboardPresenter with itself as callback, subscribes to push messages and EventBus, and asks
 * for user info; onCreateView then captures the card views from the data binding. Data loads on
 * resume, when the fragment is shown again and when the network comes back, and the presenter's
 * show methods hand each result to the matching card. Brand choices and search-label events route
 * the selected brand to the product list and the proposal card.
 */
package com.calvivik.m.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.widgets.BaseRxFragment;
import com.calvivik.m.databinding.FragmentDynamicBinding;
import com.calvivik.m.presenter.DashboardPresenter;
import com.calvivik.m.presenter.PresenterContract;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.data.rxModel.apibean.DynamicsCountData;
import com.calvivik.m.data.rxModel.apibean.PerformanceAll;
import com.calvivik.m.event.SearchLabelEvent;
import com.calvivik.m.jpush.JPushResult;
import com.calvivik.m.jpush.JPushUtil;
import com.calvivik.m.msgnote.view.MsgCenterActivity;
import com.calvivik.m.utils.Analytics;
import com.calvivik.m.wiki.event.BrandSelectedEvent;
import com.calvivik.mobile.utils.android.RequestSigner;
import com.calvivik.m.utils.netstatus.NetChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicFragment extends BaseRxFragment implements PresenterContract.ViewCallback, JPushUtil.OnJPushReceivedListener {

    /**
     * These card references are copied from the binding in onCreateView and stay null until then.
     */
    ActiveView activeView;
    PerformanceView performanceView;
    HomeProposalContainer proposalContainer;
    ProductSearchListView productSearchList;
    ImageView msgDot;

    private DashboardPresenter homePresenter;
    /**
     * Taken from AppContext in onAttach; showUserInfo writes fetched data through AppContext's
     * object, while refreshProductList reads this field.
     */
    private UserInfo userInfo;
    private FragmentDynamicBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        JPushUtil.registerJPushReceivedListener(this);
        homePresenter = new DashboardPresenter(getActivity(), this);
        userInfo = AppContext.getUserInfo();
        // showUserInfo writes to binding, so this result must not arrive before onCreateView
        // has run.
        homePresenter.loadUserInfo();
        // EventBus registration is paired with unregister in onDetach, while the push listener
        // registered above is removed only in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        binding = FragmentDynamicBinding.inflate(inflater);
        LinearLayout root = binding.container;
        activeView = binding.activeContent;
        performanceView = binding.performanceContent;
        proposalContainer = binding.opportunityContent;
        productSearchList = binding.searchList;
        msgDot = binding.newMessage;
        // The type is copied into every ProductItemView the list creates, so it must be set before
        // the list builds rows.
        productSearchList.setViewType(99);
        return root;
    }

    private void initScrollListener() {
        // The unread dot starts hidden; only a push with pushType 1 shows it.
        msgDot.setVisibility(View.GONE);
        int statusBgColor = getResources().getColor(R.color.common_bg_bar);
        int toolbarColor = getResources().getColor(R.color.white);
        int statusBgTxtColor = getResources().getColor(R.color.txt_color_333333);

        binding.appLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            // factor rises toward 1 as the bar collapses: verticalOffset runs from 0 to minus the
            // total scroll range, so with range 300 and an activity card 200 high, offset 0 gives
            // 1 - 300/200 = -0.5, clamped to 0, offset -200 gives 0.5 and offset -300 gives 1.
            float factor = 1.0f - (appBarLayout.getTotalScrollRange() + verticalOffset) * 1.0f / binding.activeContent.getHeight();
            if(factor < 0)
                factor = 0;
            // The icon switches only below 0.8 or above 0.9; between them it keeps the last one,
            // so it does not flip back and forth around a single threshold.
            if(factor < 0.8){
                binding.actionButton.setImageResource(R.drawable.ic_message_new);
            }else if(factor > 0.9){
                binding.actionButton.setImageResource(R.drawable.ic_message_transparent);
            }
            // The toolbar moves from white to the status bar colour as factor grows, while the
            // status text moves the other way, from dark text to white.
            binding.toolbar.setBackgroundColor(blendColor(factor,Color.WHITE,statusBgColor));
            binding.statusText.setTextColor(blendColor(factor,statusBgTxtColor,toolbarColor));

        });
    }

    /**
     * Interpolates each ARGB channel linearly and truncates toward zero: ratio 0 returns
     * fromColor, 1 returns toColor, and 0.5 between red 0 and red 200 gives red 100. The ratio is
     * used as given, without clamping.
     */
    public static int blendColor(float ratio,int fromColor,int toColor){
        int prevA = Color.alpha(fromColor);
        int prevR = Color.red(fromColor);
        int prevG = Color.green(fromColor);
        int prevB = Color.blue(fromColor);

        int currentA = Color.alpha(toColor);
        int currentR = Color.red(toColor);
        int currentG = Color.green(toColor);
        int currentB = Color.blue(toColor);

        return Color.argb((int)(prevA + (currentA - prevA) * ratio),
                (int)(prevR + (currentR - prevR) * ratio),
                (int)(prevG + (currentG - prevG) * ratio),
                (int)(prevB + (currentB - prevB) * ratio)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        // Each resume pushes the current userInfo and this fragment into the layout's binding
        // variables.
        binding.setUserInfo(userInfo);
        binding.setFragment(this);
    }

    /**
     * Results come back through showPerformance and showDynamicsCount.
     */
    private void loadData(){
        homePresenter.loadPersonalPerformance();
        homePresenter.loadDynamicsCount();
    }

    private void refreshProductList(){
        // Products load only once the user has company information; otherwise the list is left as
        // it was.
        if(userInfo.getCompanyInfo() != null)
            productSearchList.update();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initScrollListener();
    }

    @Override
    public void showDynamicsCount(DynamicsCountData data) {
        activeView.update(data);
    }

    @Override
    public void showPerformance(PerformanceAll data) {
        performanceView.update(data);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // A null result changes nothing; a user without a registered company is sent to
        // registration and the rest is skipped.
        if(userInfo == null)
            return;
        if(!userInfo.isRegisterCompany()){
            AppContext.startRegisterCompany(getActivity());
            return ;
        }
        // The fetched values go into the object AppContext holds, are saved through RequestSigner
        // and rebound before the product list refreshes.
        AppContext.getUserInfo().set(userInfo);
        RequestSigner.save(AppContext.getUserInfo());
        binding.setUserInfo(AppContext.getUserInfo());
        refreshProductList();
    }

    @Override
    public void onJPushReceived(JPushResult result) {
        // Any exception while handling a push is logged rather than passed back to the push
        // dispatcher.
        try {
            if (result.pushType == 1) {
                msgDot.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the dashboard figures each time the fragment is shown again, since onResume does
        // not run on hide and show.
        if(!hidden){
            loadData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        JPushUtil.unregisterJPushReceivedListener(this);
    }

    @Subscribe
    public void onBrandSelected(BrandSelectedEvent event){
        productSearchList.update(event.brand);
        proposalContainer.update(event.brand);
        binding.appLayout.setExpanded(false,true);
    }

    @Subscribe
    public void onSearchLabelUpdate(SearchLabelEvent event){
        // Runs the card update on the UI thread whatever thread posted the event;
        // ProductSearchListView.showBrand posts it.
        getActivity().runOnUiThread(()->{
            proposalContainer.update(event.brand);
        });
    }

    @Subscribe
    public void onNetChangedEvent(NetChangedEvent event){
        // Reconnection reloads user info as well as the dashboard figures; a lost connection is
        // ignored.
        if(event.connected){
            homePresenter.loadUserInfo();
            loadData();
        }
    }

    /**
     * Takes a View to fit a click-handler signature; the unread dot set by onJPushReceived is
     * cleared before the message center opens.
     */
    public void onMsgCenterClick(View view){
        Analytics.onEventWithAgentId("message_center_v270");
        msgDot.setVisibility(View.GONE);
        startActivity(new Intent(getActivity(), MsgCenterActivity.class));
    }

}
