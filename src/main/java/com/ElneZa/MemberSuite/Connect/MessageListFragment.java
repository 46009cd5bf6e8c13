/*
 * Shows the user's connect messages in a swipe-to-refresh list, for an event or for the forum area
 * depending on the "FromEvent" argument. onCreateView sets the module names, records a view and
 * loads cached sponsorship entries. onViewCreated wires up the list and calls performOncreate,
 * which sets the header and runs PerformLoginLogout. That method either shows an error screen (no
 * user, not registered in the event, or opted out) or goes through SetView to Rebind. Rebind reads
 * messages from the local messages database, filtered by the static Search text, and builds the
 * adapter or refreshes it; a null adapter means the next Rebind rebuilds it.
 */
package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.MessagesAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageListFragment extends BaseConnectDetailFragment implements
		View.OnClickListener , SwipeRefreshLayout.OnRefreshListener {

	private View view;
	private RecyclerView recycler_view;
	private boolean FromEvent;
	private ArrayList<MessageBean> messageList;
	private static final String TAG = "MessageListFragment";
	/**
	 * Static, so the search text is shared by every instance and survives this fragment being
	 * recreated; executeSearch and Rebind both read it.
	 */
	public static String Search = "" ;
	private Requests popup;
	private MessagesAdapter adapter;


	/**
	 * Cleared by the error branch of PerformLoginLogout; while false, performBack does nothing and
	 * returns false.
	 */
	private boolean isAuthorized = true;
	private MySwipeRefreshLayout swipe_container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before the base onCreate, and again in both branches of PerformLoginLogout.
		is5050View = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			// Restores the flag that onSaveInstanceState writes under the same key.
			FromEvent = savedInstanceState.getBoolean("FromEvent");
		}
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("FromEvent", FromEvent);
		super.onSaveInstanceState(outState);
	}

	private boolean prevOptOutValue = false;
	private List<GetSponsorshipData> sponsorshipData = new ArrayList<GetSponsorshipData>();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Defaults to false when no arguments were set.
		FromEvent = (getArguments() != null && getArguments().getBoolean(
				"FromEvent")) ? true : false;


		if (FromEvent){
			Module = "EVENT";
			SubModule = "MESSAGES";
		}
		else{
			Module = "FORUM";
			SubModule = "FORUM MESSAGES";
		}

		view = inflater.inflate(R.layout.fragment_message_list, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


		ChangeFontSize = false;
		detail = null;
		if(FromEvent){
           trackView("Event-Messages - " + GetEventCode());
			}else{

			trackView(AppSharedPref.getSelectedMenu() + " Messages");
		}


		if (getArguments() != null) {
			FromEvent = getArguments().getBoolean("FromEvent");
			AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
			// Through newInstance this is always "", so no detail is preselected.
			LastID = getArguments().getString("USERID");
			getArguments().getInt("CurrentList");
		}
		updateAnalytics();

		// Sponsorship data is cached per event, or under "Ads" outside of an event
		String sKey =  CommonFunctions.HasValue(GetEventCode()) ? GetEventCode() + "_ImageSub" : "Ads";

		// Reads the cached sponsorship file named by sKey and parses it; inside an event the
		// entries come from the sub-module lookup.
		String s = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(sKey, MosaicApplication.getInstance()));
		GetSponsorshipDataParser dataParser = new GetSponsorshipDataParser(s);
		if(CommonFunctions.HasValue(GetEventCode())){
			sponsorshipData = dataParser.getSponsorshipDataSubModule("CONNECT"+ "/" +"MESSAGES");
		}else{
			sponsorshipData = dataParser.getSponsorshipData("CONNECT"+ "/" +"MESSAGES");
		}
		return view;
	}

	/**
	 * Configures this same instance rather than a new one and returns it, as in new
	 * MessageListFragment().newInstance(true).
	 */
	public MessageListFragment newInstance(boolean FromEvent) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("FromEvent", FromEvent);
		bundle.putInt("CurrentList", Constants.Message);
		bundle.putString("USERID", "");
		this.setArguments(bundle);
		return this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Captured here so that onResume can tell whether the opt-out setting changed while the
		// user was away.
		prevOptOutValue = isOptOut();
		initializeViews(view);
			performOncreate();
	}



	private void initializeViews(View view){
		swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeColors(brandcolor);

		recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		recycler_view.setLayoutManager(mLayoutManager);
		DividerItemDecoration di = new DividerItemDecoration(getContext(),GetDrawable(R.drawable.divider),16,16);
		recycler_view.addItemDecoration(di);
		recycler_view.setItemAnimator(new DefaultItemAnimator());
		// Hides the bottom ad while the list scrolls one way and shows it again the other way.
		recycler_view.addOnScrollListener(new HidingScrollListener() {
			@Override
			public void onHide() {
				hideBottomAd();
			}

			@Override
			public void onShow() {
				showBottomAd();
			}

			@Override
			public void onTopScrolled() {

			}
		});

	}

	/**
	 * In an event the header is the "APP_Connections" message; otherwise it is the menu name
	 * stored for "CONNECT", falling back to "Connect" when that name is empty.
	 */
	void SetDefaultHeader(){
		if (FromEvent) {
			Header = getMessage(getContext(),"APP_Connections");
		} else {
			String text = "Connect";
			MainMenuDB db=new MainMenuDB(getContext());
			text = CommonFunctions.HasValue(db.FetchName("CONNECT"))?db.FetchName("CONNECT"):"Connect";
			if (!isEventConnectVisible() && FromEvent) {
				text = getMessage(getContext(),"APP_Attendees");
			}
			Header = text;
			db.close();
		}
		setHeader(Header);
	}
	
	@Override
	public void PerformLoginLogout() {
		// Skipped when the fragment has no context, since getMessage and the database helpers need
		// one.
		if(getContext() != null) {
			boolean InReg = isREGInEvent();
			// The list is refused when there is no user, when in an event the user is not
			// registered, or when the user opted out.
			if (!CommonFunctions.HasValue(GetUserID())
					|| (FromEvent && !InReg) || isOptOut()) {
				SetDefaultHeader();
				if (!FromEvent )
					ShowMenuButton();
				String messageStr = "";

				AppErrorUtility.Error error = AppErrorUtility.Error.NO_DATA;
				// The order sets which message wins: a signed-out user in an event they are not
				// registered for sees "ConnectLoginRequire" with SOMETHING_WENT_WRONG, not
				// "NotRegInSession".
				if (!CommonFunctions.HasValue(GetUserID())) {
					messageStr = "ConnectLoginRequire";
					error = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
				} else if (!InReg && FromEvent) {
					messageStr = "NotRegInSession";
				} else if (isOptOut()) {
					messageStr = "optOutForConnect";
					error = AppErrorUtility.Error.NO_NETWORK;
				}


				isAuthorized = false;
				is5050View = false;
				CurrentTab = -1;
				LastID = "";
				String message = getMessage(getContext(),messageStr);
				AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), error, message);
				// Dropping the adapter makes the next Rebind build a fresh one.
				adapter=null;
			} else {

				is5050View = false;
				isAuthorized = true;
				Set5050View();
				SetView();
			}
		}
	}

	void SetView() {
		if (swipe_container != null){
			swipe_container.setRefreshing(false);
		}
		Rebind();
	}

	public void executeSearch(String text) {
		// Runs only when the text really changes; going from "Bob" to "bob" does nothing, because
		// the comparison ignores case.
		if (!Search.equalsIgnoreCase(text)) {
			Search = text;
			adapter = null;
			updateAnalytics();
			Rebind();
		}
	}

	public void updateCount() {
		if (getHomeInstance() != null)
			getHomeInstance().showAlertCount();
	}

	/**
	 * On a phone, when the base class has nothing left to pop, back is consumed here: the list is
	 * reset to its default header and the method returns true.
	 */
	@Override
	public boolean performBack() {
		boolean value = false;
		if (isAuthorized) {
			value = super.performBack();
			if (!isTablet) {
				detail = null;
				LastID = "";
			}
			if (!value && !isTablet) {
				value = true;
				CurrentTab = 1;
				Header = "";
				adapter = null;
				SetView();
				SetDefaultHeader();
				ShowMenuButton();
				detail = null;
			}
			updateCount();
		}
		return value;
	}

	@Override
	public void performOncreate() {
		SetDefaultHeader();
		PerformLoginLogout();
	}

	void addview(String ProfileID, String FromName) {

		hideSearchHeader();
		// With an empty profile ID, null is passed as the detail fragment.
		ShowDetailView(CommonFunctions.HasValue(ProfileID) ? new MessageDetail().newInstance(ProfileID)
				: null, FromName);

	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Resets the detail and adapter, switches the header to requests and loads them from
			// the server.
			case R.id.LLMessages: {
				LastID = "";
				detail = null;
				adapter = null;

				Header = getMessage(getContext(),"APP_Request");
				setHeader(Header);



				CurrentTab = -1;
				SetView();
				GetReqFromServer(null);
			}
			break;
			default:
				break;
		}
	}

	public void PerformLogin() {
		// On tablets the open detail is dropped before access is checked again.
		if (isTablet)
			detail = null;
		PerformLoginLogout();
		super.PerformLogin();

	}

	@Override
	public void goEventBind() {
		if (swipe_container != null)
			swipe_container.setRefreshing(false);

		PerformLoginLogout();
		super.goEventBind();
	}

	@Override
	public void PerformLogout() {
		PerformLoginLogout();
		super.PerformLogout();
	}

	public void Rebind() {
		// An open requests popup is refreshed along with the list.
		if (popup != null && popup.isVisible()) {
			popup.Rebind();
		}

		try {
			// Messages are read only in an event or when not opted out; otherwise messageList
			// keeps its previous value, which is null on the first call.
			if (FromEvent || !isOptOut()) {
				AndroidLog.e(TAG, "----Start----");

				MessagesDB messagesDB = new MessagesDB(getContext());
				messageList = messagesDB.getConnectMessageList(Search);
				messagesDB.close();
			}
			boolean InReg = isREGInEvent();
			if (adapter == null ) {


				// A new adapter is built only outside events, or inside an event for a registered
				// user.
				if (!FromEvent || (InReg && FromEvent)) {

					adapter = new MessagesAdapter(getContext(), messageList, new MessagesAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(MessageBean item) {
							ShowDetailView(CommonFunctions.HasValue(item.getUserInfo().ID) ? new MessageDetail().newInstance(item.getUserInfo().ID)
									:null, item.getUserInfo().FULL_NAME);

						}
					},brandcolor);
					if(sponsorshipData != null && sponsorshipData.size() > 0 ){
						// One sponsorship entry is picked at random each time an adapter is built;
						// with 3 entries the index is 0, 1 or 2.
						Random rand = new Random();
						int position = rand.nextInt(sponsorshipData.size());
						GetSponsorshipData data = sponsorshipData.get(position);
						adapter.setSponsorshipData(data,Module,SubModule,SubCode);
					}
					recycler_view.setAdapter(adapter);
				} else {
					AndroidLog.e(TAG, "----End----");
				}
			} else{
				if (adapter != null) {
					// An existing adapter just gets the new list and redraws.
					adapter.updateMessageList(messageList);
					adapter.notifyDataSetChanged();
				}
				AndroidLog.e(TAG, "----End----");
			}

			// Shows the error screen when there is nothing to list or the user is not registered
			// in the event; the checks decide the message in the same order as PerformLoginLogout,
			// then an active search gives "APP_No_Result".
			if (messageList == null || messageList.size() == 0 || (FromEvent && !InReg)) {

				AppErrorUtility.Error error = AppErrorUtility.Error.NO_DATA;
				String noData = getMessage(getContext(),"noRecord");
				if (!CommonFunctions.HasValue(GetUserID())) {
					noData = getMessage(getContext(),"ConnectLoginRequire");
					error = AppErrorUtility.Error.SOMETHING_WENT_WRONG;
				} else if (!InReg && FromEvent) {
					noData = getMessage(getContext(),"NotRegInSession");
				} else if(isOptOut()){
					noData = getMessage(getContext(),"optOutForConnect");
					error = AppErrorUtility.Error.NO_NETWORK;
				} else if(CommonFunctions.HasValue(Search)) {
					noData =  getMessage(getContext(),"APP_No_Result");
					error = AppErrorUtility.Error.NO_SEARCH;
				}

				showHideSearch(false);

				if(view != null){
					AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError),error,noData);
				}
				// Nulled so that a later Rebind with data builds a new adapter and attaches it.
				adapter = null;
			} else {
				if (detail == null && CommonFunctions.HasValue(LastID)) {
					String lastId = LastID;
				}
				view.findViewById(R.id.appError).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateCount();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private boolean isOptOutChanged() {
		// Stores the current value after comparing, so each flip is reported once: false then true
		// returns true, and the next call returns false.
		boolean isChanged = prevOptOutValue != isOptOut();
		prevOptOutValue = isOptOut();
		return isChanged;
	}

	@Override
	public void onResume() {
		// Opting in or out while away rebuilds the header and access state before the base
		// onResume runs.
		if(isOptOutChanged()){
			Tabclicked = true;
			SetDefaultHeader();
			PerformLoginLogout();
		}
		super.onResume();
	}

	@Override
	public void toggleEventButtons() {
		super.toggleEventButtons();
		if (getHomeInstance() != null) {
			// The back button is shown only when the current tab stack holds more than one
			// fragment.
			if (getHomeInstance().mTabStacker != null
					&& getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
				getHomeInstance().ShowBackButton();
			else
				getHomeInstance().HideBackButton();
		}
	}

	public void ShowButtons(){

		// Ads are turned off before the base class shows its buttons.
		AppSharedPref.putBoolean(AppSharedPref.showAdds,false);

		super.ShowButtons();

		if (getHomeInstance() != null) {
			getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
		super.onTabFragmentPresented(presentReason);
		// Only a return through back clears the phone's detail state, logs analytics and reloads
		// the list.
		if (presentReason  == TabStacker.PresentReason.BACK) {
			if (!isTablet) {
				detail = null;
				LastID = "";
			}
			updateAnalytics();
			Rebind();

		}
	}

	protected void showHideSearch( boolean openPopup){
		boolean InReg = isREGInEvent();
		if(getHomeInstance() != null){

			// The search icon appears only when opening is requested, the list has items, the user
			// may see it, and the search bar is not already shown.
			if(openPopup && (messageList != null && messageList.size() > 0) && (!FromEvent || (InReg && FromEvent)) && getHomeInstance().findViewById(R.id.LLSearch).getVisibility() == View.GONE) {
				getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
			} else{
				getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onRefresh() {
		if(view != null){
			// The error screen is hidden before reloading from the server.
			view.findViewById(R.id.appError).setVisibility(View.GONE);
		}

		callConnectWS(false,false);
	}

	@Override
	public void updateAnalytics() {
			String EVENTCode = "";
			String viewName, subModuleName;
			if(FromEvent){
				EVENTCode = GetEventCode();
				// For analytics the event sub-module is "CONNECT", while onCreateView sets
				// SubModule to "MESSAGES".
				viewName = "EVENT";
				subModuleName = "CONNECT";
			}else {
				viewName = "FORUM";
				subModuleName = "FORUM MESSAGES";
			}


			String searchURL = "",searchBtnClick = "CLICK", listName = "";

			if(FromEvent){
				listName = "MESSAGE LIST";
			}else{
				listName = "FORUM MESSAGES LIST";
			}

			if (CommonFunctions.HasValue(Search)) {
				searchURL = Search;
				searchBtnClick = "SEARCH";
			}

			AnalyticsDB analyticsDB=new AnalyticsDB(getContext());
			analyticsDB.InsertAnalytics(viewName, subModuleName, EVENTCode, "", searchBtnClick, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", searchURL, "", listName);

			analyticsDB.close();
	}
}
