/*
 * Keeps the pages and their tab titles in two lists filled together by addFragment, so index i of
 * each list is the same tab. Positions follow the order of addFragment calls. The
 * resume-only-current behavior leaves off-screen pages at STARTED, so their onResume does not run.
 */
package com.newsmodule.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page a category, in the order they are added. Only the current page is resumed, so the
 * resumed page is the one the refresh button works on.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CategoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Pages added after the pager already shows this adapter need notifyDataSetChanged before
     * getCount's new value is used.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the added instance. FragmentPagerAdapter calls this only when the
        // FragmentManager has no fragment for the position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
