/*
 * Drives one proposal calculation on screen. onCreate wires the coverage and premium fields and
 * sets the product and company ids. It then gets the insured customer from the server by
 * customerUuid, or else from a picker dialog, and every path ends in start. start downloads the
 * product's files when they are missing. calculate builds an InsuranceObj, fits the insured's sex
 * and age, and shows the options. Every tap on an option and every editor action on an amount
 * feeds the calculator and redraws through showOptions.
 */
package com.calvivik.m.proposal_v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.commons.utils.RxUtil;
import com.calvivik.m.customer.net.json.CustomerDetailJson;
import com.calvivik.m.customer.ui.DialogCustomerChoose;
import com.calvivik.m.customer.util.CustomerAttaConverter;
import com.calvivik.m.data.entity.Customer;
import com.calvivik.m.data.middle.InsuranceObj;
import com.calvivik.m.data.middle.InsuredPerson;
import com.calvivik.m.data.middle.PolicyNodeMeta;
import com.calvivik.m.data.middle.datatype.EController;
import com.calvivik.m.proposal_v2.widget.view.RadioCell;
import com.calvivik.m.utils.MathUtils;
import com.calvivik.mobile.utils.android.ProductDownloader;
import com.calvivik.mobile.utils.android.ProductInfo2;

import java.time.LocalDate;
import java.time.Period;

/**
 * Making a proposal for a product (extra "productId") and the insured customer (extra
 * "customerUuid"; without one the agent picks one or goes on without): downloads the product's
 * data unless it is there, then shows its options, coverage and premium as InsuranceObj works
 * them out. It saves nothing.
 */
