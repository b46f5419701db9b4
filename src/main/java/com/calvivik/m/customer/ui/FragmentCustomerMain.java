/*
 * Runs the customer list screen: a content view that loads customers, an alphabet side index that
 * jumps the list to a letter, and a multi-select mode that batch-deletes the chosen customers.
 * Multi-select state lives in the CustomerMultiChooseManager singleton, and this fragment and
 * other subscribers keep in step through EventBus events: on, off, select all, update count,
 * delete and refresh. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy. A batch delete turns the chosen ids into a Gson JSON string, sends it through
 * ApiProvider, and on success posts the off and refresh events. Letter jumps go through
 * getPositionForSection, whose cache in sectionPositions is cleared whenever a new list loads or a
 * refresh event arrives.
 */
package com.calvivik.m.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.widgets.BaseRxFragment;
import com.calvivik.m.customer.config.ConstantConfig;
import com.calvivik.m.customer.entity.CustomerBatchDelete;
import com.calvivik.m.customer.entity.CustomerDelete;
import com.calvivik.m.customer.event.EventCustomerListRefresh;
import com.calvivik.m.customer.event.EventMultiChooseAll;
import com.calvivik.m.customer.event.EventMultiChooseDelete;
import com.calvivik.m.customer.event.EventMultiChooseIsAll;
import com.calvivik.m.customer.event.EventMultiChooseOff;
import com.calvivik.m.customer.event.EventMultiChooseOn;
import com.calvivik.m.customer.event.EventMultiChooseUpdateCount;
import com.calvivik.m.customer.util.CustomerMultiChooseManager;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.customer.net.json.CustomerCRUDRetJson;
import com.calvivik.m.customer.view.CustomerMainContentView;
import com.calvivik.m.customer.view.VerticalStraightTextView2;
import com.calvivik.m.data.CustomerData;
import com.calvivik.m.utils.ActivityHelper;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function: 客户列表
 */

public class FragmentCustomerMain extends BaseRxFragment {

    private static final String TAG = "FragmentCustomerMain";


    /**
     * Mutable public list of three codes, filled once by the static block when the class loads;
     * every caller shares this one instance.
     */
    public static final ArrayList<Integer> MULTI_CHOOSE_CODES = new ArrayList<>();

    static {
        MULTI_CHOOSE_CODES.add(1003);
        MULTI_CHOOSE_CODES.add(1004);
        MULTI_CHOOSE_CODES.add(1005);
    }

    TextView multiSelectCancelView;
    TextView multiSelectAllView;
    TextView multiSelectCountView;
    TextView multiEditView;
    /**
     * Tapping this bottom bar starts a batch delete of the chosen customers.
     */
    View multiSelectBottomView;
    View multiSelectTopView;

    View searchView;

    private CustomerMainContentView customerContentView;

    private VerticalStraightTextView2 mAlphabetView;
    private TextView mToastView;

    /**
     * Toast 父布局的高度
     */
    private int parentHeight;

    /**
     * Toast TextView 的高度
     */
    private int toastHeight;

    /**
     * 根节点
     */
    private View mContentView;
    /**
     * Set by the content view's onLoaded callback and null until the first load;
     * getPositionForSection indexes into it and needs it sorted by sortKeyChar.
     */
    private List<CustomerModelNew> customerList;

    /**
     * Created lazily by showWaitDialog and reused for every later delete.
     */
    private WaitProgressDialog waitDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public static FragmentCustomerMain newInstance() {
        Bundle args = new Bundle();
        FragmentCustomerMain fragment = new FragmentCustomerMain();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager attaches the returned view to its
        // container after onCreateView returns.
        mContentView = inflater.inflate(R.layout.fragment_customer_main, null, false);
        // initViews must run first, because it assigns customerContentView, which
        // setContentListener uses.
        initViews();
        setContentListener();
        return mContentView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists; the measurement itself is deferred until after layout.
        measureParentHeight();
    }

