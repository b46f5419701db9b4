/*
 * Shows cached course downloads in two swipeable tabs and lets the user select and delete entries
 * on the current tab. onCreate sets the layout and binds the views; init then attaches the pager
 * adapter and the tab strip. The adapter keeps the fields downloadedFragment and
 * downloadingFragment pointing at the live page fragments. The fragments call changePageTitle to
 * show counts in the tabs. The edit, select-all and delete buttons are forwarded to whichever
 * fragment is on screen.
 */
package com.calvivik.m.cloud;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.util.DensityUtil;
import com.calvivik.m.widget.SlidingTabLayout;
import com.calvivik.m.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 云缓存
 */
public class ActCloudCache extends BaseActivity {

    @BindView(R.id.btn_cancel)
    FrameLayout btnCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_edit)
    TextView btnEdit;
    @BindView(R.id.bottom_view)
    LinearLayout bottom_view;
    @BindView(R.id.tv_select_all)
    TextView tv_select_all;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;
    private Context mContext;

    private String[] titles;
    /**
     * A single flag for the whole screen, flipped by the edit button; it is not reset when the
     * user switches tabs.
     */
    private boolean isEdit;
    /**
     * Assigned by the adapter when the pager creates or restores a page; it stays null until that
     * page has been instantiated.
     */
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.act_cache);
        // Binding has to follow setContentView because the views are looked up in the content view
        // just set.
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        super.init();


        // List order fixes tab positions: position 0 is the cached tab, which matches getItem's
        // position check and the fragment's changePageTitle(0, ...).
        List<String> list = new ArrayList<>();
        list.add("已缓存");
        list.add("缓存中");
        MPagerAdapter pagerAdapter = new MPagerAdapter(getSupportFragmentManager(), mContext, list);
        // The adapter must be set before the tab layout is given the pager.
        mVpContent.setAdapter(pagerAdapter);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabWidth(true, DensityUtil.getScreenWidth(mContext));
        mSlidingTabLayout.setViewPager(mVpContent);
        // ViewPager keeps pages within this limit on each side, so with only two pages both
        // fragments stay alive after swiping.
        mVpContent.setOffscreenPageLimit(2);
        // All three callbacks are empty; page changes trigger nothing here.
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * pos is a tab index (0 cached, 1 downloading); the fragments use this to put item counts in
     * the tab titles.
     */
    public void changePageTitle(int pos, String title) {
        mSlidingTabLayout.getTitleView(pos).setText(title);
    }

    /**
     * Page count and titles both come from the list it is given; pages are made by position in
     * getItem.
     */
    public class MPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> list;

        public MPagerAdapter(FragmentManager fm, Context mContext,List<String> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Every call creates a new fragment. Any position other than 0 gives the downloading page.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                downloadedFragment = DownloadedFragment.newInstance();
                return downloadedFragment;
            } else {
                downloadingFragment = DownloadingFragment.newInstance();
                return downloadingFragment;
            }
        }

        /** The fields follow the page's fragment, also one restored from saved state. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) downloadedFragment = (DownloadedFragment) fragment;
            else downloadingFragment = (DownloadingFragment) fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // A position beyond the list throws IndexOutOfBoundsException.
            return list.get(pos);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_edit, R.id.tv_select_all, R.id.tv_delete,R.id.sliding_tab_layout,R.id.vp_content})
    public void onViewClicked(View view) {
        // Edit, select-all and delete go to the current page's fragment. The tab layout and pager
        // ids fall through with no action.
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_edit:
                // Example: the first tap sets isEdit true, shows the bottom bar and relabels the
                // button 取消 (cancel); a second tap hides the bar and restores 编辑 (edit).
                isEdit = !isEdit;
                if (isEdit) {
                    bottom_view.setVisibility(View.VISIBLE);
                    btnEdit.setText("取消");
                } else {
                    bottom_view.setVisibility(View.GONE);
                    btnEdit.setText("编辑");
                }
                // Current item 0 is the cached tab; any other position goes to the downloading
                // fragment.
                if(mVpContent.getCurrentItem() == 0){
                    downloadedFragment.toggleEdit(isEdit);
                }else{
                    downloadingFragment.toggleEdit(isEdit);
                }
                break;
            case R.id.tv_select_all:
                // Select-all marks every item on the visible tab only.
                if(mVpContent.getCurrentItem() == 0){
                    downloadedFragment.selectAll();
                }else{
                    downloadingFragment.selectAll();
                }
                break;
            case R.id.tv_delete:
                // The fragment checks for an empty selection and asks for confirmation before
                // deleting anything.
                if(mVpContent.getCurrentItem() == 0){
                    downloadedFragment.delete();
                }else{
                    downloadingFragment.delete();
                }
                break;
        }
    }
}