public class ActMakeProposal extends BaseActivity {
    /**
     * Only ProductId and CompanyId are set. The same object goes both to the downloader and to
     * InsuranceObj.
     */
    private final ProductInfo2 product = new ProductInfo2();
    private Customer customer;
    /**
     * Null until calculate builds it, and showOptions and both editor listeners use it.
     */
    private InsuranceObj insurance;
    private TextView status;
    private LinearLayout options;
    private EditText coverage;
    private EditText premium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_proposal);
        status = findViewById(R.id.proposal_status);
        options = findViewById(R.id.proposal_options);
        coverage = findViewById(R.id.proposal_coverage);
        premium = findViewById(R.id.proposal_premium);
        coverage.setOnEditorActionListener((v, action, event) -> {
            // The redraw rewrites both fields from the calculator, so the typed text is replaced
            // by its rounded value.
            insurance.setCoverage(amount(coverage));
            showOptions();
            return true;
        });
        premium.setOnEditorActionListener((v, action, event) -> {
            insurance.setPremium(amount(premium));
            showOptions();
            return true;
        });
        // A missing productId extra gives 0.
        product.ProductId = getIntent().getIntExtra("productId", 0);
        // Needs a logged-in user that has company info.
        product.CompanyId = AppContext.getUserInfo().getCompanyInfo().getCompanyID();
        String customerUuid = getIntent().getStringExtra("customerUuid");
        if (customerUuid != null) {
            // A failed request, or a response without data, starts with no customer, so the screen
            // still goes on.
            ApiProvider.getApi().getCustomerDetail(customerUuid)
                    .compose(RxUtil.<CustomerDetailJson>schedulerTransformer())
                    .subscribe(json -> start(json.data == null ? null : CustomerAttaConverter.toCustomer(json.data)), e -> start(null));
            // Returning here keeps the picker dialog from also opening.
            return;
        }
        // Without a customerUuid, the agent picks one customer ("single"). Cancelling still
        // starts, just without a customer.
        DialogCustomerChoose.newInstance("single", new DialogCustomerChoose.CustomerPickCallback() {
            @Override
            public void onPick(Customer picked) {
                start(picked);
            }

            @Override
            public void onCancel() {
                start(null);
            }
        }).show(getSupportFragmentManager(), "customer");
    }

    /** With the insured known: calculates at once when the product's data is there, else downloads it first. */
    private void start(Customer insured) {
        customer = insured;
        if (customer != null) {
            setTitle(customer.getName() + "的计划书");
        }
        // When the files are already there, the download is skipped and the calculation runs at
        // once.
        if (ProductDownloader.isProductResExist(product.CompanyId, product.ProductId)) {
            calculate();
            return;
        }
        // The Handler is bound to the main looper, so the status text and calculate run on the UI
        // thread whatever thread posts the messages.
        ProductDownloader.downloadProduct(product, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                if (msg.what == 22) {
                    // For example, 3 of 10 files shows "下载中 3/10".
                    status.setText("下载中 " + data.getInt("downFileNum") + "/" + data.getInt("fileNum"));
                } else if (msg.what == 26) {
                    status.setText(data.getString("finish"));
                    // Only this branch goes on to calculate; the other two only show text.
                    calculate();
                } else if (msg.what == 27) {
                    status.setText(data.getString("error"));
                }
            }
        });
    }

    /** The calculator for the product and the customer's age and sex (else the product's default insured). */
    private void calculate() {
        // A fresh calculator each time, starting from its own default insured person. That
        // person's sex and age are replaced only when the customer has them.
        insurance = new InsuranceObj(null, product);
        InsuredPerson person = insurance.getInsuredPerson();
        if (customer != null && customer.getSex() != null) {
            // A customer sex of 2 is passed as "1", and any other value as "0".
            person.sex = customer.getSex() == 2 ? "1" : "0";
        }
        if (customer != null && customer.getBirthday() != null) {
            // The age is in whole years, from the first ten characters of the birthday read as an
            // ISO date. A birthday one day short of 30 years ago gives 29, and a string shorter
            // than ten characters throws.
            person.age = Period.between(LocalDate.parse(customer.getBirthday().substring(0, 10)), LocalDate.now()).getYears();
        }
        // When validate fails, this stops with 产品数据不全 before init, and the fields are left as they
        // were.
        if (!insurance.validate()) {
            status.setText("产品数据不全");
            return;
        }
        insurance.init();
        // Each amount field can be edited only when the calculator allows typing into it.
        coverage.setEnabled(insurance.getCKeyboardAllowed());
        premium.setEnabled(insurance.getPKeyboardAllowed());
        showOptions();
    }

    /** Each option field as a row of cells, the selected one checked; then coverage and premium. */
    private void showOptions() {
        // Cleared each time, so a redraw replaces the rows rather than adding to them.
        options.removeAllViews();
        for (PolicyNodeMeta node : insurance.getControllerNode()) {
            EController controller = (EController) node.getEBTValue();
            TextView label = new TextView(this);
            label.setText(node.getFieldName());
            options.addView(label);
            LinearLayout cells = new LinearLayout(this);
            String[] items = controller.getItemsStr();
            for (int i = 0; i < items.length; i++) {
                RadioCell cell = new RadioCell(this);
                cell.setText(items[i]);
                // Checks just the cell whose index equals the controller's selected index.
                cell.setCheck(i == controller.getSelectedIndex());
                // Copied into an effectively final local so the click lambda can capture it.
                int index = i;
                cell.setOnClickListener(v -> {
                    // AgeSet is recognised by its field name, ignoring case. Its item value is
                    // passed to pickAge instead of being selected by index.
                    if ("AgeSet".equalsIgnoreCase(node.getFieldName())) {
                        pickAge((int) controller.getItems()[index]);
                    } else {
                        insurance.setControllerSelectedIndexByFieldName(node.getFieldName(), index);
                    }
                    // Redraws after either kind of change, so the checks and amounts match the
                    // calculator.
                    showOptions();
                });
                cells.addView(cell);
            }
            HorizontalScrollView row = new HorizontalScrollView(this);
            row.addView(cells);
            options.addView(row);
        }
        String[] round = insurance.getRoundMethdod();
        // Both amounts are formatted with the two parts from getRoundMethdod, the second parsed as
        // an int.
        coverage.setText(MathUtils.formatRound(insurance.getCoverage(), round[0], Integer.parseInt(round[1])));
        premium.setText(MathUtils.formatRound(insurance.getPremium(), round[0], Integer.parseInt(round[1])));
    }

    /**
     * The rate row follows the insured person's age, so a picked age goes to the calculator as the
     * insured's age, with the sex and occupation as picked (resetData selects them from the person).
     */
    private void pickAge(int age) {
        InsuredPerson person = insurance.getInsuredPerson();
        person.age = age;
        // A missing SexSet or OccupationSet node leaves that field of the person as it was.
        PolicyNodeMeta sex = insurance.getPolicyNodeMeta("SexSet");
        if (sex != null) {
            person.sex = "" + (int) ((EController) sex.getEBTValue()).getSelectedValue();
        }
        PolicyNodeMeta occupation = insurance.getPolicyNodeMeta("OccupationSet");
        if (occupation != null) {
            person.profession = (int) ((EController) occupation.getEBTValue()).getSelectedValue();
        }
        // Called last, once age, sex and occupation are all on the person.
        insurance.resetData(person);
    }

    private static double amount(TextView view) {
        String text = view.getText().toString();
        // Empty text counts as 0. Any other text that is not a number makes parseDouble throw
        // NumberFormatException.
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }
}
