/*
 * Shows a form, fills it from getCustomerDetail when editing, and on save sends createCustomer
 * when customerUuid is null or updateCustomer otherwise. A successful answer posts
 * EventCustomerListRefresh, plus, when opened from the picker, an EventCustomerChooseAdded built
 * from the answer's id and name, then finishes. portraitPath holds the avatar to send: the
 * server's path when editing, replaced by any image picked.
 */
package com.calvivik.m.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.entity.CustomerDetail;
import com.calvivik.m.customer.event.EventCustomerChooseAdded;
import com.calvivik.m.customer.event.EventCustomerListRefresh;
import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.customer.net.json.CustomerDetailJson;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.utils.ImagePicker;
import com.calvivik.m.utils.PathUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

/**
 * Adds a customer (extra customer_detail=customer_detail_add) or edits one (extra customerUuid):
 * name, sex, tag and avatar, saved to the server; the customer lists then refresh. Opened from the
 * customer picker (extra customer_detail_choose), the picker then picks the saved customer.
 */
public class ActivityCustomerDetail extends BaseActivity {
    private EditText nameView;
    private EditText tagView;
    private RadioGroup sexView;
    private ImageView avatarView;
    private String customerUuid;
    private String portraitPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        nameView = findViewById(R.id.et_customer_name);
        tagView = findViewById(R.id.et_customer_tag);
        sexView = findViewById(R.id.rg_customer_sex);
        avatarView = findViewById(R.id.iv_customer_avatar);
        // Any other value of the customer_detail extra, or none at all, means edit mode.
        boolean add = "customer_detail_add".equals(getIntent().getStringExtra("customer_detail"));
        // customerUuid stays null in add mode, and also in edit mode when the extra is missing;
        // save then creates instead of updating.
        customerUuid = add ? null : getIntent().getStringExtra("customerUuid");
        setTitle(add ? "新建客户" : "编辑客户");
        ImagePicker imagePicker = new ImagePicker(this);
        imagePicker.setOnImageSelectedListener(path -> {
            portraitPath = path;
            Glide.with(this).load(path).into(avatarView);
        });
        avatarView.setOnClickListener(v -> imagePicker.pick(0, 200, 200, PathUtils.getImageCachePath()));
        findViewById(R.id.btn_customer_save).setOnClickListener(v -> save());
        // Only an edit with an id loads the details; until they arrive the form stays empty.
        if (!add && !TextUtils.isEmpty(customerUuid)) {
            ApiProvider.getApi().getCustomerDetail(customerUuid)
                    .compose(LifecycleBinder.bind(this))
                    .subscribe(json -> {
                        if (json.data != null) {
                            show(json.data);
                        }
                    }, error -> NetworkUtils.handleError(this, error));
        }
    }

    private void show(CustomerDetail detail) {
        nameView.setText(detail.getName());
        tagView.setText(detail.getTag());
        // Sex 2 checks the female button; 1, any other number and null all check the male one.
        sexView.check(detail.getSex() != null && detail.getSex() == 2 ? R.id.rb_customer_female : R.id.rb_customer_male);
        portraitPath = detail.getPortraitPath();
        if (!TextUtils.isEmpty(portraitPath)) {
            Glide.with(this).load(portraitPath).into(avatarView);
        }
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.showToast("请输入客户姓名");
            return;
        }
        CustomerDetail detail = new CustomerDetail();
        detail.setCustomerId(customerUuid);
        detail.setName(name);
        // The reverse mapping: female sends 2, and any other checked button, or none (id -1),
        // sends 1.
        detail.setSex(sexView.getCheckedRadioButtonId() == R.id.rb_customer_female ? 2 : 1);
        detail.setTag(tagView.getText().toString().trim());
        detail.setPortraitPath(portraitPath);
        Observable<CustomerDetailJson> call = customerUuid == null
                ? ApiProvider.getApi().createCustomer(detail) : ApiProvider.getApi().updateCustomer(detail);
        call.compose(LifecycleBinder.bind(this)).subscribe(json -> {
            // A refused save shows the server's message and keeps the screen open with the form as
            // typed.
            if (json.error != null) {
                ToastUtils.showToast(json.error.message);
                return;
            }
            ToastUtils.showToast("客户保存成功");
            // Posted on every successful save, add and edit alike.
            EventBus.getDefault().post(new EventCustomerListRefresh());
            // The picker extra defaults to false, so only callers that set it get the new customer
            // handed back; only its id and name are copied into the row model.
            if (getIntent().getBooleanExtra("customer_detail_choose", false)) {
                CustomerModelNew added = new CustomerModelNew();
                added.customerUuid = json.data.getCustomerId();
                added.name = json.data.getName();
                EventBus.getDefault().post(new EventCustomerChooseAdded(added));
            }
            finish();
        }, error -> NetworkUtils.handleError(this, error));
    }
}
