/*
 * Pages a flat list of DashboardT7Bean items into DashboardT7PageFragment pages of
 * DashboardT7Fragment.PAGE_SIZE items each. Each fragment is cached by position until destroyItem
 * removes it, while the slices stay cached, so a rebuilt page reuses its earlier list. The page
 * count is the value passed to the constructor. Titles are empty.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Home.DashboardT7Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT7PageFragment;
import com.ElneZa.MemberSuite.bean.DashboardT7Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardT7ViewPagerAdapter extends FragmentStatePagerAdapter {

    int NumbOfTabs;
    ArrayList<DashboardT7Bean> pageList = new ArrayList<>();
    private HashMap<Integer, Fragment> mPageReferenceMap;
    private HashMap<Integer, ArrayList<DashboardT7Bean>> mListReferenceMap;
    /**
     * Starts at -1 before any page is built. Each page built without a cached list
     * takes the slice that matches its position.
     */
    private int dashPageCount = -1;
    private List<DashboardT7Bean> eventMoreList;

    public DashboardT7ViewPagerAdapter(FragmentManager fm, int mNumbOfTabs, List<DashboardT7Bean> eventMoreList) {
        super(fm);

        this.NumbOfTabs = mNumbOfTabs;
        this.eventMoreList = eventMoreList;
        if (mPageReferenceMap == null)
            mPageReferenceMap = new HashMap<>();
        else
            mPageReferenceMap.clear();
        if (mListReferenceMap == null)
            mListReferenceMap = new HashMap<>();
        else
            mListReferenceMap.clear();
    }

    @Override
    public Fragment getItem(int position) {

        DashboardT7PageFragment tabFragment = (DashboardT7PageFragment) getFragment(position);
        if (tabFragment == null) {
            // Cached lists survive destroyItem, so a rebuilt page keeps its items.
            ArrayList<DashboardT7Bean> list = mListReferenceMap.get(position);
            if (list == null) {
                dashPageCount = position;
                int endSize;
                list = new ArrayList<>();
                int startSize = dashPageCount * DashboardT7Fragment.PAGE_SIZE;
                // Unlike the other pagers, the end is not clamped here; the loop condition clamps
                // it instead.
                endSize = (dashPageCount + 1) * DashboardT7Fragment.PAGE_SIZE;

                // Math.min stops the copy at the list's end. With a page size of 6 and 10 items,
                // position 1 copies indexes 6 to 9, and position 2 starts at 12, so its loop never
                // runs and the page is empty.
                for (int i = startSize; i < Math.min(endSize, eventMoreList.size()); i++) {
                    list.add(eventMoreList.get(i));
                }
            }
            tabFragment = new DashboardT7PageFragment().newInstance(list);
            mPageReferenceMap.put(position, tabFragment);
            // Caching the slice under its position lets a destroyed page be rebuilt without
            // slicing again.
            mListReferenceMap.put(position, list);
        }
        return tabFragment;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removes only the fragment; the slice stays in mListReferenceMap.
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

}
