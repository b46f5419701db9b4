/*
 * Shows a feedback form. On creation it fetches the feedback categories from a remote endpoint,
 * lays them out as toggle buttons three per row, and records the ids of checked toggles in a set.
 * Submitting requires at least one category, a description and a phone number that passes a format
 * check. It then posts a JSON body built from the form, the current user, the device and the app
 * version. Both requests run on the io scheduler and update views on the main thread; their
 * subscriptions sit in one CompositeDisposable cleared in onDestroy. Tapping the failure text
 * retries the category load.
 */
package com.calvivik.m.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.data.bean.FeedbackQuestion;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.data.rxModel.RxDataRequest;
import com.calvivik.m.utils.Analytics;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.StringUtils;
import com.calvivik.m.widget.EBTProgress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.et_description) EditText    etDescription;
    @BindView(R.id.et_phone)       EditText    etPhone;
    @BindView(R.id.action_submit)  Button      actionSubmit;
    @BindView(R.id.progress_bar)   EBTProgress progressBar;
    @BindView(R.id.success_container) LinearLayout     successContainer;
    @BindView(R.id.content)           ScrollView       content;
    @BindView(R.id.type_progress)     ProgressBar      typeProgress;
    @BindView(R.id.load_type_fail)    TextView         loadTypeFail;
    @BindView(R.id.desc)              TextView         desc;
    @BindView(R.id.table_layout)      TableLayout      tableLayout;
    /**
     * Ids of the checked category toggles, parsed from each toggle's tag. Being a set, it counts a
     * repeated check of one id once, and its JSON array form becomes questionType.
     */
    private HashSet<Integer> selectedTypeIds;
    /**
     * Columns per grid row. Both the row count and each toggle's row index divide by it, so it
     * must stay above zero.
     */
    private int typesPerRow = 3;
    /**
     * Holds both kinds of request so onDestroy can dispose them and keep callbacks from touching
     * views after the screen is gone.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        setTitle("意见反馈");
        View rootView = View.inflate(this, R.layout.layout_4feedback, null);
        setContentView(rootView);
        // Binding must follow setContentView on the inflated root, because the desc call below
        // needs its field assigned.
        ButterKnife.bind(this, rootView);
        desc.setText("感谢您对" + getResources().getString(R.string.app_name)
                + "的关注与支持，我们会认真处理您的反馈意见，尽快修复和完善相关功能！");

        selectedTypeIds = new HashSet<>();
        progressBar.setVisibility(View.GONE);
        successContainer.setVisibility(View.GONE);
        loadFeedbackTypes();
    }

    /**
     * Resets the three category-area views to the loading state, so a retry from the failure text
     * starts the same way as the first load.
     */
    private void loadFeedbackTypes() {
        tableLayout.setVisibility(View.GONE);
        loadTypeFail.setVisibility(View.GONE);
        typeProgress.setVisibility(View.VISIBLE);
        requests.add(ApiProvider.getApi().gotoFeedbackTypes("http://api.example:8090/common/syscode", RxDataRequest.getRestHeader("/api/common/syscode"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedbackQuestions -> {
                            // A null or empty list is shown the same as a failed request, with the
                            // tappable retry text.
                            if (feedbackQuestions == null || feedbackQuestions.size() <= 0) {
                                typeProgress.setVisibility(View.GONE);
                                loadTypeFail.setVisibility(View.VISIBLE);
                                tableLayout.setVisibility(View.GONE);
                            } else {
                                typeProgress.setVisibility(View.GONE);
                                loadTypeFail.setVisibility(View.GONE);
                                tableLayout.setVisibility(View.VISIBLE);
                                addTypeToggles(feedbackQuestions);
                            }
                        }
                        , throwable -> {
                            typeProgress.setVisibility(View.GONE);
                            loadTypeFail.setVisibility(View.VISIBLE);
                            tableLayout.setVisibility(View.GONE);
                            // The error is passed to the shared network error handler and its
                            // message is logged.
                            NetworkUtils.handleError(this, throwable);
                            Logger.e(throwable.getMessage());
                        }));
    }


    /**
     * Builds all rows first and then fills them, so each toggle can find its row by index.
     * Example: 7 categories at 3 per row gives 7/3 = 2 plus 1 for the remainder, so 3 rows. Toggle
     * 4 goes to row 4/3 = 1, and toggle 6 goes alone into row 2.
     */
    private void addTypeToggles(List<FeedbackQuestion> feedbackQuestions) {
        // Removes toggles from any earlier load so a retry does not add a second grid.
        tableLayout.removeAllViews();

        int rows = feedbackQuestions.size() / typesPerRow + (feedbackQuestions.size() % typesPerRow > 0 ? 1 : 0);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 10);
        for (int i = 0; i < rows; i++) {
            TableRow row = new TableRow(this);
            row.setOrientation(TableRow.HORIZONTAL);
            tableLayout.addView(row, layoutParams);
        }
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width 0 with weight 1 makes the toggles in a row share its width by weight rather than
        // by their own content width.
        params.weight = 1;
        params.width = 0;
        for (int i = 0; i < feedbackQuestions.size(); i++) {
            TableRow row = (TableRow) tableLayout.getChildAt(i / typesPerRow);
            ToggleButton button = (ToggleButton) View.inflate(this, R.layout.layout_4feedback_type, null);
            button.setText(feedbackQuestions.get(i).getValue());
            // The current, on and off texts are all the category label, so checking changes only
            // the toggle's look, not its wording.
            button.setTextOn(feedbackQuestions.get(i).getValue());
            button.setTextOff(feedbackQuestions.get(i).getValue());
            // onCheckedChanged parses this key to an Integer, so a key that is not a decimal
            // number would throw there.
            button.setTag(feedbackQuestions.get(i).getId().getKey());   // Used for later reference
            button.setOnCheckedChangeListener(this);
            row.addView(button, params);
        }
    }

    /**
     * One handler serves both the submit button and the retry text, and the binder wires it to
     * both ids.
     */
    @OnClick({R.id.action_submit, R.id.load_type_fail})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_submit:

                Analytics.onEvent("submit_feedback");

                String feedback = etDescription.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();

                // The checks run in this order and stop at the first failure with a single toast,
                // so only the earliest problem is reported.
                if (selectedTypeIds.size() < 1) {
                    Toast.makeText(this, "请选择问题类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(feedback)) {
                    Toast.makeText(this, "请填写问题描述", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请填写联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!StringUtils.isPhoneNumber(phone)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress bar stays visible until the response or error handler hides it.
                progressBar.setVisibility(View.VISIBLE);
                requests.add(ApiProvider.getApi().gotoFeedback("http://api.example:8090/common/feedback",
                        RxDataRequest.getRestHeader("/api/common/feedback"), buildFeedbackJson(feedback, phone))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    try {
                                        // The body is read as a string and parsed. A result of 1
                                        // hides the form and shows the success panel. Any other
                                        // value, or a read or parse failure, shows a failure toast
                                        // and leaves the form in place for another try.
                                        String result = response.body().string();
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.getInt("result") == 1) {
                                            progressBar.setVisibility(View.GONE);
                                            content.setVisibility(View.GONE);
                                            successContainer.setVisibility(View.VISIBLE);
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        progressBar.setVisibility(View.GONE);
                                        Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                , throwable -> {
                                    progressBar.setVisibility(View.GONE);
                                    NetworkUtils.handleError(this, throwable);
                                    Logger.e(throwable.getMessage());
                                }));

                break;
            case R.id.load_type_fail:
                loadFeedbackTypes();
                break;
        }
    }

    /**
     * Turns the form into a JSON string. The selected ids become an array, the trimmed description
     * and phone are added as entered, and the user id and name come from the stored user. Nested
     * objects carry the OS release, device model and app version name. Any exception while
     * building is printed, and null is returned instead of a body.
     */
    private String buildFeedbackJson(String feedback, String phone) {
        try {
            UserInfo userInfo = AppContext.getUserInfo();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sysCode", "Question");
            jsonObject.put("questionType", new JSONArray(selectedTypeIds));
            jsonObject.put("description", feedback);
            jsonObject.put("connectTel", phone);
            jsonObject.put("agentId", userInfo.getUserId());
            jsonObject.put("agentName", userInfo.getUserName());

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("opreateSys", Build.VERSION.RELEASE);
            deviceInfo.put("device", Build.MODEL);
            jsonObject.put("deviceInfo", deviceInfo);
            JSONObject appInfo = new JSONObject();
            appInfo.put("app", "ZYJ-Android");
            appInfo.put("appVesion", DeviceUtils.getVersionName());
            jsonObject.put("appInfo", appInfo);
            Logger.d(jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every held request, so no callback runs against the destroyed views.
        requests.clear();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The tag was set to the category key when the toggle was created; parsing it here keeps
        // the set's ids numeric for the JSON array.
        Integer id = Integer.valueOf((String) compoundButton.getTag());
        if (isChecked) {
            // Selected
            selectedTypeIds.add(id);
        } else {
            // Deselect
            selectedTypeIds.remove(id);
        }
    }

}
