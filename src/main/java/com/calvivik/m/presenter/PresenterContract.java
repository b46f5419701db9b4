package com.calvivik.m.presenter;

import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.data.rxModel.apibean.DynamicsCountData;
import com.calvivik.m.data.rxModel.apibean.PerformanceAll;

/**
 * What DashboardPresenter tells the home dashboard. A failed load arrives as null.
 */
public interface PresenterContract {

    interface ViewCallback {
        void showDynamicsCount(DynamicsCountData data);

        void showPerformance(PerformanceAll data);

        void showUserInfo(UserInfo userInfo);
    }
}
