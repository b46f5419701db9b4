/*
 * Builds the tab strip from a ViewPager's adapter in setViewPager and keeps the highlight in step
 * by listening for page changes. setViewPager reads the width settings once, when it creates the
 * tabs, so those settings must be made before it is called. Tabs are plain TextViews held in one
 * horizontal LinearLayout inside the scroll view, and getTitleView indexes that strip by page
 * position.
 */
package com.calvivik.m.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager titled by its adapter; the current page's tab is
 * highlighted and a tap on a tab turns to its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED = Color.parseColor("#1565C0");
    private static final int NORMAL = Color.parseColor("#757575");

    private final LinearLayout strip;
    private boolean distributeEvenly;
    /**
     * The total width shared by evenly distributed tabs; 0 means the available width is shared by
     * weight instead.
     */
    private int tabsWidth;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the strip to the scroll view's width when the tabs are narrower,
        // which weighted tabs need in order to spread out.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** With custom set, the tabs share the given width. */
    public void setCustomTabWidth(boolean custom, int width) {
        tabsWidth = custom ? width : 0;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears the tabs of any earlier pager so the strip matches the new adapter's count.
        strip.removeAllViews();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 24, 24, 24);
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // Even layout with a custom width gives each tab tabsWidth / count pixels and no
            // weight; for example, 900 over 4 pages gives 225 each, and integer division drops any
            // remainder. Without a custom width, width 0 and weight 1 split the strip equally.
            // Otherwise each tab wraps its title.
            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(tabsWidth > 0 ? tabsWidth / count : 0, LayoutParams.MATCH_PARENT, tabsWidth > 0 ? 0 : 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            strip.addView(tab, lp);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        // Highlights the starting page now, since onPageSelected fires only on later changes.
        highlight(viewPager.getCurrentItem());
    }

    public TextView getTitleView(int position) {
        // Returns null for a position outside the strip's children.
        return (TextView) strip.getChildAt(position);
    }

    private void highlight(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            getTitleView(i).setTextColor(i == position ? SELECTED : NORMAL);
        }
    }
}
