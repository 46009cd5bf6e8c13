/*
 * Member locator screen that can be used without login; the constructor clears the restriction
 * flags and isLoginRequired returns false. OnTabClick drives three tabs. Tab 0 shows the list from
 * the local MemberLocatorDB, fetching it when the cache and the stored location are empty and
 * refreshing it when a new day has begun. Tab 1 draws the current page on a MapMarker fragment,
 * and tab 2 clears the search and shows the filter button. performBack unwinds detail, message and
 * map views, and the filter button is hidden again on every resume and on tabs 0 and 1.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MapMarker;

import java.util.List;

public class MemberLocatorFragment extends MemberLocator {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// isLoginOpen is set before super.onCreate; the null check covers the case where
		// getHomeInstance returns null.
		if(getHomeInstance()!=null)
			getHomeInstance().isLoginOpen=true;

		super.onCreate(savedInstanceState);
	}
	public MemberLocatorFragment() {
		// These flags are set in the constructor, so they are already in place when onCreate runs.
		isMemberRestrictedModule = false;
		isLoginRestrictedModule = false;
		firstTime = false;
	}

	@Override
	public void ShowButtons()
	{

		getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
		getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
		showSearchButton();
	}

	@Override
	protected void showPopupTip() {
	}
	@Override
	public void onResume() {
		// performOptout runs before the base resume; the filter button is hidden after it, so it
		// stays hidden whatever the base resume showed.
		performOptout();

		super.onResume();
		getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);

	}

	@Override
	public void OnTabClick(int Tab) {
		// A late answer (the list fetched after a sign-in) changes the header only for the screen in view.
		boolean inView = isInView();
		if (inView) ShowMenuButton();
		switch (Tab)
		{
			case 0:
				// Any fragment left on the stack by the map or a detail view is popped before the
				// list is shown.
				if (getBackStackEntryCount() > 0) {
					popBackStackImmediate();
				}
				imgMore.setVisibility(View.VISIBLE);
				LLMap.setVisibility(View.GONE);
				if (inView) {
					getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
					getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
				}
				savePosition(Tab);
				// An empty "memLocDay" wipes the cached members, so the count below becomes 0.
				if (!CommonFunctions.HasValue(AppSharedPref.getString("memLocDay")))
					new MemberLocatorDB(getContext()).DeleteAll();
				MemberLocatorDB db = new MemberLocatorDB(getContext());
				int Count = db.GetCount();
				db.close();
				CurrentShort = getCurrentSortBy();
				// Example: count 0 and Memlat and Memlng both at their default "0" leads to a
				// reset and a fresh fetch. A count of 0 with a stored location goes on to the day
				// check instead.
				if (Count == 0&& AppSharedPref.getString("Memlng", "0").equals("0") && AppSharedPref.getString("Memlat", "0").equals("0")) {
					resetAll(false);
					getList(true, "");
				}else if (getHomeInstance().isNextDay("memLocDay")) {
					resetAllBeforeWSCall(3, true);
				} else {
					Bind();
				}
				break;
			case 1:
				LLPageNo.setVisibility(View.GONE);
				imgMore.setVisibility(View.GONE);
				imgSort.setVisibility(View.GONE);
				LLMap.setVisibility(View.VISIBLE);
				getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
				getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);

				savePosition(Tab);

				db = new MemberLocatorDB(getContext());
				// The page number starts at 1: page 3 with limit 20 gives offset 40, so the map
				// shows the same rows as that list page.
				offset = (currentPage - 1) * limit;
				List<UserInfo> lst = db.GetListObj(Search, limit, offset);
				db.close();

				// The old map is removed before a new MapMarker is loaded into LLMap.
				RemoveMap();
				MapMarker newFragment = new MapMarker();
				newFragment.SetInfoClickListener(new MapMarker.InfoClickListner() {

					@Override
					public void onClick(Object Obj) {
						// Tapping a marker's info stores that member and opens its detail.
						user = (UserInfo) Obj;
						showDetail();
					}
				});
				newFragment.setRadislist(lst);
				newFragment.Header=Header;
				LoadFragment(R.id.LLMap, newFragment, false);
				break;
			case 2:
				if (getBackStackEntryCount() > 0) {
					popBackStackImmediate();
				}
				LLPageNo.setVisibility(View.GONE);
				imgMore.setVisibility(View.GONE);
				imgSort.setVisibility(View.GONE);
				LLMap.setVisibility(View.GONE);

				getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
				getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
				// The search text is cleared in both the field and the list, so later tab 0 and
				// tab 1 queries run unfiltered.
				Search = "";
				listview.SetSearchText("");
				savePosition(Tab);
				performOptout();

				break;
			default:
				break;
		}
	}

	@Override
	public boolean performBack() {
		// Returns false when no detail is open, leaving the back press to the caller.
		if (inDetail()) {
			if (inMessage()) {
				// Leaving a message view rebinds the list before the base back handling.
				Bind();
				return super.performBack();
			}else if (CurrentTab == 1) {
				 // On the map tab with fewer than three stack entries, the stack is cleared, the
				 // list container is shown and the map is rebuilt through OnTabClick(1); the back
				 // press is consumed.
				 if(getBackStackEntryCount()<3) {
					 ClearStack();
					 HomeScreen.LLTabDetail.setVisibility(View.GONE);
					 HomeScreen.LLTabList.setVisibility(View.VISIBLE);
					 if (!CommonFunctions.HasValue(Header))
						 Header = getHeader("DIRECTORY");
					 setHeader(Header);
					 OnTabClick(1);
					 return true;
				 }
			}
				// Other detail cases reset the header to "DIRECTORY" before the base back
				// handling.
				Header = getHeader("DIRECTORY");
				setHeader(Header);
				return super.performBack();	}
		return false;
	}

	@Override
	public void PerformLoginLogout() {
		super.PerformLoginLogout();
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

}
