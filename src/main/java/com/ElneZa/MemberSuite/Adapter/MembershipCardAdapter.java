/*
 * Supplies the pages of a membership-card pager, where page 0 is a card front and any other page
 * is the matching back. card_type chooses which pair of front and back fragments is created.
 * mPageReferenceMap keeps the fragments currently attached, keyed by page, so getFragment can
 * reach a live page. getItemPosition returns POSITION_NONE, so after setCard_type or
 * setNumberOfPage a notifyDataSetChanged call rebuilds every page with the new settings.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Member.ShowCard5Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBack3Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBack4Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBack5Fragment;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class MembershipCardAdapter extends FragmentStatePagerAdapter {

    private final String TAG = "MembershipCardAdapter";
    private int mNumberOfPage;
    private int card_type;
    private UserInfo userInfo;
    /**
     * Live fragments by page index. Entries are added in getItem and instantiateItem and removed
     * in destroyItem.
     */
    private HashMap<Integer, Fragment> mPageReferenceMap;

    public MembershipCardAdapter(FragmentManager fm, int mNumberOfPage, UserInfo userInfo, int card_type) {

        // With this behaviour only the page on screen reaches the resumed state, and neighbouring
        // pages stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mNumberOfPage = mNumberOfPage;
        this.userInfo = userInfo;
        this.card_type = card_type;

        if (mPageReferenceMap == null) {
            mPageReferenceMap = new HashMap<>();
        } else {
            mPageReferenceMap.clear();
        }

    }

    @Override
    public Fragment getItem(int position) {
        MainFragment fragment = null;

        // card_type values 0 through 4 each map to one front and back fragment pair. Some pairs
        // come from ClientMappingProxyClass and others are created directly.
        switch (card_type) {
            case 0:
                if (position == 0) {
                    fragment = ClientMappingProxyClass.getShowCardFragment().newInstance(userInfo);
                } else {
                    fragment = ClientMappingProxyClass.getShowCardBackFragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCardFragment");
                break;
            case 1:
                if (position == 0) {
                    fragment = ClientMappingProxyClass.getShowCard2Fragment().newInstance(userInfo);
                } else {
                    fragment = ClientMappingProxyClass.getShowCardBack2Fragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCard2Fragment");

                break;
            case 2:
                if (position == 0) {
                    fragment = ClientMappingProxyClass.getShowCard3Fragment().newInstance(userInfo);
                } else {
                    fragment = new ShowCardBack3Fragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCard3Fragment");

                break;
            case 3:
                if (position == 0) {
                    fragment = ClientMappingProxyClass.getShowCard4Fragment().newInstance(userInfo);
                } else {
                    fragment = new ShowCardBack4Fragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCard4Fragment");

                break;
            case 4:
                if (position == 0) {
                    fragment = new ShowCard5Fragment().newInstance(userInfo);
                } else {
                    fragment = new ShowCardBack5Fragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCard5Fragment");

                break;


        }

        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After state restore the base class can return an existing fragment without calling
        // getItem, so the map is refreshed here as well.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumberOfPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Keeps getFragment from returning a page that has already been torn down.
        mPageReferenceMap.remove(position);
    }

    /**
     * Returns null for a page that is not currently instantiated.
     */
    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public void setNumberOfPage(int mNumberOfPage) {
        this.mNumberOfPage = mNumberOfPage;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged replaces all fragments instead of
        // keeping the old ones.
        return POSITION_NONE;
    }
}
