/*
 * Shows an event's attendees as an alphabetically sectioned list inside the event detail screen.
 * When lastid is still -1, performOncreate downloads the attendees into the attendees database
 * through WSResponce, and the completion callback startAttendees fills the list with no filter.
 * Later displays and searches query the local database directly through SearchAtt. SearchAtt wraps
 * the query cursor in ListAdapter and either shows an error screen for an empty result or restores
 * the scroll position held in lastid. Tapping a row saves the first visible position in lastid and
 * opens that attendee's detail fragment.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.database.Cursor;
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
import com.ElneZa.MemberSuite.Databases.AttendeesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class AttendeesActivity extends BaseEventDetailFragment implements View.OnLongClickListener {
	
	View v;
	private Attendees att;
	private ListAdapter adapter;

	/**
	 * Runs once the download in ExecuteAttendees finishes; the empty filter loads every stored
	 * attendee into the list.
	 */
	private RunnableResponse startAttendees = new RunnableResponse() {
		@Override
		public void run() {
			SearchAtt("");
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		trackView("Event-Attendees - " + GetEventCode());
		SubModule = "Attendee";
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		v = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return v;
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeader(Header);
	}
	
	@Override
	public LinearLayout GetListParantView() {
		return (LinearLayout) getView().findViewById(R.id.LLlist);
	}
	
	@Override
	public LinearLayout GetTabView() {
		return (LinearLayout) getView().findViewById(R.id.llHeader);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void ExecuteAttendees() {
		AttendeesDB db = new AttendeesDB(getContext());
		// Both settings go on the database object before SetdatabaseObj hands it to the request,
		// so they must be set first.
		db.DeleteAllBeforeInsert = true;
		db.ChangeEndTag("DIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult");
		new WSResponce(Constants.WSUrl + getResourceString(R.string.GetAttendees, this),
				GetEventCode() + "Attendees", new String[] { "MeetingCode" },
				new String[] { GetEventCode() }, startAttendees, WSResponce.METHOD_POST, getContext()).SetdatabaseObj(db).Start();
	}
	
	/**
	 * Rebuilds the adapter from a fresh database query on every call, so the list always reflects
	 * the current filter.
	 */
	void SearchAtt(String Search) {
		AttendeesDB db = new AttendeesDB(getContext());
		adapter = new ListAdapter(getContext(), db.Search(Search));
		listview.setAdapter(adapter);
		listview.ShowHideSearchBar(true);
		// For an empty result, a non-empty search term gets the no-search-result screen and keeps
		// the search bar visible so the term can be changed. An empty term gets the no-data screen
		// and hides the bar.
		if (adapter == null || adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
			if(CommonFunctions.HasValue(Search)) {
				AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
			} else {
				AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
			}
			listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
		} else {
			v.findViewById(R.id.appError).setVisibility(View.GONE);
			// A lastid of -1 means no position was saved, so the list starts at the top row.
			if (lastid == -1) {
				lastid = 0;
			}
			listview.setSelection(lastid);
		}
	}
	
	
	@Override
	public void performOncreate() {
		this.ChangeFontSize = false;
		GetTabView().setVisibility(View.GONE);
		// lastid only leaves -1 when a row is tapped, so returning from a detail screen skips the
		// download and reuses the stored data and the last search term.
		if (lastid == -1) {
			ExecuteAttendees();
		} else {
			SearchAtt(Search);
		}
	}
	
	@Override
	public void PerformListSearch(String Search, boolean Clear) {
		// Resetting lastid makes every new search start at the top instead of the old scroll
		// position.
		lastid = -1;
		SearchAtt(Search);
		super.PerformListSearch(Search, Clear);
	}
	
	@Override
	public boolean onLongClick(View v1) {
		if (v1.getId() == R.id.OrgPhone)
			showCallDialog(att.FULL_NAME, att.COMPANY, att.PHONE, "", att.EMAIL);
		// Returning false leaves the long click unconsumed.
		return false;
	}
	
	public class ListAdapter extends CursorAdapter implements SectionIndexer {
		
		AlphabetIndexer mAlphabetIndexer;
		/**
		 * Letters handed to AlphabetIndexer; a row letter not found in this string is shown under
		 * "#".
		 */
		private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		public ListAdapter(Context context, Cursor c) {
			super(context, c, false);
			// The indexer is built only for a non-empty cursor; otherwise the section methods
			// return 0 or null.
			if (c != null && c.getCount() > 0) {
				mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c.getColumnIndex("sortcolumn") : -1, sections);
				mAlphabetIndexer.setCursor(c);
			}
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(parent.getContext()).inflate(R.layout.session_speaker_item, parent, false);
		}
		
		@Override
		public int getPositionForSection(int sectionIndex) {
			return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(sectionIndex);
		}
		
		@Override
		public int getSectionForPosition(int position) {
			return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
		}
		
		@Override
		public Object[] getSections() {
			return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
		}

		@Override
		public long getItemId(int arg0) {
			// Always 0; the attendee ID travels in the row's view tag instead.
			return 0;
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView tv;
			int position = cursor.getPosition();
			tv = (TextView) view.findViewById(R.id.txtSpeakerName);
			Attendees att1 = AttendeesDB.cursorToObj(cursor);
			view.findViewById(R.id.imgConnect).setVisibility(View.GONE);
			tv.setText(att1.FULL_NAME);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
			view.setTag(att1.ID);
			view.setId(position + 500);
			TextView tvHeader = (TextView) view.findViewById(R.id.txtListHeader);
			String sortColumn = MainDB.getString(cursor, "sortcolumn");
			String section = "";
			if (CommonFunctions.HasValue(sortColumn)) {
				// Takes the first character of the trimmed sort value and upper-cases it, e.g. "
				// smith" becomes "S".
				section = CommonFunctions.convertStringToUpperCase(sortColumn.trim().substring(0, 1));
            }
			// A character outside the sections string becomes "#", e.g. "3M" gives "3" and then
			// "#".
			if (!sections.contains(section))
				section = "#";
			boolean displayHeader = true;
			// Show the letter header only when it differs from the previous row's letter
			if (cursor.moveToPrevious()) {
				String sortColumn2 = MainDB.getString(cursor, "sortcolumn");
				String previousLetter = "";
				if (CommonFunctions.HasValue(sortColumn2)) {
					previousLetter = CommonFunctions.convertStringToUpperCase(sortColumn2.trim().substring(0, 1));
                }
				if (!sections.contains(previousLetter))
					previousLetter = "#";
				// Moves back to the row being bound, so the shared cursor's position is the same
				// after bindView as before.
				cursor.moveToNext();
				// E.g. a previous row "Adams" and this row "Baker" give "A" and "B", so the header
				// "B" is shown. The first row has no previous row and always shows its header.
				displayHeader = !section.equals(previousLetter);
			}
			if (displayHeader) {
				tvHeader.setText(section);
				tvHeader.setTextColor(MainFragment.brandcolor);
				tvHeader.setVisibility(TextView.VISIBLE);
			} else {
				tvHeader.setVisibility(TextView.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v1) {
					if (v1.getTag() != null) {
						String id = v1.getTag().toString();
						// The saved position lets performOncreate skip the download on return and
						// lets SearchAtt scroll back to it.
						lastid = listview.getFirstVisiblePosition();
						LoadDetailFragment(new AttendeeDetail().newInstance(id));
					}
				}
			});
			ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			ChangeImageColor(imageView1);
		}
	}

}
