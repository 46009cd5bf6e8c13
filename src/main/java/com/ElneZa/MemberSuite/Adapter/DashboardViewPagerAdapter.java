/*
 * Pages a flat list of EventMoreDetail items into groups of DashboardEventFragment.PAGE_SIZE. Each
 * page fragment is created through ClientMappingProxyClass.getDashboardPageFragment(). Fragments
 * are cached by position and released in destroyItem, while each position's slice is kept, so a
 * rebuilt page receives the same list. The page count comes from the constructor's NumbOfTabs, not
 * from the list size. Every title is empty.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/********************************************
 * CLass Name : DashboardViewPagerAdapter
 * Description : for dashboard view pager
 *******************************************/
public class DashboardViewPagerAdapter extends FragmentStatePagerAdapter {

    int NumbOfTabs;
    private ArrayList<String> listType;
    private HashMap<Integer, Fragment> mPageReferenceMap;
    private HashMap<Integer, ArrayList<EventMoreDetail>> mListReferenceMap;
    /**
     * Starts at -1 before any page is built. Each page built without a cached list takes the
     * DashboardEventFragment.PAGE_SIZE items of the slice at its own position.
     */
    private int dashPageCount = -1;
    private List<EventMoreDetail> eventMoreList;



    public DashboardViewPagerAdapter(FragmentManager fm, int NumbOfTabs, ArrayList<String> listType, List<EventMoreDetail> eventMoreList) {
        super(fm);
        this.NumbOfTabs = NumbOfTabs;
        this.listType = listType;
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

        // The cast requires the cached fragment to be a DashboardPageFragment; only getItem puts
        // fragments into this map.
        DashboardPageFragment tabFragment = (DashboardPageFragment) getFragment(position);
        if (tabFragment == null) {
            ArrayList<EventMoreDetail> list = null;
            if(mListReferenceMap!=null) {
                list = mListReferenceMap.get(position);
            }
            // Cached lists survive destroyItem, so a rebuilt page keeps its items.
            if (list == null) {
                dashPageCount = position;
                int endSize;
                list = new ArrayList<>();
                // Worked example: with a page size of 4 and 10 items, position 2 starts at index
                // 8, and its end of 12 is clamped to 10, so the page gets items 8 and 9.
                int startSize = dashPageCount * DashboardEventFragment.PAGE_SIZE;
                // When a full page would run past the list, the end falls back to the list size. A
                // position whose start is at or beyond the size gets an empty list.
                if (((dashPageCount + 1) * DashboardEventFragment.PAGE_SIZE) <= eventMoreList.size())
                    endSize = (dashPageCount + 1) * DashboardEventFragment.PAGE_SIZE;
                else
                    endSize = eventMoreList.size();

                for (int i = startSize; i < endSize; i++) {
                    list.add(eventMoreList.get(i));
                }
            }
            // The fragment comes from the instance that ClientMappingProxyClass supplies, and
            // newInstance builds the page from the slice.
            tabFragment = ClientMappingProxyClass.getDashboardPageFragment().newInstance(list);
            mPageReferenceMap.put(position, tabFragment);
            // Storing the slice by position lets the page be rebuilt with the same items after
            // destroyItem.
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
        // Only the fragment reference is removed; the slice remains cached.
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
