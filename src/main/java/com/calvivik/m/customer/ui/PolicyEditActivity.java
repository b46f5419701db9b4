/*
 * Collects a new policy for one customer and sends it to the server. The brand and main risk are
 * picked in CheckCompanyOrRiskActivity and held in company and risk, while the other fields are
 * typed in. A risk can only be picked once a brand is set, and switching to a different brand
 * clears the risk. A successful save posts PolicyUpdateEvent(0) and closes the screen.
 */
package com.calvivik.m.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.entity.CompanyBean;
import com.calvivik.m.customer.entity.PolicyBean;
import com.calvivik.m.customer.entity.RiskBean;
import com.calvivik.m.customer.event.PolicyUpdateEvent;
import com.calvivik.m.customer.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds (Flag 0) a policy to a customer (extra CustomerId): policy number, brand and main risk
 * (chosen in CheckCompanyOrRiskActivity), premium and effective date.
 */
public class PolicyEditActivity extends BaseActivity {
    private EditText policyNoView;
    private EditText premiumView;
    private EditText dateView;
    private TextView companyView;
    private TextView riskView;
    private CompanyBean company;
    private RiskBean risk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_edit);
        setTitle("新建保单");
        policyNoView = findViewById(R.id.et_policy_no);
        premiumView = findViewById(R.id.et_premium);
        dateView = findViewById(R.id.et_effective_date);
        companyView = findViewById(R.id.tv_company);
        riskView = findViewById(R.id.tv_risk);
        // Page 0 lists brands, so no parent ID is passed; the current brand's id, if any, goes as
        // PID.
        companyView.setOnClickListener(v -> choose(0, null, company == null ? null : company.companyId));
        riskView.setOnClickListener(v -> {
            if (company == null) {
                ToastUtils.showToast("请先选择品牌");
            } else {
                // The risk list needs the brand's id as ID; the current risk's id, if any, goes as
                // PID.
                choose(1, company.companyId, risk == null ? null : risk.riskId);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    /**
     * page doubles as the request code: 0 for brand, 1 for risk.
     */
    private void choose(int page, String id, String chosenId) {
        Intent intent = new Intent(this, CheckCompanyOrRiskActivity.class);
        intent.putExtra("Page", page);
        intent.putExtra("ID", id);
        intent.putExtra("PID", chosenId);
        startActivityForResult(intent, page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with nothing under DataForReturn, leaves the choices as they
        // were.
        if (resultCode != RESULT_OK || data == null || data.getSerializableExtra("DataForReturn") == null) {
            return;
        }
        // The branch follows the Page extra of the result, not requestCode; a missing Page reads
        // as -1 and is treated as a risk.
        if (data.getIntExtra("Page", -1) == 0) {
            CompanyBean chosen = (CompanyBean) data.getSerializableExtra("DataForReturn");
            // A first brand, or a brand with another id, drops the risk chosen for the old one.
            // Picking brand A with risk r1 and then brand B clears r1; picking A again keeps r1.
            if (company == null || !company.companyId.equals(chosen.companyId)) {
                risk = null;
                riskView.setText("");
            }
            company = chosen;
            companyView.setText(company.companyName);
        } else {
            risk = (RiskBean) data.getSerializableExtra("DataForReturn");
            riskView.setText(risk.riskName);
        }
    }

    private void save() {
        // Checks run in order: brand, then risk, then premium. Only the premium text is required,
        // so the policy number and date may be sent empty.
        if (company == null) {
            ToastUtils.showToast("请选择品牌");
            return;
        }
        if (risk == null) {
            ToastUtils.showToast("请选择主约");
            return;
        }
        String premium = premiumView.getText().toString().trim();
        if (TextUtils.isEmpty(premium)) {
            ToastUtils.showToast("请输入保费");
            return;
        }
        PolicyBean policy = new PolicyBean();
        // Taken from the launching intent; it is null when the extra was not set.
        policy.customerId = getIntent().getStringExtra("CustomerId");
        policy.policyNo = policyNoView.getText().toString().trim();
        policy.companyId = company.companyId;
        policy.companyName = company.companyName;
        policy.riskId = risk.riskId;
        policy.riskName = risk.riskName;
        policy.premium = premium;
        policy.effectiveDate = dateView.getText().toString().trim();
        ApiProvider.getApi().createPolicy(policy).compose(LifecycleBinder.bind(this)).subscribe(result -> {
            // A reply with an error or without data counts as failure. The server's message is
            // shown when present, else 保存失败.
            if (result.error != null || result.data == null) {
                ToastUtils.showToast(result.error != null ? result.error.message : "保存失败");
                return;
            }
            ToastUtils.showToast("保单保存成功");
            // Posted before finish() so listeners can reload the policy list.
            EventBus.getDefault().post(new PolicyUpdateEvent(0));
            finish();
        }, throwable -> NetworkUtils.handleError(this, throwable));
    }
}
