/*
 * Supplies the two tabs of a group page to a ViewPager: a feed list at position 0 and a member
 * list at position 1. The member list is built from COMMUNITY_KEY when isHigherLogic is set and
 * from PAGE_ID otherwise, and both fragments get setHeader false. Each created fragment is stored
 * by position in a map that getFragment reads and destroyItem clears, so getFragment returns null
 * for pages the adapter does not currently hold.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Connect.GroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLGroupMemberListFragment;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class GroupFeedViewPagerAdapter extends FragmentStatePagerAdapter {

    private HashMap<Integer, Fragment> mPageReferenceMap;
    private boolean FromEvent;
    CharSequence Titles[];
    /**
     * This count must not exceed 2, since getItem returns null beyond position 1, and Titles needs
     * at least this many entries for getPageTitle.
     */
    int NumbOfTabs;

    private String PAGE_ID;
    private String TITLE;
    private boolean isHigherLogic;
    private String COMMUNITY_KEY;

    public GroupFeedViewPagerAdapter(FragmentManager fm, CharSequence[] mTitles, int mNumbOfTabs, boolean FromEvent, String PAGE_ID, String TITLE,boolean isHigherLogic,String COMMUNITY_KEY) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.FromEvent=FromEvent;
        this.PAGE_ID=PAGE_ID;
        this.TITLE=TITLE;
        this.isHigherLogic=isHigherLogic;
        this.COMMUNITY_KEY=COMMUNITY_KEY;
        mPageReferenceMap = new HashMap<Integer, Fragment>();
    }


    @Override
    public Fragment getItem(int position) {
        if (position == 0) // if the position is 0 we are returning the First tab
        {
            FeedListFragment fragment =  ClientMappingProxyClass.getFeedListFragment().newInstance(PAGE_ID,FromEvent,TITLE);
            fragment.setHeader=false;
            // Recorded so the host can reach the live fragment through getFragment.
            mPageReferenceMap.put(position, fragment);
            return fragment;
        } else if (position == 1) // As we are having 2 tabs if the position is not 0 it must be 1 so we are returning second tab
        {

            BaseConnectDetailFragment fragment =  null;
            if (isHigherLogic){
                fragment = new HLGroupMemberListFragment().newInstance(COMMUNITY_KEY);
            }else {
                fragment = new GroupMemberListFragment().newInstance(PAGE_ID);
            }
            fragment.setHeader=false;
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }
        else {

            return null;
        }
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Keeps the map in step with the pager so getFragment does not hand out a fragment that
        // has been destroyed.
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }
}
