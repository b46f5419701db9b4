/*
 * Pager adapter that takes page titles and fragments as two parallel lists. The page count comes
 * from titles, so fragments needs an entry at every title's position. Both lists are kept by
 * reference, not copied.
 */
package com.calvivik.m.policy.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 标题 fragment Pager 的 适配器
 */
public class TitledFragmentAdapter extends FragmentStatePagerAdapter{

    private List<String> titles;
    private List<Fragment> fragments;

    public TitledFragmentAdapter(FragmentManager fm, List<String> titles,List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes fragments directly.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
