/*
 * Splits one flat list into pages of DashboardT3.PAGE_SIZE items, each shown by a
 * DashboardT3PageFragment. Fragments are cached by position and dropped in destroyItem, while each
 * position's slice stays cached, so a page rebuilt later gets the same list object back. The page
 * count is the NumbOfTabs value passed in, not a number derived from the list size. Every page
 * title is empty.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Home.DashboardT3;
import com.ElneZa.MemberSuite.Home.DashboardT3PageFragment;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/********************************************
 * CLass Name : DashboardT3ViewPagerAdapter
 * Description : for dashboard view pager
 *******************************************/
public class DashboardT3ViewPagerAdapter extends FragmentStatePagerAdapter {

    private HashMap<Integer, Fragment> mPageReferenceMap;
    private HashMap<Integer, ArrayList<DashboardT3Bean>> mListReferenceMap;
    /**
     * Holds the position of the page last built. Slices follow position: each page built
     * without a cached list takes the PAGE_SIZE items at its position.
     */
    private int dashPageCount = -1;
    private List<DashboardT3Bean> eventMoreList;
    int NumbOfTabs;
    ArrayList<DashboardT3Bean> pageList = new ArrayList<>();

    public DashboardT3ViewPagerAdapter(FragmentManager fm, int NumbOfTabs, List<DashboardT3Bean> eventMoreList) {
        super(fm);

        this.NumbOfTabs = NumbOfTabs;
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

        DashboardT3PageFragment tabFragment = (DashboardT3PageFragment) getFragment(position);
        if (tabFragment == null) {
            // Lists outlive destroyItem, so a rebuilt page reuses its items.
            ArrayList<DashboardT3Bean> list = mListReferenceMap.get(position);
            if (list == null) {
                dashPageCount = position;
                int endSize;
                list = new ArrayList<>();
                // Worked example: with a page size of 8 and 20 items, position 2 takes indexes 16
                // to 19. Position 3 starts at 24, past the end of 20, so the loop does not run and
                // the page gets an empty list.
                int startSize = dashPageCount * DashboardT3.PAGE_SIZE;
                // The end is clamped to the list size, so the last page may hold fewer than
                // PAGE_SIZE items.
                if (((dashPageCount + 1) * DashboardT3.PAGE_SIZE) <= eventMoreList.size())
                    endSize = (dashPageCount + 1) * DashboardT3.PAGE_SIZE;
                else
                    endSize = eventMoreList.size();

                for (int i = startSize; i < endSize; i++) {
                    list.add(eventMoreList.get(i));
                }
            }
            tabFragment = new DashboardT3PageFragment().newInstance(list);
            // The fragment and its slice are both stored under the position, so repeated getItem
            // calls return the same fragment until it is destroyed.
            mPageReferenceMap.put(position, tabFragment);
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
        // Only the fragment reference is dropped; the slice in mListReferenceMap is kept for the
        // rebuild.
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
