/*
 * A dialog fragment for picking a customer. It hosts a FragmentCustomerChoose in its content area
 * and sends typed search text out over the EventBus. On a selection it fetches the customer's full
 * details before handing a Customer to the CustomerPickCallback and closing. It is built through
 * newInstance with a mode and a callback; onCreate reads the mode, and onActivityCreated creates
 * the selection listener before initViews gives it to the child fragment. Back calls onCancel and
 * dismisses, and the add button opens the customer detail screen in add mode.
 */
package com.calvivik.m.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.widgets.BaseRxDialogFragment;
import com.calvivik.m.customer.event.EventCustomerChooseSearch;
import com.calvivik.m.customer.util.CustomerAttaConverter;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.customer.net.json.CustomerDetailJson;
import com.calvivik.m.data.entity.Customer;
import com.calvivik.m.view.ClearEditText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class DialogCustomerChoose extends BaseRxDialogFragment {

    /**
     * Overwritten by the "mode" argument whenever arguments exist; Bundle.getString gives null if
     * the key is missing.
     */
    private String mode = "single";
    private Bundle arguments;

    private FragmentCustomerChoose.OnCustomerSelectedListener fragmentListener;
    private FragmentCustomerChoose customerFragment;

    private ClearEditText searchEditText;
    /**
     * Only set through setCallback, not kept in the arguments, so every use checks it for null
     * first.
     */
    private CustomerPickCallback callback;

    public void setCallback(CustomerPickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, used with the choose_dialog theme.
        setStyle(0, R.style.choose_dialog);
        arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getString("mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_customer_choose, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener must exist before initViews, because showChooseFragment hands it to the
        // child fragment.
        createFragmentListener();
        initViews();
    }

    public static DialogCustomerChoose newInstance(String mode, CustomerPickCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        DialogCustomerChoose fragment = new DialogCustomerChoose();
        fragment.setCallback(callback);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void createFragmentListener() {
        fragmentListener = new FragmentCustomerChoose.OnCustomerSelectedListener() {

            @Override
            public void onCustomerSelected(CustomerModelNew customer) {
                // A selection only starts the detail request; the dialog stays open until a full
                // record arrives.
                loadCustomerDetail(customer);
            }
        };
    }

    private void loadCustomerDetail(CustomerModelNew customerModelNew) {
        // A null selection is ignored and nothing is requested.
        if (customerModelNew != null) {
            String customerUuid = customerModelNew.getCustomerUuid();

            ApiProvider.getApi().getCustomerDetail(customerUuid)
                    .compose(LifecycleBinder.<CustomerDetailJson>bind(this))
                    .subscribe(getCustomerDetailSubscriber());
        }
    }


    private Observer<CustomerDetailJson> getCustomerDetailSubscriber() {
        return new Observer<CustomerDetailJson>() {
            @Override
            public void onSubscribe(Disposable s) {
            }

            @Override
            public void onError(Throwable e) {
                // Shows the network toast and keeps the dialog open so the user can pick again.
                e.printStackTrace();
                ToastUtils.showToast(getContext().getResources().getString(R.string.network_fail));
            }

            @Override
            public void onNext(CustomerDetailJson bean) {
                if (bean == null){
                    ToastUtils.showToast("客户不存在");
                    return;
                }

                if (bean.error != null){
                    ToastUtils.showToast(getContext().getResources().getString(R.string.network_fail));
                    return;
                }

                if (bean.error == null){
                    if (bean.data == null){
                        ToastUtils.showToast(getContext().getResources().getString(R.string.network_fail));
                        return;
                    }
                    if (callback != null) {
                        callback.onPick(CustomerAttaConverter.toCustomer(bean.data));
                    }
                    dismiss();
                }
            }

            @Override
            public void onComplete() {

            }

        };
    }

    public void initViews() {
        // getView is not null here because onActivityCreated runs after onCreateView; the child
        // fragment is placed before the search box is wired.
        showChooseFragment(mode, R.id.content, fragmentListener);

        searchEditText = (ClearEditText) getView().findViewById(R.id.et_search);
        // Every text change posts the trimmed text with no throttling, including the empty string
        // after the box is cleared.
        searchEditText.setTextWatcherCallback(new ClearEditText.TextWatcherCallback() {
            @Override
            public void onTextChanged(EditText editText, Editable editable) {
                postSearchEvent(editText.getText().toString().trim());
            }
        });

        com.jakewharton.rxbinding2.view.RxView.clicks(getView().findViewById(R.id.v_back))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> cancel());

        com.jakewharton.rxbinding2.view.RxView.clicks(getView().findViewById(R.id.v_add))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> openAddCustomer());
    }

    /**
     * Sent to whatever is registered for EventCustomerChooseSearch; this class keeps no reference
     * to those receivers.
     */
    private void postSearchEvent(String query) {
        EventBus.getDefault().post(new EventCustomerChooseSearch(query));
    }

    private void showChooseFragment(String mode, int containerViewId, FragmentCustomerChoose.OnCustomerSelectedListener listener) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each call makes a new child fragment and sets its listener before the replace under the
        // tag is committed.
        customerFragment = new FragmentCustomerChoose();
        customerFragment.setOnCustomerSelectedListener(listener);
        transaction.replace(containerViewId, customerFragment, "TAG_FRAGMENT_CHOOSE");
        transaction.commit();
    }

    private void openAddCustomer() {
        // The extras ask the detail screen to add a customer in choose mode; this dialog stays
        // open behind it, and the context must be an Activity for the transition call.
        Intent intent = new Intent(getContext(), ActivityCustomerDetail.class);
        intent.putExtra("customer_detail", "customer_detail_add");
        intent.putExtra("customer_detail_choose", true);
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void cancel() {
        // onCancel is called before dismiss, so the caller hears of the cancel while the dialog is
        // still attached.
        if (callback != null) {
            callback.onCancel();
        }
        dismiss();
    }

    public interface CustomerPickCallback {
        void onPick(Customer customer);
        void onCancel();
    }


}
