/*
 * Drives a two-step screen that binds or changes the account's phone number. In step 0 it takes a
 * phone number, asks the server whether it is already bound and, if not, requests an SMS code. In
 * step 1 it takes that code, checks it with the stored validateId, then sends the bind request.
 * mStep decides what the single input field and button serve, while mMode (0 or 1) picks the
 * title, the progress text and how the back key behaves. Each server call reports to an RxJava
 * Observer built by a create…Callback method, which hides the shared progress dialog and moves the
 * flow on. After a successful bind the user either logs in again with third-party data from the
 * intent or is logged out and sent to the login screen.
 */
package com.calvivik.m.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.calvivik.m.account.AccountManager;
import com.calvivik.m.account.json.AccountResponse;
import com.calvivik.m.account.json.ValidateCodeCheckResponse;
import com.calvivik.m.account.json.ValidateCodeSendResponse;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.commons.widgets.view.EBTDialog;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.presenter.LoginPresenter;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.ThirtyLoginParam;
import com.calvivik.m.event.LoginEvent;
import com.calvivik.m.utils.CountDownHelper;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定手机
 * <p>
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Tappable area that holds text_view_vcode_hint. updateCountDownText shows it only in step 1,
     * and a tap asks for a new code unless the countdown helper is still counting.
     */
    private View view_count_down;

    /**
     * Header text. In step 0 it holds the plain prompt for the current mode; after a successful
     * send, showSmsHint replaces it with a styled message. Going back to step 0 restores the
     * prompt through updateHints.
     */
    private TextView text_view_title_hint;

    /**
     * Label inside view_count_down that shows the idle text or the remaining seconds; only
     * updateCountDownText writes it.
     */
    private TextView text_view_vcode_hint;

    /**
     * Caption above the input; updateHints switches it between phone and code wording.
     */
    private TextView contentHintView;

    /**
     * One input reused by both steps: the phone number in step 0 and the SMS code in step 1. Every
     * edit re-runs updateButtonState.
     */
    private EditText inputEditText;

    /**
     * Next or submit button; its label, enabled state and click action all depend on mStep.
     */
    private Button button;

    /**
     * Dialog shared by every network step. showProgress swaps its message, so only one message
     * shows at a time, and each callback dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Separate dialog with a fixed message. Only logout shows it and only onLogoutFinished
     * dismisses it, so it never takes over the message of progressDialog.
     */
    private ProgressDialog logoutProgressDialog;

    /**
     * Abandon confirmation, created anew by each showAbandonDialog call. It is kept in a field so
     * the negative button's lambda can dismiss it.
     */
    private EBTDialog dialog;

    /**
     * Obtained through CountDownHelper.getInstance() rather than created here. Its isCounting()
     * decides whether a new code may be requested, and the listener must be removed in onDestroy.
     */
    private CountDownHelper countDownHelper;

    /**
     * Kept as a field so onDestroy can pass this same instance to removeCountDownListener.
     */
    private CountDownHelper.CountDownListener countDownListener;

    /**
     * Captured from the input only when the button is pressed in step 0. The send, verify, bind
     * and SMS-hint steps all use this value, not whatever the field holds later.
     */
    private String phoneNumber;

    /**
     * 0 means entering the phone number and 1 means entering the SMS code. The button, the back
     * key, the hints, the button state and the countdown label all read it.
     */
    private int mStep = 0; // [0，1]

    /**
     * Read from the MODE extra, defaulting to 0. The switches only have cases for 0 and 1, so any
     * other value matches none of them.
     */
    private int mMode = 0; // [0（绑定手机），1（更改绑定手机））]

    /**
     * Compared with the canonical class names of LoginPresenter and SettingActivity. It decides
     * whether a successful bind logs in again or logs out, and whether back may simply leave.
     */
    private String fromSource; // 入口源（登陆入口、设置入口）

    /**
     * Set only when a code send succeeds. While it is empty the submit button stays disabled, and
     * verifyCode sends it along with the typed code.
     */
    private String validateId; // 获取验证码时返回的标识

    /**
     * Set as soon as a send is requested, whatever the outcome, and never cleared here. It chooses
     * which of the two idle labels updateCountDownText shows.
     */
    private boolean codeSent; // 验证码已经发送过，倒计时结束后显示“重新发送”

    /**
     * Registers on the default EventBus so onEventMainThread receives LoginEvents; onDestroy
     * unregisters it. The action bar shows the up arrow and the title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Reads the MODE and FROM extras, binds the views and listeners, attaches the countdown
     * listener, then draws the initial step-0 title, hints and button state.
     */
    @Override
    protected void init() {
        countDownHelper = CountDownHelper.getInstance();


        //activities from login or setting
        mMode = getIntent().getIntExtra("MODE", 0);

        // A missing FROM extra leaves fromSource null. The equals checks elsewhere are called on
        // the class names, so null just matches neither source.
        fromSource = getIntent().getStringExtra("FROM");

        text_view_vcode_hint = (TextView) findViewById(R.id.text_view_vcode_hint);
        text_view_title_hint = (TextView) findViewById(R.id.text_view_title_hint);
        contentHintView = (TextView) findViewById(R.id.text_view_content_hint);
        inputEditText = (EditText) findViewById(R.id.edit_text);
        button = (Button) findViewById(R.id.button);
        view_count_down = findViewById(R.id.view_count_down);

        view_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a running countdown a tap only shows a tip. Otherwise it sends a code to
                // the phoneNumber captured in step 0.
                if (countDownHelper.isCounting()){
                    ToastUtils.showTip("\u8bf7\u7a0d\u540e\u518d\u53d1\u9001\u9a8c\u8bc1\u7801");
                } else {
                    requestCode();
                }
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checking on every edit keeps the button enabled only for a valid phone number
                // or code, depending on the step.
                updateButtonState();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mStep) {
                    case 0:
                        // phoneNumber is fixed here. Later edits to the field don't change it
                        // until the button is pressed again in step 0.
                        phoneNumber = inputEditText.getText().toString().trim();
                        checkPhoneBound();
                        break;
                    case 1:
                        verifyCode();
                        break;
                }
            }
        });

        countDownListener = new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59999 ms left shows 59.
                int second = (int) (millisUntilFinished / 1000);
                updateCountDownText(String.valueOf(second));
            }

            @Override
            public void onFinish() {
                // Empty text tells updateCountDownText to show an idle label instead of seconds.
                updateCountDownText("");
            }
        };
        countDownHelper.setCountDownListener(countDownListener);
        // The dialogs must exist before any showProgress call. The three update calls that follow
        // then draw step 0, because mStep is still 0 here.
        initProgressDialogs();
        updateTitle();
        updateHints();
        updateButtonState();
    }

    /**
     * mStep is set before the field is cleared, so the TextWatcher fired by setText("") already
     * checks the input as a code. Clearing the field keeps the phone number from being read as a
     * code. Empty text makes updateCountDownText show the resend view with the label for the
     * current countdown state.
     */
    private void switchToCodeStep() {
        mStep = 1;
        inputEditText.setText("");
        updateHints();
        updateButtonState();
        updateCountDownText("");
    }

    /**
     * Puts the captured phoneNumber back in the field for editing, and hides the resend view
     * because mStep is now 0. validateId and any running countdown are left as they are.
     */
    private void switchToPhoneStep() {
        mStep = 0;
        inputEditText.setText(phoneNumber);
        updateHints();
        updateButtonState();
        updateCountDownText("");
    }

    /**
     * The network check returns before any progress is shown. The logged-in access token is used,
     * and the THIRD_PARTY_TOKEN extra replaces it when that token is empty.
     */
    private void checkPhoneBound() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(getString(R.string.network_fail));
            return;
        }
        showProgress(getString(R.string.check_if_bound));
        UserInfo userInfo = AppContext.getUserInfo();
        String token = userInfo.getAccessToken();
        if (TextUtils.isEmpty(userInfo.getAccessToken())) {
            token = getIntent().getStringExtra("THIRD_PARTY_TOKEN");
        }
        AccountManager.getInstance().checkPhoneBound(phoneNumber, token, createCheckBoundCallback());
    }

    /**
     * The result's isSuccess flag is read in reverse here. When it is true, a message is shown and
     * the screen stays on step 0. When it is false, the screen moves to step 1 and asks for a
     * code.
     */
    private Observer createCheckBoundCallback() {
        return new Observer<BaseDataResult<AccountResponse>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseDataResult<AccountResponse> baseDataResult) {
                handleResult(baseDataResult);
            }

            @Override
            public void onError(Throwable e) {
                // A transport error shows the generic account error and dismisses progress; the
                // step doesn't change.
                e.printStackTrace();
                ToastUtils.showAccountError(null);
                hideProgress();

            }

            @Override
            public void onComplete() {

            }

            private void handleResult(BaseDataResult<AccountResponse> baseDataResult) {
                hideProgress();
                // A null result or null data counts as a failure. Progress is dismissed first, so
                // it closes on every path.
                if (baseDataResult == null || baseDataResult.getData() == null) {
                    ToastUtils.showAccountError(baseDataResult);
                    return;
                }
                if (baseDataResult.getData() != null) {
                    AccountResponse accountResponse = baseDataResult.getData();
                    if (accountResponse.isSuccess) {
                        ToastUtils.showMessage("\u6b64\u624b\u673a\u53f7\u5df2\u7ecf\u88ab\u5360\u7528");
                    } else {
                        // switchToCodeStep runs first, so the step-1 layout appears even when an
                        // earlier countdown is still running and no new code is requested.
                        switchToCodeStep();
                        if (!countDownHelper.isCounting()) { // skip while a countdown is running
                            requestCode();
                        }
                    }
                }
            }
        };
    }

    /**
     * Needs a network and a non-empty phoneNumber. The countdown starts and codeSent is set before
     * the request is made, so the resend view stays locked for the whole countdown whatever the
     * server answers.
     */
    private void requestCode() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(getString(R.string.network_fail));
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showMessage("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
            return;
        }
        showProgress("\u6b63\u5728\u83b7\u53d6\u9a8c\u8bc1\u7801...");
        countDownHelper.start();
        codeSent = true;
        AccountManager.getInstance().sendValidateCode(phoneNumber, createSendCodeCallback(), this);
    }

    /**
     * On success this stores the validateId that verifyCode and updateButtonState need, replaces
     * the header with the SMS hint and enters step 1. On failure it only shows the send error and
     * leaves the countdown running.
     */
    private Observer createSendCodeCallback() {
        return new Observer<BaseDataResult<ValidateCodeSendResponse>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(BaseDataResult<ValidateCodeSendResponse> baseDataResult) {
                handleResult(baseDataResult);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showSendCodeError(null);
                hideProgress();
            }

            @Override
            public void onComplete() {

            }

            private void handleResult(BaseDataResult<ValidateCodeSendResponse> sendCodeResponse) {
                hideProgress();
                if (sendCodeResponse == null || sendCodeResponse.getData() == null) {
                    ToastUtils.showSendCodeError(sendCodeResponse);
                    return;
                }
                if (sendCodeResponse.getData() != null) {
                    ValidateCodeSendResponse response = sendCodeResponse.getData();
                    if (response.isSuccess) {
                        validateId = response.getValidateId();
                        showSmsHint(phoneNumber);
                        // Calling switchToCodeStep again also clears any code typed while the send
                        // was in flight, including on a resend from step 1.
                        switchToCodeStep();
                    } else {
                        ToastUtils.showSendCodeError(sendCodeResponse);
                    }
                }
            }
        };
    }

    /**
     * Sends the captured phoneNumber, the validateId from the last successful send and the trimmed
     * code the user typed.
     */
    private void verifyCode() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(getString(R.string.network_fail));
            return;
        }
        AccountManager.getInstance().checkValidateCode(phoneNumber, validateId, inputEditText.getText().toString().trim(), createVerifyCodeCallback());
    }

    /**
     * Only a successful check goes on to bindPhone. Every other outcome shows the check-code error
     * and stays on step 1.
     */
    private Observer createVerifyCodeCallback() {
        return new Observer<BaseDataResult<ValidateCodeCheckResponse>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseDataResult<ValidateCodeCheckResponse> validateCodeCheckResponseBaseDataResult) {
                handleResult(validateCodeCheckResponseBaseDataResult);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showCheckCodeError(null);
                hideProgress();
            }

            @Override
            public void onComplete() {

            }

            private void handleResult(BaseDataResult<ValidateCodeCheckResponse> validateCodeCheckResponse) {
                hideProgress();
                if (validateCodeCheckResponse == null || validateCodeCheckResponse.getData() == null) {
                    ToastUtils.showCheckCodeError(validateCodeCheckResponse);
                    return;
                }
                if (validateCodeCheckResponse.getData() != null) {
                    ValidateCodeCheckResponse response = validateCodeCheckResponse.getData();
                    if (response.isSuccess) {
                        bindPhone();
                    } else {
                        ToastUtils.showCheckCodeError(validateCodeCheckResponse);
                    }
                }
            }
        };
    }

    /**
     * Chooses the progress message by mMode, then binds with the same token fallback as
     * checkPhoneBound: the THIRD_PARTY_TOKEN extra is used when the access token is empty.
     */
    private void bindPhone() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(getString(R.string.network_fail));
            return;
        }
        switch (mMode) {
            case 0:
                showProgress("\u6b63\u5728\u7ed1\u5b9a\u7684\u624b\u673a\u53f7...");
                break;
            case 1:
                showProgress("\u6b63\u5728\u66f4\u6539\u7ed1\u5b9a\u7684\u624b\u673a\u53f7...");
                break;
        }
        UserInfo userInfo = AppContext.getUserInfo();
        String token = userInfo.getAccessToken();
        if (TextUtils.isEmpty(userInfo.getAccessToken())) {
            token = getIntent().getStringExtra("THIRD_PARTY_TOKEN");
        }
        AccountManager.getInstance().bindPhone(phoneNumber, token, createBindCallback());
    }

    private Observer createBindCallback() {
        return new Observer<BaseDataResult<AccountResponse>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseDataResult<AccountResponse> baseDataResult) {
                handleResult(baseDataResult);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showToast(getString(R.string.change_bind_phone_failed));
                hideProgress();
            }

            @Override
            public void onComplete() {

            }

            private void handleResult(BaseDataResult<AccountResponse> baseDataResult) {
                // Unlike the other callbacks, this one hides progress on each branch rather than
                // up front, so the success path can reuse the dialog for the re-login.
                if (baseDataResult == null || baseDataResult.getData() == null) {
                    ToastUtils.showToast(getString(R.string.change_bind_phone_failed));
                    hideProgress();
                    return;
                }
                if (baseDataResult.getData() != null) {
                    AccountResponse accountResponse = baseDataResult.getData();
                    if (accountResponse.isSuccess) {
                        switch (mMode) {
                            case 0:
                                hideProgress();
                                // A bind reached from the login flow logs in again with the
                                // third-party data in the intent. From anywhere else the session
                                // ends and the user has to log in again.
                                if (LoginPresenter.class.getCanonicalName().equals(fromSource)) {
                                    ToastUtils.showMessage("\u65b0\u7684\u624b\u673a\u53f7\u7801 " + phoneNumber + " \u7ed1\u5b9a\u6210\u529f");
                                    // The one progress dialog is shown again with a new message;
                                    // reloginWithThirdParty dismisses it when its request ends.
                                    showProgress("\u6b63\u5728\u91cd\u65b0\u767b\u5f55");
                                    reloginWithThirdParty();
                                } else {
                                    ToastUtils.showMessage("\u65b0\u7684\u624b\u673a\u53f7\u7801 " + phoneNumber + " \u7ed1\u5b9a\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u9646");
                                    logout();
                                }
                                break;
                            case 1:
                                hideProgress();
                                ToastUtils.showMessage("\u65b0\u7684\u624b\u673a\u53f7\u7801 " + phoneNumber + " \u7ed1\u5b9a\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u9646");
                                // Changing the number always ends the session, whatever fromSource
                                // holds.
                                logout();
                                break;
                            default:
                                hideProgress();
                                break;
                        }
                    } else {
                        hideProgress();
                        ToastUtils.showMessage(getString(R.string.change_bind_phone_failed));
                    }
                } else {
                    hideProgress();
                }
            }
        };
    }

    /**
     * In step 1, back returns to the phone step instead of leaving. In step 0, change mode leaves
     * normally, and bind mode leaves only when opened from SettingActivity; otherwise it shows the
     * abandon dialog. Other mode values ignore the key.
     */
    @Override
    public void onBackPressed() {
        switch (mStep) {
            case 0:
                switch (mMode) {
                    case 0:
                        if (SettingActivity.class.getCanonicalName().equals(fromSource)) {
                            super.onBackPressed();
                        } else {
                            showAbandonDialog();
                        }
                        break;
                    case 1:
                        super.onBackPressed();
                        break;
                }
                break;
            case 1:
                switchToPhoneStep();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches this screen's listener so the helper no longer calls into its views after it is
        // destroyed.
        countDownHelper.removeCountDownListener(countDownListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (event == null) {
            return;
        }
        // Only a logout event closes this screen. onLogoutFinished posts such an event itself, and
        // this screen receives it because it is registered.
        if (!event.isLogin) {
            finish();
        }
    }

    /**
     * Requires initProgressDialogs to have run. Calling it while the dialog is already visible
     * just replaces the message.
     */
    public void showProgress(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Both dialogs are indeterminate spinners. The logout dialog gets its message once here and
     * keeps it, while progressDialog's message is set on every showProgress.
     */
    public void initProgressDialogs() {
        progressDialog = new ProgressDialog(this, R.style.LightDialog);
        progressDialog.setIndeterminate(true);
        logoutProgressDialog = new ProgressDialog(this, R.style.LightDialog);
        logoutProgressDialog.setIndeterminate(true);
        logoutProgressDialog.setMessage(getResources().getString(R.string.login_outing));
    }

    /**
     * Builds the message with the app name from resources. The positive button logs out; the
     * negative one only dismisses, leaving the screen on step 0.
     */
    private void showAbandonDialog() {

        dialog = new EBTDialog();
        dialog.setMessage(
                "\u624b\u673a\u53f7\u7ed1\u5b9a\u4e3a\u5fc5\u987b\u6b65\u9aa4\uff0c\u653e\u5f03\u7ed1\u5b9a\u5c06\u65e0\u6cd5\u4f7f\u7528" + getResources().getString(R.string.app_name) + "\uff0c\u786e\u5b9a\u653e\u5f03\uff1f");
        dialog.setPositiveButton("\u653e\u5f03", view -> logout());
        dialog.setNegativeButton("\u53d6\u6d88", view -> dialog.dismiss());
        dialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * Requests logout on the io scheduler and handles the answer on the main thread. Success and
     * error both go to onLogoutFinished, so local login data is cleared even when the server call
     * fails.
     */
    private void logout() {
        logoutProgressDialog.show();
        ApiProvider.getApi().userLoginOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onLogoutFinished(), throwable -> onLogoutFinished());
    }

    /**
     * Dismisses the dialog, clears the stored login, posts LoginEvent(false) so listening screens
     * can close, then opens the login screen.
     */
    private void onLogoutFinished() {
        logoutProgressDialog.dismiss();
        AppContext.clearLoginInfo(this);
        EventBus.getDefault().post(new LoginEvent(false));
        goToLogin();
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task and removes
        // the activities already in it, so back can't return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Step 0 hides the resend view. In step 1, empty text shows one of two idle labels chosen by
     * codeSent, and a number appends the seconds. The colour is the normal green only when the
     * helper isn't counting and the text is empty; otherwise it is the disabled green. E.g. onTick
     * with 30 seconds left while counting gives the seconds label in the disabled colour.
     */
    private void updateCountDownText(String text) {
        switch (mStep) {
            case 0: // input phone
                view_count_down.setVisibility(View.GONE);
                break;
            case 1: // input code
                view_count_down.setVisibility(View.VISIBLE);
                if (!countDownHelper.isCounting()) { // not counting down
                    if (TextUtils.isEmpty(text)) {
                        text_view_vcode_hint.setText(codeSent ? "\u91cd\u65b0\u53d1\u9001" : "\u83b7\u53d6\u9a8c\u8bc1\u7801");
                        text_view_vcode_hint.setTextColor(getResources().getColor(R.color.btn_green_normal));
                    } else {
                        text_view_vcode_hint.setText("\u91cd\u65b0\u53d1\u9001(" + text + ")");
                        text_view_vcode_hint.setTextColor(getResources().getColor(R.color.btn_green_disable));
                    }
                } else { // count down has started
                    if (TextUtils.isEmpty(text)) {
                        text_view_vcode_hint.setText(codeSent ? "\u91cd\u65b0\u53d1\u9001" : "\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    } else {
                        text_view_vcode_hint.setText("\u91cd\u65b0\u53d1\u9001(" + text + ")");
                    }
                    text_view_vcode_hint.setTextColor(getResources().getColor(R.color.btn_green_disable));
                }
                break;
        }
    }

    /**
     * MODE 0 gets the bind title and MODE 1 the change title; other values keep the title already
     * set.
     */
    private void updateTitle() {
        switch (mMode) {
            case 0:
                setTitle(R.string.bind_phone_title);
                break;
            case 1:
                setTitle(R.string.change_phone_title);
                break;
        }
    }

    /**
     * Both spans cover exactly the phone number. They start at the length of smsPrefix, which must
     * equal the start of the full text, and end after the number's length. The prefix is six
     * characters, so an 11-digit number gets the grey, 1.2× span over [6, 17).
     */
    private void showSmsHint(String phoneNumber) {
        SpannableString spannableString = new SpannableString("\u5df2\u5411\u624b\u673a\u53f7 " + phoneNumber + " \u53d1\u9001\u77ed\u4fe1\u9a8c\u8bc1\u7801");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
        String smsPrefix = "\u5df2\u5411\u624b\u673a\u53f7 ";
        spannableString.setSpan(foregroundColorSpan, smsPrefix.length(), smsPrefix.length() + phoneNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(relativeSizeSpan, smsPrefix.length(), smsPrefix.length() + phoneNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_view_title_hint.setText(spannableString);
    }

    /**
     * Step 0 sets the caption, the input hint and the header for the current mode. Step 1 changes
     * only the caption and the hint, leaving the header to showSmsHint.
     */
    private void updateHints() {
        switch (mStep) {
            case 0:
                contentHintView.setText("\u624b\u673a\u53f7\u7801");
                inputEditText.setHint("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                switch (mMode) {
                    case 0:
                        text_view_title_hint.setText("\u4e3a\u4e86\u60a8\u7684\u8d26\u6237\u5b89\u5168\uff0c\u8bf7\u7ed1\u5b9a\u624b\u673a\u53f7");
                        break;
                    case 1:
                        text_view_title_hint.setText("\u8bf7\u8f93\u5165\u60f3\u8981\u66f4\u6362\u540e\u7684\u624b\u673a\u53f7");
                        break;
                }
                break;
            case 1:
                contentHintView.setText("\u9a8c\u8bc1\u7801");
                inputEditText.setHint("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                break;
        }
    }

    /**
     * Step 0 enables the button only when StringUtils.isPhoneNumber accepts the trimmed text. Step
     * 1 also needs a non-empty validateId, so a code can't be submitted before a send has
     * succeeded.
     */
    private void updateButtonState() {
        String text = inputEditText.getText().toString().trim();
        switch (mStep) {
            case 0:
                button.setText("\u4e0b\u4e00\u6b65");
                if (StringUtils.isPhoneNumber(text)) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
                break;
            case 1:
                button.setText("\u63d0\u4ea4");
                if (StringUtils.isValidateCode(text) && !TextUtils.isEmpty(validateId)) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Reads the four THIRD_PARTY_ extras and builds the login parameters inside flatMap, so
     * buildLoginParam runs on the io scheduler. A result with data opens the home page and closes
     * this screen; a null result, missing data or an error logs out and shows a failure toast.
     */
    private void reloginWithThirdParty() {
        String userName = getIntent().getStringExtra("THIRD_PARTY_ID");
        String bindType = getIntent().getStringExtra("THIRD_PARTY_TYPE");
        String cardName = getIntent().getStringExtra("THIRD_PARTY_USER_NAME");
        String portraitAddress = getIntent().getStringExtra("THIRD_PARTY_IMAGE_URL");
        EBTAPI api = ApiProvider.getApi();
        Observable.just(Arrays.asList(userName, bindType, cardName, portraitAddress))
                .flatMap(strings -> api.getThirtyLogin(buildLoginParam(strings.get(0), strings.get(1), strings.get(2), strings.get(3))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseDataResult -> {
                    hideProgress();
                    if (baseDataResult != null && baseDataResult.getData() != null) {
                        LoginPresenter.openHomePage(this, baseDataResult.getData());
                        finish();
                    } else {
                        logout();
                        ToastUtils.showToast("\u91cd\u65b0\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                    }
                }, throwable -> {
                    hideProgress();
                    logout();
                    // Adds the throwable's message to the toast text.
                    ToastUtils.showToast("\u91cd\u65b0\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55" + throwable.getMessage());
                });
    }

    /**
     * Static, and reads only the given values plus device and app metadata, so it can be called
     * without this screen. ReqestDevice and CreateBy both get "Phone-" followed by the
     * TD_CHANNEL_ID meta-data value; e.g. a value X gives "Phone-X" in both fields.
     */
    public static ThirtyLoginParam buildLoginParam(String userName, String bindType,
                                             String cardName, String portraitAddress) {
        ThirtyLoginParam loginParam = new ThirtyLoginParam();
        loginParam.UserName = userName;
        loginParam.ReqestDevice = "Phone-" + DeviceUtils.getMetaData(AppContext
                .getContext(), "TD_CHANNEL_ID");
        loginParam.APKVersion = DeviceUtils.getVersionName();
        loginParam.CardName = cardName;
        loginParam.BindType = bindType;
        loginParam.PortraitAddress = portraitAddress;
        loginParam.CreateBy = "Phone-" + DeviceUtils.getMetaData(AppContext.getContext(), "TD_CHANNEL_ID");
        loginParam.model = Build.MODEL;
        loginParam.Mac = DeviceUtils.getMacAddress();
        loginParam.DeviceSN = DeviceUtils.getDeviceId();
        return loginParam;
    }

}