    private void initViews() {
        customerContentView = (CustomerMainContentView) mContentView.findViewById(R.id.content);
        customerContentView.setBaseRxFragment(this);

        mAlphabetView = (VerticalStraightTextView2) mContentView.findViewById(R.id.fragment_customer_import_v_alphabet);
        mToastView = (TextView) mContentView.findViewById(R.id.fragment_customer_import_tv_toast);
        searchView = mContentView.findViewById(R.id.search);
        // Read from the layout params rather than measured, so the toast needs a fixed pixel
        // height in the layout; WRAP_CONTENT or MATCH_PARENT would leave a negative constant here.
        toastHeight = mToastView.getLayoutParams().height;

        multiSelectBottomView = mContentView.findViewById(R.id.multi_select_bottom);
        multiSelectTopView = mContentView.findViewById(R.id.multi_select_top);
        multiSelectCancelView = (TextView) mContentView.findViewById(R.id.multi_select_cancel);
        multiSelectAllView = (TextView) mContentView.findViewById(R.id.multi_select_all);
        multiSelectCountView = (TextView) mContentView.findViewById(R.id.multi_select_count);
        multiEditView = (TextView) mContentView.findViewById(R.id.tv_multi_edit);
        // throttleFirst passes only the first click in each 500 ms window, so a double tap on any
        // of these buttons acts once.
        RxView.clicks(multiSelectCancelView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            EventBus.getDefault().post(new EventMultiChooseOff());
        });
        RxView.clicks(multiSelectAllView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            selectAll();
        });
        RxView.clicks(multiSelectBottomView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            batchDelete();
        });
        // The mode is toggled before the label is set, so the label shows the new mode; the On or
        // Off event handler sets the label too.
        RxView.clicks(multiEditView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            toggleMultiChoose();
            updateMultiEditText();
        });
        // getContext() is cast to Activity for the slide animation, so the fragment must be hosted
        // directly by an Activity.
        RxView.clicks(searchView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            startActivity(new Intent(getContext(), ActivityCustomerSearch.class));
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        });
        // The recently active customers are shown over the tabs until back is pressed.
        mContentView.findViewById(R.id.customer_main_active_customers).setOnClickListener(v ->
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_content, FragmentActiveThirty.newInstance(0)).addToBackStack(null).commit());
        mContentView.findViewById(R.id.customer_main_policy_customers).setOnClickListener(v ->
                startActivity(new Intent(getContext(), ActivityCustomerPolicy.class).putExtra("from", 0)));
        // Sets the first label from the singleton's current mode, which may still be on from
        // earlier use.
        updateMultiEditText();
    }

    private void setContentListener() {
        customerContentView.setOnLoadListener(new CustomerMainContentView.OnLoadListener() {
            @Override
            public void onLoaded(List<CustomerModelNew> customerModels) {
                // Cached section positions point at rows of the old list, so they are dropped
                // before the new list is stored.
                if (sectionPositions != null) {
                    sectionPositions.clear();
                }
                customerList = customerModels;
                // A null or empty list hides the alphabet index and removes its touch listener, so
                // letter touches never search an empty list.
                if (customerModels == null || customerModels.size() == 0) {
                    setAlphabetVisible(false);
                } else
                    setAlphabetVisible(true);
            }

            @Override
            public void onLoadFailed() {
                setAlphabetVisible(false);
            }

            @Override
            public void onLoadStart() {
            }
        });
    }

    /**
     * 测量父布局的高度
     */
    private void measureParentHeight() {
        // Posting defers the read until after the first layout pass, when the parent has a
        // measured height; parentHeight stays 0 until then.
        getView().post(new Runnable() {
            @Override
            public void run() {
                parentHeight = ((View) mToastView.getParent()).getMeasuredHeight();
            }
        });
    }

    /**
     * Showing attaches a new touch listener each time; hiding removes it. Visibility is only
     * changed when it differs from the current state.
     */
    private void setAlphabetVisible(boolean isVisible) {
        if (isVisible) {
            mAlphabetView.setOnTouchedCharListener(new VerticalStraightTextView2.OnTouchedCharListener() {
                @Override
                public void onCharTouched(String s, int position) {
                    // The touched index selects the letter shown in the toast; the same index is
                    // then mapped to a list row below.
                    String letter = String.valueOf(ConstantConfig.AlphabetSections.LETTERS[position]);
                    mToastView.setText(letter);
                    mToastView.setVisibility(View.VISIBLE);
                    // getPositionForSection returns the last row for a letter after every customer,
                    // and -1 (the selection below lands on row 0) for an empty list.
                    position = getPositionForSection(position);
                    customerContentView.setSelection(position + 1);
                }

                @Override
                public void onTouchReleased(String s, int position) {
                    mToastView.setVisibility(View.GONE);
                }

                @Override
                public void onTouchMoved(float movePosition) {
                    // Keeps the toast inside its parent while following the finger; translation is
                    // zero when movePosition is half of parentHeight. With parentHeight 1000 and
                    // toastHeight 100: move 30 is below 50, so -450; move 980 is above 950, so
                    // +450; move 600 gives 100.
                    if (movePosition < toastHeight / 2) {
                        mToastView.setTranslationY(-(parentHeight - toastHeight) / 2);
                    } else if (movePosition > parentHeight - toastHeight / 2) {
                        mToastView.setTranslationY((parentHeight - toastHeight) / 2);
                    } else {
                        mToastView.setTranslationY(movePosition - parentHeight / 2);
                    }
                }

                @Override
                public void onCharChanged(String previousChar, int previousIndex, String touchedChar, int touchedIndex) {

                }

                @Override
                public void onCharSelected(String touchedChar, int touchedIndex) {
                }
            });
            if (mAlphabetView.getVisibility() != View.VISIBLE) {
                mAlphabetView.setVisibility(View.VISIBLE);
            }
        } else {
            mAlphabetView.setOnTouchedCharListener(null);
            if (mAlphabetView.getVisibility() != View.GONE) {
                mAlphabetView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The label reads "cancel" while multi-select is on and "edit" while it is off.
     */
    private void updateMultiEditText() {
        if (CustomerMultiChooseManager.getInstance().getInMultiChooseMode()) {
            multiEditView.setText("取消");
        } else {
            multiEditView.setText("编辑");
        }
    }

    /**
     * Entering the mode clears any earlier choices first; the posted event reaches this fragment's
     * own handler, which sets the label and refreshes the count.
     */
    private void toggleMultiChoose() {
        if (CustomerMultiChooseManager.getInstance().getInMultiChooseMode()) {
            CustomerMultiChooseManager.getInstance().setInMultiChooseMode(false);
            EventBus.getDefault().post(new EventMultiChooseOff());
        } else {
            CustomerMultiChooseManager.getInstance().setInMultiChooseMode(true);
            CustomerMultiChooseManager.getInstance().clearChosen();
            EventBus.getDefault().post(new EventMultiChooseOn());
        }
    }

    /**
     * EventMultiChooseAll goes out before the manager marks everything chosen, and the count
     * update goes out after it, so the count handler sees the full selection.
     */
    private void selectAll() {
        EventBus.getDefault().post(new EventMultiChooseAll());
        CustomerMultiChooseManager.getInstance().selectAll();
        EventBus.getDefault().post(new EventMultiChooseUpdateCount());
    }

    private void batchDelete() {
        // Nothing is read or sent while offline; only the network-failure toast is shown.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getString(R.string.network_fail));
            return;
        }
        // Each chosen entry is cast to String below, so a non-String id throws ClassCastException.
        final List<Object> customerIds = CustomerMultiChooseManager.getInstance().getChosenList();
        // A null or empty list shows the prompt; nothing is sent.
        if (customerIds != null && !customerIds.isEmpty()) {
            final List<CustomerDelete> customerDeleteList = new ArrayList<>();
            for (Object id : customerIds) {
                customerDeleteList.add(new CustomerDelete((String) id));
            }
            Gson gson = new Gson();
            // The ids become a JSON array of CustomerDelete objects, and that JSON text is sent as
            // a single string field of the request body.
            String customerBatchDeleteStr = gson.toJson(customerDeleteList);


            CustomerBatchDelete customerBatchDelete = new CustomerBatchDelete();
            customerBatchDelete.setCustomerBatchDelete(customerBatchDeleteStr);

            // The dialog is shown before the request goes out; each callback path in
            // batchDeleteCallback dismisses it.
            showWaitDialog();
            ApiProvider.getApi().deleteBatchCustomer(customerBatchDelete).compose(LifecycleBinder.bind(this))
                    .subscribe(batchDeleteCallback());
        } else {
            ToastUtils.showToast("请选则客户");
        }
    }


    /**
     * If the dialog is already showing, it is dismissed and shown again rather than stacked.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitProgressDialog(getContext());
            waitDialog.setTitle("正在删除客户...");
        }
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        waitDialog.show();

    }

    /**
     * Called from onNext, onError and onComplete, so it can run more than once per request; the
     * isShowing check makes the later calls do nothing.
     */
    private void dismissWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitProgressDialog(getContext());
        }
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    private Observer batchDeleteCallback() {
        return new Observer<CustomerCRUDRetJson>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CustomerCRUDRetJson data) {
                dismissWaitDialog();
                // Checks run in order: no body, then a server error with its message, then a body
                // without data; each shows a failure toast and stops.
                if (data == null) {
                    ToastUtils.showToast("客户批量删除失败");
                    return;
                }
                if (data.error != null) {
                    ToastUtils.showToast("客户批量删除失败 \n出错代码为:" + data.error.message);
                    return;
                }
                if (data.error == null) {
                    if (data.data == null) {
                        ToastUtils.showToast("客户批量删除失败");
                        return;
                    }
                    // Only the data returned by the server, not the local chosen list, is passed
                    // on for contact removal.
                    CustomerData customerData = new CustomerData(getContext());
                    customerData.deleteCustomerFromContact(data.data.customerBatchDelete);
                    ToastUtils.showToast("客户批量删除成功");
                    // Off leaves multi-select and clears the choices; refresh then tells
                    // subscribers, this fragment included, to reload and drop cached positions.
                    EventBus.getDefault().post(new EventMultiChooseOff());
                    EventBus.getDefault().post(new EventCustomerListRefresh());
                }
            }

            @Override
            public void onError(Throwable t) {
                dismissWaitDialog();
                // The throwable's message is appended directly to the failure text.
                ToastUtils.showToast("客户批量删除失败" + t.getMessage());

            }

            @Override
            public void onComplete() {
                dismissWaitDialog();
            }
        };
    }


    /**
     * Cache from alphabet index to the first matching row of customerList; valid only for the list
     * that was current when it was filled.
     */
    private HashMap<Integer, Integer> sectionPositions = new HashMap<Integer, Integer>();

    /**
     * Recreates the map if it is null, so later lookups never hit a null cache.
     */
    private void clearSectionPositions() {
        if (sectionPositions == null) {
            sectionPositions = new HashMap<Integer, Integer>();
        } else {
            sectionPositions.clear();
        }
    }

    /**
     * Maps an alphabet index to the first customer row whose sort key is at or after that letter,
     * caching each answer. This relies on customerList being sorted by sortKeyChar and LETTERS
     * being ascending. Index 27 and above gives -1; no matching row gives the last row.
     */
    public int getPositionForSection(int section) {
        if (section >= 27) return -1;
        Integer cached = sectionPositions.get(section);
        if (cached != null) return cached.intValue();

        // search backwards for the nearest section whose position is already cached
        int i = section;
        while (!sectionPositions.containsKey(--i) && i >= 0) ;
        // With nothing cached below this section, the scan starts at row 0. For example, if
        // section 1 is cached at row 5 and section 2 is not, a lookup of section 3 steps i from 2
        // to 1 and starts the scan at row 5, since the sorted order puts section 3's rows at or
        // after section 1's.
        int pos = 0;
        if (i >= 0) {
            pos = sectionPositions.get(i);
        }

        char letter = ConstantConfig.AlphabetSections.LETTERS[section];
        int len = customerList.size();
        for (i = pos; i < len; i++) {
            // Only the first character of sortKeyChar is compared, so every customer needs a
            // non-empty sortKeyChar, or charAt throws.
            char sortKeyChar = customerList.get(i).sortKeyChar.charAt(0);
            if (sortKeyChar >= letter) {
                sectionPositions.put(section, i);
                return i;
            }
        }
        // The fallback is not cached, so a letter past every customer is searched again on each
        // touch.
        return len - 1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cache and stops event delivery before the fragment goes away.
        if (sectionPositions != null) {
            sectionPositions.clear();
        }
        EventBus.getDefault().unregister(this);
        ActivityHelper.release(getActivity(), null);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCustomerListRefresh eventCustomerListRefresh) {
        // Re-installs the load listener and clears cached section positions, since the rows they
        // point at may move.
        if (customerContentView != null) {
            setContentListener();
        }
        clearSectionPositions();

    }

    /**
     * 多选模式关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMultiChooseOff eventMultiChooseOff) {
        // Clears choices and turns the mode off, then calls the count handler directly instead of
        // posting, so the count label updates at once.
        CustomerMultiChooseManager.getInstance().clearChosen();
        CustomerMultiChooseManager.getInstance().setInMultiChooseMode(false);
        updateMultiEditText();
        onEventMainThread(new EventMultiChooseUpdateCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMultiChooseDelete deleteEvent) {
        batchDelete();
    }

    /**
     * 多选模式开启
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMultiChooseOn eventMultiChooseOn) {
        CustomerMultiChooseManager.getInstance().clearChosen();
        CustomerMultiChooseManager.getInstance().setInMultiChooseMode(true);
        updateMultiEditText();
        onEventMainThread(new EventMultiChooseUpdateCount());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMultiChooseUpdateCount eventMultiChooseUpdateCount) {
        // Posts true only when every item is chosen and there is at least one, and false when
        // fewer than all are chosen. With 10 total: 10 chosen gives true, 3 gives false; with 0
        // total and 0 chosen, nothing is posted.
        int chosenCount = CustomerMultiChooseManager.getInstance().getChosenList().size();
        multiSelectCountView.setText("已选择" + chosenCount + "个");
        int all = CustomerMultiChooseManager.getInstance().getTotalCount();
        if ((chosenCount == all) && all > 0) {
            EventBus.getDefault().post(new EventMultiChooseIsAll(true));
        } else if (chosenCount < all && all >= 0) {
            EventBus.getDefault().post(new EventMultiChooseIsAll(false));
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the screen turns multi-select off and clears choices, so the singleton does not
        // carry them into the next visit.
        onEventMainThread(new EventMultiChooseOff());
    }

}
