/*
 * Shows the policy customers in a sectioned list, with an alphabet bar beside it for jumping to a
 * letter. Views are bound with ButterKnife in onCreateView and released in onDestroy, along with
 * the EventBus registration made in onCreate. The list loads through ListViewPolicyCustomer.update
 * with the "from" value stored by newInstance, first after a short delay and again on each
 * EventCustomerListRefresh. The success flag of EventPolicyCustomerData turns the alphabet bar and
 * its touch listener on or off.
 */
package com.calvivik.m.customer.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.config.ConstantConfig;
import com.calvivik.m.customer.event.EventCustomerListRefresh;
import com.calvivik.m.customer.event.EventPolicyCustomerData;
import com.calvivik.m.customer.view.VerticalStraightTextView2;
import com.calvivik.m.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 保单客户列表
 */

public class FragmentPolicyCustomer extends BaseFragment {
    /**
     * The value is kept in the arguments bundle under "from", where updateList reads it back.
     */
    public static FragmentPolicyCustomer newInstance(int from) {
        FragmentPolicyCustomer fragment = new FragmentPolicyCustomer();
        Bundle args = new Bundle();
        args.putInt("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy, so events arrive for the whole
        // span between them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_policy_customers);
        binder = ButterKnife.bind(this, contentView);
        // The toast's layout height is read once here and later used to keep the toast inside its
        // parent.
        toastHeight = mToastView.getLayoutParams().height;
        // The first load runs 300 ms after the content view is set, unless the fragment was
        // destroyed by then and its list unbound.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListView != null) {
                    refreshList();
                }
            }
        }, 300);
        setAlphabetEnabled(true);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting waits until the view has been laid out, so the parent's measured height is real
        // rather than zero.
        getView().post(new Runnable() {
            @Override
            public void run() {
                parentHeight = ((View) mToastView.getParent()).getMeasuredHeight();
            }
        });
    }

    /**
     * Enabling attaches the touch listener and shows the bar. Disabling removes the listener and
     * hides the bar, so a disabled bar never scrolls the list.
     */
    private void setAlphabetEnabled(boolean isEnabled) {
        if (isEnabled) {
            mAlphabetView.setOnTouchedCharListener(new VerticalStraightTextView2.OnTouchedCharListener() {
                @Override
                public void onCharTouched(String s, int i) {

                }

                @Override
                public void onCharSelected(String s, int i) {
                    // The letter comes from ConstantConfig's LETTERS table by index, not from the
                    // touched string. It is both shown in the toast and used to scroll the list to
                    // its section.
                    String selected = String.valueOf(ConstantConfig.AlphabetSections.LETTERS[i]);
                    mToastView.setText(selected);
                    mToastView.setVisibility(View.VISIBLE);
                    mListView.scrollToSection(selected);
                }

                @Override
                public void onTouchReleased(String s, int i) {
                    mToastView.setVisibility(View.GONE);
                }

                @Override
                public void onCharChanged(String previousChar, int previousIndex, String touchedChar, int touchedIndex) {
                }

                @Override
                public void onTouchMoved(float y) {
                    // The formulas treat the parent's vertical centre as the toast's resting place
                    // and clamp it within the parent. With parentHeight 1000 and toastHeight 100:
                    // y 20 gives -450, y 980 gives 450, and y 300 gives -200.
                    if (y < toastHeight / 2) {
                        mToastView.setTranslationY(-(parentHeight - toastHeight) / 2);
                    } else if (y > (parentHeight - toastHeight / 2)) {
                        mToastView.setTranslationY((parentHeight - toastHeight) / 2);
                    } else {
                        mToastView.setTranslationY(y - parentHeight / 2);
                    }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding nulls the bound views, which is why the delayed first load checks mListView.
        binder.unbind();
    }

    public void refreshList() {
        updateList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCustomerListRefresh refresh) {
        // Ignored while the fragment is not attached, since updateList reads the arguments and the
        // list view.
        if (refresh != null && isAdded()) {
            updateList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPolicyCustomerData refresh) {
        if (refresh != null)
            setAlphabetEnabled(refresh.success);
    }

    private void updateList() {
        // The stored "from" value is passed on as the only argument; ListViewPolicyCustomer casts
        // it to int.
        mListView.update(getArguments().get("from"));
    }

    Unbinder binder;
    @BindView(R.id.list_view)
    ListViewPolicyCustomer mListView;
    @BindView(R.id.iv_empty)
    ImageView mEmptyImageView;
    @BindView(R.id.tv_empty)
    TextView mEmptyTextView;
    @BindView(R.id.btn_empty)
    Button mEmptyButton;
    @BindView(R.id.empty_container)
    LinearLayout mEmptyView;
    @BindView(R.id.fragment_policy_alphabet)
    VerticalStraightTextView2 mAlphabetView;
    @BindView(R.id.fragment_policy_toast)
    TextView mToastView;

    private int toastHeight;
    private int parentHeight;
}
