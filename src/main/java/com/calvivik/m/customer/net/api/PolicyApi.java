package com.calvivik.m.customer.net.api;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.customer.net.json.PolicyAllJson;
import com.calvivik.m.proposal_v2.retrofit.ResponseError;

import io.reactivex.Observable;

/**
 * The policy calls, answered on the main thread through a PolicyCallback.
 */
public class PolicyApi {
    private static final PolicyApi INSTANCE = new PolicyApi();

    public interface PolicyCallback {
        void onSuccess(PolicyAllJson data);

        /** The server refused: its error. */
        void onFailure(ResponseError error);

        /** The call did not get an answer. */
        void onError(Throwable throwable);
    }

    public static PolicyApi getInstance(Context context) {
        return INSTANCE;
    }

    /** The customer's policies (policyList), answered while the fragment's view lasts. */
    public void requestPolicies(String customerId, Object fragment, PolicyCallback callback) {
        call(ApiProvider.getApi().getPolicies(customerId), fragment, callback);
    }

    /** The brands a policy can be with (companyList). */
    public void loadPolicyAll(int page, int pageSize, PolicyCallback callback) {
        call(ApiProvider.getApi().getPolicyCompanies(page, pageSize), null, callback);
    }

    private void call(Observable<BaseDataResult<PolicyAllJson>> call, Object lifecycle, PolicyCallback callback) {
        call.compose(LifecycleBinder.bind(lifecycle)).subscribe(result -> {
            if (result.error != null) {
                callback.onFailure(result.error);
            } else {
                callback.onSuccess(result.data);
            }
        }, callback::onError);
    }
}
