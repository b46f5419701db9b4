package com.calvivik.m.account;

import android.app.Activity;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.account.json.AccountResponse;
import com.calvivik.m.account.json.ValidateCodeCheckResponse;
import com.calvivik.m.account.json.ValidateCodeSendResponse;
import com.calvivik.m.commons.model.data.BaseDataResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The phone binding calls; each answers its observer on the main thread.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * isSuccess tells whether the phone is already bound to an account.
     */
    public void checkPhoneBound(String phone, String token, Observer<BaseDataResult<AccountResponse>> observer) {
        onMain(ApiProvider.getApi().checkPhoneBound(phone, token)).subscribe(observer);
    }

    public void sendValidateCode(String phone, Observer<BaseDataResult<ValidateCodeSendResponse>> observer, Activity activity) {
        onMain(ApiProvider.getApi().sendValidateCode(phone)).subscribe(observer);
    }

    public void checkValidateCode(String phone, String validateId, String code, Observer<BaseDataResult<ValidateCodeCheckResponse>> observer) {
        onMain(ApiProvider.getApi().checkValidateCode(phone, validateId, code)).subscribe(observer);
    }

    public void bindPhone(String phone, String token, Observer<BaseDataResult<AccountResponse>> observer) {
        onMain(ApiProvider.getApi().bindPhone(phone, token)).subscribe(observer);
    }

    private static <T> Observable<T> onMain(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
