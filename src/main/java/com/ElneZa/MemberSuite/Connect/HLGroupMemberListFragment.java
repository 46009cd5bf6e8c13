/*
 * Shows a paged list of one community's members in a recycler view, backed by the local
 * FeedMembersDB table. getFeedMembers posts a page request to GetDataForum with pageIndex and a
 * page size of 30, and hands the request the member table. startDrawing then calls Rebind, which
 * reloads the matching stored rows and either builds the adapter or refreshes it. Page 1 (first
 * view, pull-to-refresh, login) flags the table to be cleared before insert, while scrolling to
 * the end raises pageIndex, and isLoading and isErrorFound gate that paging. Adapter callbacks
 * open messaging, send connection requests or open a profile, and returning from a profile merges
 * the shared selectedUserInfo back into the list.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.AttendeesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HLGroupMemberListFragment extends BaseConnectDetailFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private final String TAG = "HLGroupMemberListFragment";
	private View v;
	private IndexFastScrollRecyclerView recyclerView;
	private AttendeesAdapter attendeesAdapter;
	private ArrayList<UserInfo> attendeesList;
	private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;
	private MySwipeRefreshLayout swipe_container;
	/**
	 * Search is the filter passed to getAllContactsList in Rebind; when it has a value, an empty
	 * result shows the no-search-results screen instead of the no-data screen.
	 */
	private String Search = "", COMMUNITY_KEY;
	/**
	 * ID of the member most recently sent a connection request, read by the response callbacks to
	 * find the row to update.
	 */
	private String ClickedID = "";
	/**
	 * True from getFeedMembers until startDrawing handles a response other than codes 21 and 22;
	 * loadMore skips while it is set, so only one page request runs at a time.
	 */
	boolean isLoading = false;
	/**
	 * Page number sent with each request; reset to 1 on view creation, refresh and login, and
	 * raised by one on each allowed loadMore.
	 */
	private int pageIndex = 1;
	/**
	 * Set when a response is empty or contains ERROR_MESSAGE; it stops further paging until a
	 * page-1 reload clears it.
	 */
	private boolean isErrorFound = false;

	/**
	 * Sponsorship entries for CONNECT/MEMBERS, filled from the cached Ads file in onCreateView;
	 * one is picked at random when the adapter is first built.
	 */
	private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

	public HLGroupMemberListFragment() {

	}

	/**
	 * Stores the key in this instance's arguments and returns the same instance, so it is meant to
	 * be called on a newly constructed fragment before it is shown.
	 */
	public HLGroupMemberListFragment newInstance(String COMMUNITY_KEY) {
		Bundle bundle = new Bundle();
		bundle.putString("COMMUNITY_KEY", COMMUNITY_KEY);
		setArguments(bundle);
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the full-size layout params are set by hand on the next
		// line.
		v = inflater.inflate(R.layout.group_members_fragment, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		getHomeInstance().hideBottomNavigation();
		trackView("HL Members");
		ChangeFontSize = false;
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		// COMMUNITY_KEY must be read before updateAnalytics and before any request, since both
		// include it; without the argument it stays null.
		if (getArguments() != null
				&& getArguments().containsKey("COMMUNITY_KEY")) {
			COMMUNITY_KEY = getArguments().getString("COMMUNITY_KEY");
		}
		updateAnalytics();

		// Parsed synchronously from the cache file while the view is being created.
		sponsorshipData = new GetSponsorshipDataParser(
				CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads",
						MosaicApplication.getInstance()))).getSponsorshipData("CONNECT/MEMBERS");

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		swipe_container = (MySwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeColors(brandcolor);
		setUpRecyclerView(view);

		// Paging state is reset each time the view is created, so the first request is page 1 and
		// clears the stored rows.
		isErrorFound = false;
		pageIndex = 1;

		getFeedMembers();
	}

	@Override
	public void toggleEventButtons() {
		super.toggleEventButtons();
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

		// The menu button is shown only when the tab stacker reports an empty current tab name.
		if (getHomeInstance().mTabStacker.getCurrentTabName()
				.equalsIgnoreCase("")) {
			getHomeInstance().ShowMenuButton();
		}
		getHomeInstance().findViewById(R.id.imgSearch)
				.setVisibility(View.GONE);

	}

	private void setUpRecyclerView(View view) {
		recyclerView = (IndexFastScrollRecyclerView) view
				.findViewById(R.id.sectioned_recycler_view);
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext());
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setIndexTextSize(12);
		recyclerView.setIndexBarColor("#00ffffff");
		recyclerView.setIndexBarCornerRadius(0);
		recyclerView.setIndexBarTransparentValue((float) 0.4);
		recyclerView.setIndexbarMargin(0);
		recyclerView.setIndexbarWidth(40);
		recyclerView.setPreviewPadding(0);
		recyclerView.setIndexBarTextColor(getResources().getColor(
				R.color.btn_option_2));
		recyclerView.setPreviewTextSize(60);
		recyclerView.setPreviewColor("#33334c");
		recyclerView.setPreviewTextColor("#FFFFFF");
		recyclerView.setPreviewTransparentValue(0.6f);
		// The index bar is configured but hidden; Rebind hides it again after each bind and also
		// turns off fast scrolling.
		recyclerView.setIndexBarVisibility(false);
		recyclerView.setIndexbarHighLateTextColor("#33334c");
		recyclerView.setIndexBarHighLateTextVisibility(true);

		DividerItemDecoration itemDecoration = new DividerItemDecoration(
				getContext(), GetDrawable(R.drawable.divider), 15, 15);
		recyclerView.addItemDecoration(itemDecoration);

		// Only loadMore does work here; the hide and show callbacks are empty.
		recyclerView.addOnScrollListener(new HidingScrollListener() {
			@Override
			public void onHide() {
			}

			@Override
			public void onShow() {
			}

			@Override
			public void loadMore() {
				super.loadMore();
				AndroidLog.e(TAG, "Load More...");
				// Paging waits until no request is in flight and at least one page has been bound.
				if (!isLoading && attendeesList != null
						&& attendeesList.size() > 0) {
					FeedMembersDB feedMembersDB = new FeedMembersDB(
							getContext());
					UserInfo userInfo = feedMembersDB.GetLastRecord();
					feedMembersDB.close();

					if (userInfo != null) {
						// Integer.parseInt throws NumberFormatException if either stored count is
						// not numeric text.
						int totalCount = Integer.parseInt(userInfo.TOTAL_COUNT);
						int rowCount = Integer.parseInt(userInfo.ROW_NUM);

						// After an error, no further pages are requested until a refresh or login
						// reload resets the flag.
						if (!isErrorFound) {
							pageIndex++;
							getFeedMembers();
						}
					}
				}
			}
		});
	}

	// Function is to find weather two items are of diff section, returns true
	// when they are of diff section
	private boolean isDiffSection(int pos) {

		String LastName = "";
		String nextItemLastName = "";
		// Compares the first letter of the trimmed last names at pos and pos-1, so pos must be at
		// least 1; a missing name counts as "". For example, "Adams" and "allen" give "A" and "a",
		// which differ because equals is case-sensitive.
		nextItemLastName = CommonFunctions
				.HasValue(attendeesList.get(pos).LAST_NAME) ? attendeesList.get(
				pos).LAST_NAME.trim().substring(0, 1) : "";
		LastName = CommonFunctions
				.HasValue(attendeesList.get(pos - 1).LAST_NAME) ? attendeesList
				.get(pos - 1).LAST_NAME.trim().substring(0, 1) : "";
		return !nextItemLastName.equals(LastName);
	}

	private void getFeedMembers() {
		// Hides any earlier error screen, marks loading and shows the spinner before the request
		// starts.
		v.findViewById(R.id.appError).setVisibility(View.GONE);
		isLoading = true;
		if (swipe_container != null)
			swipe_container.setRefreshing(true);
		FeedMembersDB feedMembersDB = new FeedMembersDB(getContext());
		// On page 1 the table is told to delete its rows before inserting, so a reload replaces
		// the list instead of appending to it.
		if (pageIndex == 1)
			feedMembersDB.DeleteAllBeforeInsert = true;
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataForum",
				"", startDrawing, WSResponce.METHOD_POST);
		WSResponce responce = new WSResponce(getContext());
		String FeedParams = CommonFunctions
				.getFeedMemberParamHL(COMMUNITY_KEY);
		// The body carries the GetFeedMembers resource string, the community parameters, the page
		// number and a fixed page size of "30".
		request.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetFeedMembers, this), "",
				FeedParams, Integer.toString(pageIndex), "30"));
		request.SetUploadJsonResponce(true);
		// The request is given the member table; Rebind later builds the list from that table
		// rather than from Response.
		request.SetdatabaseObj(feedMembersDB);
		request.SetReadResponse(true);
		responce.AddRequest(request);
		// Remembered so onActivityResult can resend it after a REQ_HL_TOKEN result; startDrawing
		// clears it unless the code is 21 or 22.
		WSResponce.currentReq = request;
		responce.showProgressDialog(false);
		responce.Start();
	}

	// Handles the member page response and rebinds the list on success
	private RunnableResponse startDrawing = new RunnableResponse() {
		@Override
		public void run() {
			if (swipe_container != null) {
				swipe_container.setRefreshing(false);
			}
			String errorCode = super.performRun(getContext());

			// For codes 21 and 22 nothing is reset: isLoading stays true and currentReq is kept,
			// so the same request can be replayed from onActivityResult.
			if (!errorCode.equals("21") && !errorCode.equals("22")) {
				WSResponce.currentReq = null;
				try {
					// An empty response, or one containing ERROR_MESSAGE, sets isErrorFound and
					// leaves the list as it was.
					if (CommonFunctions.HasValue(Response)
							&& !Response.contains("ERROR_MESSAGE")) {
						Rebind();
					} else {
						isErrorFound = true;
					}
				} catch (Exception e) {
					AndroidLog.e(TAG, "" + e.getMessage());
				}
				// Cleared so the next run of this callback does not see this page's text.
				Response = "";
				isLoading = false;
			}
		}
	};

	/**
	 * Rebuilds attendeesList from all stored rows matching Search, builds the adapter once with
	 * its callbacks, and later only pushes the new list and the opt-out flag.
	 */
	private void Rebind() {

		FeedMembersDB feedMembersDB = new FeedMembersDB(getContext());
		Cursor membersCur = feedMembersDB.getAllContactsList(Search);
		feedMembersDB.close();

		// The list is cleared and refilled from the cursor instead of being replaced.
		if (attendeesList == null)
			attendeesList = new ArrayList<UserInfo>();
		else
			attendeesList.clear();

		HashMap<String, String> listItems = new HashMap<String, String>();

		// An empty or null cursor skips binding and shows an error screen instead.
		if (membersCur != null && membersCur.getCount() > 0) {
			membersCur.moveToFirst();

			do {
				UserInfo obj = FeedMembersDB.UserCursorToObj(membersCur);
				attendeesList.add(obj);
			} while (membersCur.moveToNext());

			boolean isOptOut = isOptOut();
			if (attendeesAdapter == null) {
				attendeesAdapter = new AttendeesAdapter(getContext(), null,
						attendeesList, brandcolor, new SearchListner() {

					@Override
					public void onSearch(String text, boolean isEventSearch) {
						executeSearch(text);
					}
				}, new AttendeesAdapter.ItemClickListener() {

					@Override
					public void showMessageDetailView(String ID,
													  String Name) {
						showMessageDetail(ID,
								Name);

					}

					@Override
					public void sendConnectReq(String ClickedID) {
						HLGroupMemberListFragment.this.ClickedID = ClickedID;
						sendConnectRequestHL(ClickedID, runReqSendHL);
					}

					@Override
					public void acceptConnectReq(String ClickedID) {
					}

					@Override
					public void showDetail(String ID, String Header,
										   boolean IscompanyClass, UserInfo userInfo) {
						ConnectFeedFragment.selectedUserInfo = userInfo;
						addview(ID, Header, IscompanyClass, userInfo.LOGIN_USER_ID);
					}
				}, isOptOut, true, false, false);

				attendeesAdapter.shouldShowSearchBox(false);

				// With three entries, nextInt(3) gives 0, 1 or 2, so each entry has an equal
				// chance of being shown.
				if (sponsorshipData != null && sponsorshipData.size() > 0) {
					int randomNumber = new Random().nextInt(sponsorshipData.size());
					attendeesAdapter.setSponsorshipData(sponsorshipData
									.get(randomNumber),
							Module,
							SubModule,
							SubCode);
				}
				recyclerView.setAdapter(attendeesAdapter);

			} else {
				attendeesAdapter.updateOptOut(isOptOut);
				attendeesAdapter.updateAttendeesList(attendeesList);
				attendeesAdapter.notifyDataSetChanged();
			}

			recyclerView.setIndexBarVisibility(false);

			v.findViewById(R.id.appError).setVisibility(View.GONE);
		} else {
			// Search decides which message explains the empty list.
			if (CommonFunctions.HasValue(Search)) {
				AppErrorUtility.showErrorScreen(
						v.findViewById(R.id.appError),
						AppErrorUtility.Error.NO_SEARCH,
						getMessage(getContext(), "APP_No_Result"));
			} else {
				AppErrorUtility.showErrorScreen(
						v.findViewById(R.id.appError),
						AppErrorUtility.Error.NO_DATA,
						getMessage(getContext(), "noRecord"));
			}

		}
		recyclerView.setFastScrollEnabled(false);
	}

	public void executeSearch(String text) {

	}

	/**
	 * Opens HLReplyMessage with the receiver's ID and display name.
	 */
	private void showMessageDetail(String ID,
								   String Name) {
		Intent i = new Intent(getContext(), HLReplyMessage.class);
		i.putExtra("RECEIVERID", ID);
		i.putExtra("DISPLAY_NAME", Name);
		startActivity(i);
	}

	/**
	 * On code "00" it records the request for ClickedID in RequestsDB with status "S", rebinds
	 * from the table and calls callConnectWS when an adapter exists.
	 */
	RunnableResponse runSendReq = new RunnableResponse() {
		@Override
		public void run() {
			String errorCode = super.performRun(getContext());
			if (CommonFunctions.HasValue(Response)) {

				// As in startDrawing, the pending request is kept only for codes 21 and 22.
				if (!errorCode.equalsIgnoreCase("21") && !errorCode.equals("22"))
					WSResponce.currentReq = null;

				if (errorCode.equalsIgnoreCase("00")) {
					RequestsDB requestsDB = new RequestsDB(c);
					requestsDB.SendRequest(ClickedID, "S");
					requestsDB.close();
					Rebind();
					if (attendeesAdapter != null)
						callConnectWS(false, false);
				}
			}
		}
	};

	/**
	 * c must be a HomeScreen, because the user ID and meeting code are read from it through a
	 * cast.
	 */
	private void sendConnectionReq(String ClickedID) {

		this.ClickedID = ClickedID;

		WSResponce responce = new WSResponce(c);
		WSRequest request = new WSRequest(Constants.WSUrl
				+ "/InsertUpdateConnect", "", runSendReq,
				WSResponce.METHOD_POST);

		String mParam = CommonFunctions.getSendContactReqParam(
				((HomeScreen) c).GetUserID(), ClickedID,
				((HomeScreen) c).GetMeetingCode(), "S", "HL");

		request.AddParameters("request body", CommonFunctions.getRequestBody(
				c.getResources().getString(R.string.ConnectReqSend), "", "",
				mParam));
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		WSResponce.currentReq = request;
		responce.SetShowNetNotavalableMessage(true);
		responce.Start();
	}

	/**
	 * On code "00" it marks the matching row as "P" in memory and refreshes the adapter, without
	 * reloading from the table.
	 */
	private RunnableResponse runReqSendHL = new RunnableResponse() {
		@Override
		public void run() {
			String errorCode = super.performRun(getContext());

			if (CommonFunctions.HasValue(Response)) {
				if (!errorCode.equalsIgnoreCase("21")
						&& !errorCode.equals("22"))
					WSResponce.currentReq = null;

				if (errorCode.equalsIgnoreCase("00")) {
					// Returns early when the list is empty, since there is no row to mark.
					if (attendeesList == null || attendeesList.size() <= 0)
						return;

					for (int i = 0; i < attendeesList.size(); i++) {
						UserInfo udata = attendeesList.get(i);

						// Only the first row whose ID matches, ignoring case, is changed.
						if (udata.ID.equalsIgnoreCase(ClickedID)) {
							udata.REQUEST_STATUS = "P";
							attendeesList.set(i, udata);
							break;
						}
					}

					if (attendeesAdapter != null) {
						attendeesAdapter.updateAttendeesList(attendeesList);
						attendeesAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Shows the alert on the UI thread; pressing OK rebinds from the table and calls callConnectWS
	 * when an adapter exists.
	 */
	private void showAlert(final String Message) {
		c.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String alertTitle = HomeScreen.getMessage(c, "alertTitle");
				new CustomDialog().showAlert(c, alertTitle, Message,
						HomeScreen.getMessage(c, "APP_OK"),
						new CustomDialog.AlertButtonListener() {
							@Override
							public void onPositiveButtonClick(Dialog alert) {
								alert.dismiss();
								Rebind();
								if (attendeesAdapter != null)
									callConnectWS(false, false);
							}
						});
			}
		});
	}

	/**
	 * Another member's ID opens their profile as a detail view; if it matches the logged-in user's
	 * ID or LoginID, UserProfileActivity opens with request code Constants.Logout, whose result
	 * goes to PerformLoginLogout.
	 */
	private void addview(String AttendeeID, String Header, boolean IscompanyClass, String LoginID) {

		String UserID = GetUserID();

		if (!UserID.equalsIgnoreCase(AttendeeID) &&
				(!LoginID.equalsIgnoreCase(UserID))) {

			// An empty AttendeeID passes a null fragment to ShowDetailView.
			ShowDetailView(CommonFunctions.HasValue(AttendeeID)
					? ClientMappingProxyClass.getNewMemberProfile().newInstance(AttendeeID, IscompanyClass, "GROUP_MEMBER")
					: null, Header);
		} else {
			Intent in = new Intent(getContext(), UserProfileActivity.class);
			in.putExtra("HeaderText", Header);
			startActivityForResult(in, Constants.Logout);
		}
	}

	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
		super.onTabFragmentPresented(presentReason);
		// Runs only when the fragment comes back through a BACK move in the tab stack.
		if (presentReason == TabStacker.PresentReason.BACK) {
			setHeader(Header);

			// Replaces the row whose ID matches selectedUserInfo, which showDetail set before
			// opening the profile, so changes made there appear in the list.
			if (ConnectFeedFragment.selectedUserInfo != null
					&& attendeesList != null && attendeesList.size() > 0) {

				for (int i = 0; i < attendeesList.size(); i++) {
					UserInfo udata = attendeesList.get(i);

					if (udata.ID.equalsIgnoreCase(ConnectFeedFragment.selectedUserInfo.ID)) {
						attendeesList.set(i, ConnectFeedFragment.selectedUserInfo);
						break;
					}
				}

				if (attendeesAdapter != null) {
					attendeesAdapter.updateAttendeesList(attendeesList);
					attendeesAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	// Reloads after a login or profile result, or retries the pending request
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (requestCode == Constants.Logout || requestCode == Constants.Login) {
			super.onActivityResult(requestCode, responseCode, data);
			PerformLoginLogout();
		} else if (requestCode == Constants.REQ_HL_TOKEN &&
				responseCode == Activity.RESULT_OK &&
				WSResponce.currentReq != null) {
			WSResponce responce = new WSResponce(getContext());
			responce.AddRequest(WSResponce.currentReq);
			responce.Start();
		}
	}

	@Override
	public void PerformLoginLogout() {
		// Does nothing once the fragment has no context.
		if (getContext() != null) {
			String LoginID = GetUserID();
			if (!CommonFunctions.HasValue(LoginID)) {
				// With no user ID, the Group tab is popped to its top; otherwise the 5050 view is
				// reset and the list reloads from page 1.
				if (getHomeInstance().mTabStacker != null
						&& getHomeInstance().mTabStacker.getCurrentTabName()
						.equalsIgnoreCase("Group"))
					getHomeInstance().mTabStacker.popToTop(true);
			} else {
				is5050View = false;
				Set5050View();
				pageIndex = 1;
				isErrorFound = false;
				getFeedMembers();
			}
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isErrorFound = false;
		getFeedMembers();
	}

	@Override
	public void updateAnalytics() {
		AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
		analyticsDB.InsertAnalytics("FORUM", "FORUM MEMBER", "", "", "CLICK", COMMUNITY_KEY,
				CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
		analyticsDB.close();
	}
}
