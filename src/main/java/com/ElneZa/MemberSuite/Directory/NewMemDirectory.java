/*
 * Shows the member directory as a list, and when Connect is licensed adds a second tab listing
 * messages. Both tabs read a local cursor, either the directory rows from
 * GetMemDirectoryDetailParser or the message list from MessagesDB. RebindData swaps in a new
 * ListAdapter and then closes the previous cursor and database. When a stored "SearchMember" value
 * exists, ExecuteEvent posts a directory request whose parser stores the rows, and its callback
 * then rebinds. On tablets the selected row is tracked in lastid, which holds 500 plus the cursor
 * position, so its detail pane can be reopened after each rebind.
 */
package com.ElneZa.MemberSuite.Directory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Date;

public class NewMemDirectory extends BaseConnectDetailFragment implements View.OnClickListener {

	/**
	 * The adapter owns the cursor currently shown; RebindData closes that cursor only after a
	 * replacement adapter is attached.
	 */
	private ListAdapter adapter;
	/**
	 * Stays open while the message-tab cursor from it is in use, and is null in directory mode;
	 * the next RebindData closes it.
	 */
	private MessagesDB messagesDb;

	private LinearLayout LLTab;
	private RequestManager imageLoader;

	/**
	 * Tab indexes follow the AddTab order in performOncreate: all members first, then messages;
	 * inMessage compares CurrentTab with MessageTab.
	 */
	private final int ListTab = 0;
	private final int MessageTab = 1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// -1 means no row is selected, so refreshLastView and bindView fall back to the first row.
		lastid=-1;
		ShowMenuButton();
		super.onViewCreated(view, savedInstanceState);
		GetDrawable(R.drawable.icon_profile).setColorFilter(null);
		if (getContext() != null)
			imageLoader = Glide.with(getContext());

	}

	/**
	 * While true, clicking the members tab downloads from the server; startDrawing clears it, so
	 * later clicks only rebind local rows.
	 */
	private boolean firstTime = true;

	/**
	 * Runs after a full directory download (empty id). It clears Response and detail, so a tablet
	 * rebind can reopen the detail view for the selected or first row.
	 */
	private RunnableResponse startDrawing = new RunnableResponse() {

		public void run() {
			Response = "";
			firstTime = false;
			detail = null;
			RebindData();
		}

	};

	public NewMemDirectory() {

		isLoginRestrictedModule = true;
	}

	public void onCreate(Bundle icicle) {
		is5050View = true;
		super.onCreate(icicle);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		trackView(AppSharedPref.getSelectedMenu());
		v = inflater.inflate(
				R.layout.event_detail_ses_exi__spe, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// The title strip is emptied and refilled only on tablets, where setHeader is also turned
		// off.
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.llTitle);
		ll.removeAllViews();
		if (isTablet) {
			ll.addView(addTitle(getMessage(getContext(),"APP_Dir_Title")));
			ll.addView(addVerticleLine());

			setHeader = false;
		}

		LLTab = (LinearLayout) v.findViewById(R.id.llHeader);
		AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
		return v;
	}

	View v;

	public LinearLayout GetListParantView() {
		return (LinearLayout) v.findViewById(R.id.LLlist);
	}

	public LinearLayout GetTabView() {
		return (LinearLayout) v.findViewById(R.id.llHeader);
	}

	public boolean inMessage() {

		return CurrentTab == MessageTab;
	}

	/**
	 * Short searches are refused unless a reset is requested; for example "ab" shows the alert,
	 * while "abc" is stored in Search and rebinds.
	 */
	public void PerformListSearch(String search, boolean ResetFilter) {

		if (search.length() >= 3 || ResetFilter) {

			Search = search;
			RebindData();

		} else {
			ShowAlert(getMessage(getContext(),"minCharSearch"));
		}
	}

	public void performOncreate() {
		ChangeFontSize = false;
		if(v.findViewById(R.id.imgMore)!=null)
			v.findViewById(R.id.imgMore).setVisibility(View.GONE);
		// Tabs are added only once, while NoOfTabs is 0, and only when Connect is licensed, so
		// without a licence there is no tab strip.
		if (NoOfTabs == 0 && isConnectLicenced()) {
			AddTab(R.id.llHeader, getMessage(getContext(),"APP_Tab_AllMembers"), true);
			AddTab(R.id.llHeader, getMessage(getContext(),"APP_Tab_Messages"), false);

		}
		updateCount();
	}

	/**
	 * Opens MessagesDB just to read the new-message count, then closes it; the badge is updated
	 * only if the tab strip already has child views.
	 */
	private void updateCount() {
		if(isConnectLicenced()) {
			MessagesDB db = new MessagesDB(getContext());

			int newCount = db.GetNewMessageCount(false);
			db.close();
			if (getHomeInstance() != null && LLTab != null && LLTab.getChildCount() > 0) {
				ShowCount(LLTab, MessageTab, newCount);
				getHomeInstance().showAlertCount();
			}
		}
	}

	/**
	 * An empty id means a full refresh: stored rows are deleted before insert, and startDrawing
	 * runs when the response arrives. A non-empty id is sent as SearchId, and the response goes to
	 * connectWS instead.
	 */
	public void ExecuteEvent(String id) {

		if (CommonFunctions.HasValue(AppSharedPref.getString(
				"SearchMember", ""))) {

			GetMemDirectoryDetailParser dbObj = new GetMemDirectoryDetailParser( getContext());
			WSResponce ws = new WSResponce(getContext());

			WSRequest request = new WSRequest(Constants.WSUrl
					+ getResourceString(R.string.GetDirectory), "",
					CommonFunctions.HasValue(id) ? connectWS : startDrawing,
					WSResponce.METHOD_POST);

			if (!CommonFunctions.HasValue(id))
				dbObj.DeleteAllBeforeInsert = true;

			request.SetParameters(new String[] { "SearchName", "SearchId", "Id" },
					new String[] { AppSharedPref.getString("SearchMember", ""),
							CommonFunctions.HasValue(id) ? id : "", GetUserID() });
			request.SetdatabaseObj(dbObj);
			ws.AddRequest(request);
			ws.Start();

		} else {

			// With no stored search, the list shows local rows and the filter screen is opened by
			// clicking the home filter button.
			RebindData();

			getHomeInstance().findViewById(R.id.imgFilter).performClick();
		}
	}

	/**
	 * The new cursor and adapter are set up first, and the old cursor and database are closed
	 * afterwards, so the list is never attached to a closed cursor.
	 */
	public void RebindData() {
		Cursor cursor;
		ListAdapter oldAdapter = adapter;
		MessagesDB oldDb = messagesDb;
		messagesDb = null;

		if(inMessage()) {
			messagesDb = new MessagesDB(getContext());
			// In the message tab, the MessagesDB instance must stay open as long as this cursor is
			// displayed, so it is kept in messagesDb instead of being closed here.
			cursor=messagesDb.getConnectMessageList(Search, false);
		}
		else {
			GetMemDirectoryDetailParser dirDB = new GetMemDirectoryDetailParser(
					getContext());
			cursor = dirDB.FetchAll(Search);
		}

		adapter = new ListAdapter(getContext(), cursor);
		listview.setAdapter(adapter);
		if (oldAdapter != null && oldAdapter.getCursor() != null)
			oldAdapter.getCursor().close();
		if (oldDb != null)
			oldDb.close();

		listview.SetNoItemMessage("");
		listview.ShowHideSearchBar(true);
		// An empty result shows the no-data error screen. The search bar stays visible only if a
		// search is active, so the user can still clear it. On tablets an empty detail view is
		// shown.
		if (adapter == null || adapter.getCursor() == null
				|| adapter.getCursor().getCount() < 1) {

			String message = getMessage(getContext(),"APP_No_Result");

					AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError),
							AppErrorUtility.Error.NO_DATA,
							message);

			listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));

			if(isTablet)
				addview("", "", false);

		} else {

			v.findViewById(R.id.appError).setVisibility(View.GONE);
		}

		// On tablets the list takes Titleparam, and the detail for the selected row is reopened.
		if (adapter != null && isTablet) {

			listview.setLayoutParams(Titleparam);
			refreshLastView();

		}
		updateCount();

	}

	@Override
	public void onResume() {

		// Called before super.onResume so the opted-out message state or a fresh rebind is in
		// place when the page resumes.
		performOptout();
		super.onResume();
	}

	public void toggleEventButtons() {
		super.toggleEventButtons();
		// The app-level menu button is shown only when the tab stack has at most one entry.
		if (getHomeInstance() != null && getHomeInstance().mTabStacker!=null && getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
			getHomeInstance().ShowMenuButton();
		}
	}

	public boolean performBack() {
		// Leaving a message detail rebinds the message list before the base class handles the back
		// step.
		if (inDetail() && inMessage())
			RebindData();

		return super.performBack();
	}

	/**
	 * In the message tab for an opted-out user, the list shows an opt-out message and loses its
	 * scroll listener; every other case rebinds normally.
	 */
	private void performOptout() {
		if(isOptOut() && inMessage()) {
			if(listview!=null) {
				listview.ShowHideSearchBar(false);
				listview.SetNoItemMessage(getMessage(getContext(),"optOutForConnect"));
				listview.setOnScrollListener(null);
			}
		}else {
			RebindData();
		}
	}

	/**
	 * Acts only on tablets with no detail shown, or while a detail is open. For example, lastid
	 * 503 selects position 3; if the cursor has fewer rows, lastid resets and the first row is
	 * used.
	 */
	void refreshLastView() {

		if (adapter != null
				&& ((isTablet && detail == null) || inDetail())) {
			Cursor c = adapter.getCursor();
			if (c != null) {
				if (c.moveToFirst()) {
					if (lastid != -1) {
						// Row view ids are the cursor position plus 500
						int pos = lastid - 500;
						if (!c.moveToPosition(pos)) {
							lastid = -1;
							c.moveToFirst();
						}
					}

					UserInfo obj = GetMemDirectoryDetailParser
							.UserCursorToObj(c);
					if (obj != null)
						addview(obj.ID,
								obj.FULL_NAME,obj.IS_COMPANY_RECORD);
				}
			}
		}

	}

	@Override
	public void refreshPage() {
		super.refreshPage();
		RebindData();
	}

	/**
	 * Messages open MessageDetail titled with the person's name; directory rows open the member
	 * profile in "DIRECTORY" mode under the profile title.
	 */
	void addview(String ID, String fullName, boolean isCompany) {
		if(inMessage())
			ShowDetailView(new MessageDetail().newInstance(ID), fullName);
		else {
			ShowDetailView(ClientMappingProxyClass.getNewMemberProfile().newInstance(ID,isCompany,"DIRECTORY"),getMessage(getContext(),"APP_Profile"));
		}
	}

	public void ShowButtons() {

		if (getHomeInstance() != null) {
			getHomeInstance().findViewById(R.id.imgFilter)
					.setVisibility(View.VISIBLE);
			getHomeInstance().findViewById(R.id.imgFilter)
					.setOnClickListener(this);
		}
		super.ShowButtons();
	}

	@Override
	public void OnTabClick(int Tab) {
		// Switching tabs clears the search text, the selected row and the detail, so the new tab
		// starts unfiltered at its first row.
		Search = "";
		listview.SetSearchText("");
		lastid = -1;
		detail = null;
		switch (Tab) {
			case ListTab:

				if (firstTime) {

					ExecuteEvent("");
				} else {

					RebindData();
				}
				break;
			case MessageTab:
				performOptout();

				break;

		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.imgFilter) {
			// Request code 500 is checked again in onActivityResult.
			startActivityForResult(
					new Intent(getContext(),
							DirectoryFilter.class), 500);

		}
	}

	/**
	 * Binds directory or message rows and provides fast-scroll sections through an AlphabetIndexer
	 * over the "sortcolumn" column.
	 */
	class ListAdapter extends CursorAdapter implements SectionIndexer {

		public ListAdapter(Context context, Cursor cursor) {
			super(context, cursor, false);

			// The indexer is built only for a non-empty cursor; otherwise the section methods
			// return 0 or null.
			if (cursor != null && cursor.getCount() > 0) {

				int index = cursor != null ? cursor
						.getColumnIndex("sortcolumn") : -1;
				mAlphabetIndexer = new AlphabetIndexer(cursor, index,
						"?ABCDEFGHIJKLMNOPQRSTUVWXYZ");
				mAlphabetIndexer.setCursor(cursor);

			}

		}

		AlphabetIndexer mAlphabetIndexer;



		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(parent.getContext()).inflate(
					R.layout.contact_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The position is captured before the grouping check below moves the cursor.
			int position = cursor.getPosition();
			UserInfo obj = GetMemDirectoryDetailParser
					.UserCursorToObj(cursor);

			TextView txtUserName = (TextView) view
					.findViewById(R.id.txtUserName);
			ImageView imgUser = (ImageView) view.findViewById(R.id.imgUser);
			ImageView imgConnect = (ImageView) view
					.findViewById(R.id.imgConnect);
			LinearLayout progress = (LinearLayout) view
					.findViewById(R.id.llStatus);

			TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
			TextView txtnewMessage = (TextView) view
					.findViewById(R.id.txtCount);
			TextView txtLine3 = (TextView) view.findViewById(R.id.txtLine3);
			TextView txtDate = (TextView) view.findViewById(R.id.txtDate);

			txtUserName.setText(obj.FULL_NAME);
			txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Constants.FontSize + 2);
			txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Constants.FontSize - 2);

			if (CommonFunctions.HasValue(obj.cPICTURE))
				imageLoader.load(obj.cPICTURE).into(imgUser);
			else
				imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));

			// In the message tab, the second line is the message text converted from Base64
			// according to IS_ENCRYPTED; in the directory it is LIST_LINE_2.
			String line2;
			if (inMessage()) {
				line2 = convertBase64ToString(
						getMessage(obj.MESSAGE),
						obj.IS_ENCRYPTED);

			} else
				line2 = obj.LIST_LINE_2;

			setTextOrHide(txtDesc, line2, inMessage());

			if (CommonFunctions.HasValue(obj.LIST_LINE_3)) {

				txtLine3.setText(obj.LIST_LINE_3);
				view.findViewById(R.id.llLine3)
						.setVisibility(View.VISIBLE);
			} else
				view.findViewById(R.id.llLine3)
						.setVisibility(View.GONE);

			// The connect icon appears only in the directory tab, for users who have not opted out
			// and when Connect is licensed.
			if (!inMessage() && !isOptOut() && isConnectLicenced())
				setConnectIcon(progress, imgConnect, obj);
			else
				imgConnect.setVisibility(View.GONE);

			view.setTag(obj);

			// SENT_DATE is parsed as an ISO-style timestamp. A message from today shows its time
			// in the app's hour format; an older one shows day and month, such as "03 Mar".
			if (CommonFunctions.HasValue(obj.SENT_DATE) && inMessage()) {
				String cDate=CommonFunctions.getLocalDate("dd MMM",
						CommonFunctions.convertStringToDate(
								"yyyy-MM-dd'T'HH:mm:ss", obj.SENT_DATE));
				String cTime=CommonFunctions.getLocalDate(AppSharedPref.getAppHourFormat(),
						CommonFunctions.convertStringToDate(
								"yyyy-MM-dd'T'HH:mm:ss", obj.SENT_DATE));
				String today=CommonFunctions.convertDateToString("dd MMM",new Date());
				if(cDate.equalsIgnoreCase(today)){
					txtDate.setText(cTime);
				}else{
					txtDate.setText(cDate);
				}

			}
			int unreadMessageCount = 0;
			// Unread counts are looked up only for rows with status "P", each time opening and
			// closing a MessagesDB for that row.
			if (CommonFunctions.HasValue(obj.STATUS)
					&& obj.STATUS.equalsIgnoreCase("P")) {

				MessagesDB msgDB = new MessagesDB(getContext());
				unreadMessageCount = msgDB.GetUserMessageCount(obj.USERID);
				msgDB.close();
			}


			boolean Groupby = false;
			String groupName = "";
			// A letter header appears when the first letter of sortcolumn differs from the
			// previous row's. For "Abbot" then "Adams", Adams gets no header; for "Adams" then
			// "Baker", Baker gets "B". The first row has no previous row, so it always gets a
			// header.
			if (!inMessage()
					&& CommonFunctions.HasValue(MainDB.getString(cursor,
							"sortcolumn"))) {

				groupName = MainDB.getString(cursor, "sortcolumn");
				Groupby = true;
				String prevChar = "";
				groupName = groupName
						.substring(0, 1);
				if (cursor != null && cursor.moveToPrevious()) {

					prevChar = MainDB.getString(cursor,
							"sortcolumn");
					if (prevChar != null && !prevChar.isEmpty())
						prevChar = prevChar
								.substring(0, 1);
					// Moves the cursor back to this row after the peek, so its position matches
					// the row being bound.
					cursor.moveToNext();
				}
				Groupby = !groupName.equals(prevChar);
			}
			if (unreadMessageCount > 0) {
				txtnewMessage
						.setText(unreadMessageCount + "");
				txtnewMessage
						.setVisibility(View.VISIBLE);

				txtDesc.setTextColor(Color.BLACK);
				txtDate.setTextColor(Color.BLACK);

			} else {
				txtDesc.setTextColor(Color.GRAY);
				txtDate.setTextColor(Color.GRAY);
				txtnewMessage.setVisibility(View.INVISIBLE);
			}
			TextView txtGroup = (TextView) view
					.findViewById(R.id.txtListHeader);

			txtGroup.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Constants.FontSize);

			view.findViewById(R.id.imageView1).setVisibility(isTablet ? View.GONE : View.VISIBLE);

			if (Groupby) {

				txtGroup.setText(groupName);
				txtGroup.setTextColor(MainFragment.brandcolor);
				txtGroup.setVisibility(View.VISIBLE);
			} else {
				txtGroup.setVisibility(View.GONE);
			}

			// The row id encodes the cursor position as 500 plus position; refreshLastView and the
			// click highlight rely on this.
			view.setId(500 + position);
			view.setBackgroundColor(Color.TRANSPARENT);

			if (isTablet) {

				view.setBackgroundColor(Color.TRANSPARENT);
				// On tablets the stored selection is highlighted, or the first row when nothing is
				// selected, and that row's id becomes lastid.
				if (lastid == view.getId()
						|| (lastid == -1 && position == 0)) {

					lastid = view.getId();
					setBackgroundColor(view, R.color.Blue);

				}

			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isTablet) {

						// Clears the old highlight by finding the previous row by its id in the
						// fragment's layout, then marks the tapped row.
						if (lastid != -1
								&& NewMemDirectory.this.v.findViewById(lastid) != null)
							NewMemDirectory.this.v.findViewById(lastid).setBackgroundColor(
									Color.TRANSPARENT);
						lastid = v.getId();
						setBackgroundColor(v, R.color.Blue);

					}

					if (v.getTag() != null) {
						UserInfo obj = (UserInfo) v
								.getTag();

						addview(obj.ID, obj.FULL_NAME,obj.IS_COMPANY_RECORD);
					}
				}
			});

		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			return mAlphabetIndexer == null ? 0
					: mAlphabetIndexer.getPositionForSection(sectionIndex);
		}

		@Override
		public int getSectionForPosition(int position) {
			return mAlphabetIndexer == null ? 0
					: mAlphabetIndexer.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			return mAlphabetIndexer == null ? null : mAlphabetIndexer
					.getSections();

		}

		/**
		 * Every row reports id 0; rows are identified by their view id and tag instead.
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from the filter screen with OK runs a full download with the updated stored
		// search.
		if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
			ExecuteEvent("");
		}
	}

}
