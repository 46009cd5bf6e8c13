/*
 * Extends ConnectFeedFragment to give the MemberLocator page special handling. Refreshing that
 * page sets the home screen's isLoginOpen flag, and after the base class sets the filter, sort and
 * search controls, this class overrides them for that page. The current page is found through the
 * ConnectViewPagerAdapter of view_pager.
 */
package com.ElneZa.MemberSuite.Connect;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;

public class ConnectFeedFragmentProxy extends ConnectFeedFragment {

    @Override
    protected void refreshFragment(Fragment fm) {
        // isLoginOpen becomes true only for MemberLocator and false for any other page, and it is
        // set before the base refresh runs.
        if (fm instanceof MemberLocator) {
            getHomeInstance().isLoginOpen = true;
        } else {
            getHomeInstance().isLoginOpen = false;
        }
        super.refreshFragment(fm);
    }

    @Override
    protected void showHideFilterSortOptions(boolean showFilter) {
        super.showHideFilterSortOptions(showFilter);
        ConnectViewPagerAdapter adapter = (ConnectViewPagerAdapter) view_pager.getAdapter();
        Fragment fragment = adapter.getFragment(view_pager.getCurrentItem());
        // On MemberLocator, filter is hidden and sort is shown whatever showFilter was.
        if (fragment instanceof MemberLocator) {
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showSearchBar(boolean showSearchBar) {
        super.showSearchBar(showSearchBar);
        ConnectViewPagerAdapter adapter = (ConnectViewPagerAdapter) view_pager.getAdapter();
        Fragment fragment = adapter.getFragment(view_pager.getCurrentItem());
        if (fragment instanceof MemberLocator) {
            // Sort is hidden while the search bar is shown and comes back when it closes.
            if (showSearchBar) {
                getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
            } else {
                getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
            }
        }
    }
}
