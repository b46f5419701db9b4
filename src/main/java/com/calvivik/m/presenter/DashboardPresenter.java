/*
 * Fetches dashboard data for a view: dynamics counts, personal performance and user info, each as
 * a separate request bound to the view's lifecycle through LifecycleBinder. On a request error
 * each method passes null to the matching show method, so the view must accept null. loadUserInfo
 * chains the authentication request with a card-info request and attaches the card to the user
 * before showing it.
 */
package com.calvivik.m.presenter;

import android.app.Activity;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter2;
import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.DynamicsCountData;
import com.calvivik.m.data.rxModel.apibean.PerformanceAll;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class DashboardPresenter extends ListPresenter2<PresenterContract.ViewCallback> {

    public DashboardPresenter(Activity context, PresenterContract.ViewCallback iView) {
        super(context, iView);
    }

    /**
     * A result whose data is not DynamicsCountData fails the cast and is reported as null, the
     * same as a network error.
     */
    public void loadDynamicsCount() {
        EBTAPI ws = ApiProvider.getApi();
        ws.getDynamicsCount()
                .compose(LifecycleBinder.bind(iView))
                .subscribe((Consumer<BaseDataResult>) result -> {
                    try {
                        DynamicsCountData item = (DynamicsCountData) result.getData();
                        iView.showDynamicsCount(item);
                    } catch (Exception exc) {
                        Logger.d(exc);
                        iView.showDynamicsCount(null);
                    }
                }, (Consumer<Throwable>) error -> {
                    error.printStackTrace();
                    iView.showDynamicsCount(null);
                });
    }

    /**
     * 获得用户个绩
     */
    public void loadPersonalPerformance() {
        EBTAPI api = ApiProvider.getApi();
        api.getPersonalPerformance()
                .compose(LifecycleBinder.bind(iView))
                .subscribe(
                        (Consumer<BaseDataResult>) result -> {
                            PerformanceAll item = (PerformanceAll) result.getData();
                            iView.showPerformance(item);
                        }, (Consumer<Throwable>) error -> {
                            Logger.e(error.getMessage());
                            iView.showPerformance(null);
                        }
                );
    }

    /**
     * 获得用户Info信息
     */
    public void loadUserInfo() {
        EBTAPI ws = ApiProvider.getApi();

        // The user returned by isAuthenticate is shown even when the card lookup fails, because
        // that error is turned into an empty result.
        ws.isAuthenticate().flatMap((Function) new Function<BaseDataResult, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(BaseDataResult result) throws Exception {
                UserInfo user = (UserInfo) result.getData();

                // onErrorReturn replaces a card-info error with an empty BaseDataResult, so only
                // the authentication request can fail the chain.
                return ws.getERPCardInfo().onErrorReturn(throwable -> new BaseDataResult<>())
                        .map(cardResult -> {

                            // Card info is attached only when data came back; otherwise the user
                            // is passed on without it.
                            if (cardResult != null && cardResult.getData() != null)
                                user.setCardInfo(cardResult.getData());

                            return user;
                        });
            }
        }).compose(LifecycleBinder.bind(iView)).subscribe((Consumer<UserInfo>) item -> {

            iView.showUserInfo(item);
        }, (Consumer<Throwable>) error -> {
            Logger.e(error.getMessage());
            // Errors from the authentication request go to NetworkUtils.handleError with the
            // context before the view receives null.
            NetworkUtils.handleError(mContext, error);
            iView.showUserInfo(null);
        });

    }
}
