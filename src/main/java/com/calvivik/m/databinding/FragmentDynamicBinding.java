/*
 * Data-binding class for the fragment_dynamic layout: it maps the inflated view tree into typed
 * fields once, then keeps two variables bound. DynamicFragment supplies the action button's click
 * handler, and UserInfo's validate status is applied to the avatar and the status text. The
 * setters and observed UserInfo changes set bits in dirtyFlags and request a rebind.
 * executeBindings takes and clears those bits under the lock and updates only the views whose bits
 * are set. bind rejects a root view whose tag does not name this layout.
 */
package com.calvivik.m.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.homepage.ActiveView;
import com.calvivik.m.homepage.DynamicFragment;
import com.calvivik.m.homepage.HomeProposalContainer;
import com.calvivik.m.homepage.PerformanceView;
import com.calvivik.m.homepage.ProductSearchListView;
import com.calvivik.m.utils.ViewStatusUtils;
import com.calvivik.m.view.CircleImageView;

public class FragmentDynamicBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions are found by id and stored at array
        // indexes 4 to 11; indexes 0 to 3 are the tagged views set in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.new_message, 5);
        sViewsWithIds.put(R.id.coordinator_layout, 6);
        sViewsWithIds.put(R.id.app_layout, 7);
        sViewsWithIds.put(R.id.performance_content, 8);
        sViewsWithIds.put(R.id.active_content, 9);
        sViewsWithIds.put(R.id.opportunity_content, 10);
        sViewsWithIds.put(R.id.search_list, 11);
    }
    // views
    @NonNull
    public final ImageButton actionButton;
    @NonNull
    public final ActiveView activeContent;
    @NonNull
    public final AppBarLayout appLayout;
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final ImageView newMessage;
    @NonNull
    public final HomeProposalContainer opportunityContent;
    @NonNull
    public final PerformanceView performanceContent;
    @NonNull
    public final ProductSearchListView searchList;
    @NonNull
    public final Toolbar toolbar;
    // variables
    @Nullable
    private DynamicFragment fragment;
    @Nullable
    private UserInfo userInfo;
    // listeners
    private FragmentClickListener fragmentClickListener;

    // runtime
    private long dirtyFlags = -1;

    public FragmentDynamicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final argument is the number of observable slots; slot 0 is userInfo.
        super(bindingComponent, root, 1);
        // 12 is the total number of views held in the bindings array.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.actionButton = (ImageButton) bindings[1];
        // Only the views carrying binding expressions had binding tags, so only those get their
        // tags cleared.
        this.actionButton.setTag(null);
        this.activeContent = (ActiveView) bindings[9];
        this.appLayout = (AppBarLayout) bindings[7];
        this.avatar = (CircleImageView) bindings[2];
        this.avatar.setTag(null);
        this.statusText = (TextView) bindings[3];
        this.statusText.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[6];
        this.newMessage = (ImageView) bindings[5];
        this.opportunityContent = (HomeProposalContainer) bindings[10];
        this.performanceContent = (PerformanceView) bindings[8];
        this.searchList = (ProductSearchListView) bindings[11];
        this.toolbar = (Toolbar) bindings[4];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized(this) {
            // 0x8 is included in both masks used by executeBindings, so this forces every view to
            // refresh.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial 0x8, counts as a pending binding.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setFragment(@Nullable DynamicFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            // 0x2 re-runs only the click-listener branch.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setUserInfo(@Nullable UserInfo userInfo) {
        // Watches the new UserInfo in slot 0 and drops the watch on the previous one, so its
        // changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, userInfo);
        this.userInfo = userInfo;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 (userInfo) is observed; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeUserInfo((UserInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserInfo(UserInfo object, int fieldId) {
        // Field id 0 reports a change to the whole object; property id 3 sets 0x4, which the
        // validate-status branch also tests.
        if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
            return true;
        }
        else if (fieldId == 3) {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing under the lock means a change made while binding sets the flags
        // again and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int userInfoValidateStatus = 0;
        DynamicFragment fragment = this.fragment;
        FragmentClickListener fragmentOnMsgCenterClickAndroid = null;
        UserInfo userInfo = this.userInfo;

        // 0xa is fragment (0x2) or full rebind (0x8).
        if ((dirtyFlags & 0xaL) != 0) {

                // A null fragment leaves the listener null, so the button's click listener is
                // cleared.
                if (fragment != null) {
                    // read fragment::onMsgCenterClick
                    fragmentOnMsgCenterClickAndroid = (fragmentClickListener == null) ? (fragmentClickListener = new FragmentClickListener()) : fragmentClickListener;
                    fragmentOnMsgCenterClickAndroid = fragmentOnMsgCenterClickAndroid.withFragment(fragment);
                }
        }
        // 0xd is 0x1, 0x4 or 0x8. Example: only 0x4 set gives 0x4 & 0xd = 4, so the status is
        // re-read; only 0x2 set gives 0, so it is skipped.
        if ((dirtyFlags & 0xdL) != 0) {

                // With no UserInfo the status stays 0 and is still applied to both views.
                if (userInfo != null) {
                    // read userInfo.validateStatus
                    userInfoValidateStatus = userInfo.getValidateStatus();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.actionButton.setOnClickListener(fragmentOnMsgCenterClickAndroid);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            ViewStatusUtils.setValidateStatus(this.avatar, userInfoValidateStatus);
            ViewStatusUtils.setValidateStatus(this.statusText, userInfoValidateStatus);
        }
    }
    // Listener Stub Implementations
    public static class FragmentClickListener implements android.view.View.OnClickListener {
        private DynamicFragment fragment;

        /**
         * Returns null for a null fragment, so the binding clears the click listener instead of
         * installing one with no target.
         */
        public FragmentClickListener withFragment(DynamicFragment fragment) {
            this.fragment = fragment;
            return this.fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to whichever fragment was last given to withFragment.
            this.fragment.onMsgCenterClick(arg0);
        }
    }
    @NonNull
    public static FragmentDynamicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDynamicBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.fragment_dynamic, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDynamicBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root view built from this layout carries this tag; any other view throws here.
        if (!"layout/fragment_dynamic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDynamicBinding(bindingComponent, view);
    }
}
