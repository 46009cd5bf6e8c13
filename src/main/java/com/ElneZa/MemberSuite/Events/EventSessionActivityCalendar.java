/*
 * Shows an event's sessions in two tabs: tab 0 lists all sessions for one day at a time (or every
 * session grouped by track), and tab 1 draws the user's own sessions on a calendar view. The two
 * tabs keep separate day indexes, CurrDate and MyCurrDate, into sessionDates; the previous and
 * next arrows and the jump dialog move these indexes. BindEventSessionList resets the selection
 * and adapter, then RebindData queries EventSessionDB and either fills ListAdapter or builds the
 * calendar header. OnTabClick must call responceToList before filtering, because the filters read
 * sessionDates. Menu actions add sessions to the device calendar, email notes, or start add and
 * booking screens whose results come back through onActivityResult.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

public class EventSessionActivityCalendar extends BaseEventDetailFragment implements View.OnClickListener {

	/**
	 * Read by tab 1 so that the login prompt is started only once, and cleared by every
	 * BindEventSessionList; kept across recreation in the saved state.
	 */
	public boolean firstTime = true;
	private int ByDate = 1;
	private int ByTrack = 2;
	/**
	 * Current list mode, ByDate or ByTrack. Track mode is only queried for tab 0, and tab 1 always
	 * switches back to ByDate.
	 */
	private int CurrentShort = ByDate;
	/**
	 * Index into sessionDates for the My Sessions tab; -1 means no day has been chosen yet. Unlike
	 * CurrDate, it is not written to the saved state.
	 */
	private int MyCurrDate = -1;
	/**
	 * Index into sessionDates for the All Sessions tab; -1 until responceToList picks a default
	 * day.
	 */
	private int CurrDate = -1;
	/**
	 * Distinct session days for the current tab, loaded by responceToList and used by the arrows,
	 * the jump dialog and the date header.
	 */
	private List<Date> sessionDates = new ArrayList<>();
	private ListAdapter adapter;
	/**
	 * Maps each track heading to the cursor position of its first row, rebuilt each time the
	 * jump-to-track dialog opens.
	 */
	private HashMap<String, Integer> tracks = new HashMap<>();
	/**
	 * Sorted track headings shown in the jump dialog; its click listener looks positions up in
	 * tracks by the same index.
	 */
	private String[] tacksCal;
	/**
	 * Row position restored from saved state; RebindData applies it once, only when greater than
	 * zero, then resets it.
	 */
	private int Pos = 0;
	private View v;
	private ImageView imgPre;
	private ImageView imgNxt;
	/**
	 * Calendar header used by tab 1; RebindData removes it before every rebuild so headers do not
	 * pile up.
	 */
	private View MySessionView;

	@Override
	public void onCreate(Bundle icicle) {
		is5050View = true;
		super.onCreate(icicle);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		// Mirrors onSaveInstanceState; Pos arrives as a row position, not as a view id.
		if (savedInstanceState != null) {
			CurrentShort = savedInstanceState.getInt("CurrentShort");
			CurrDate = savedInstanceState.getInt("CurrDate");
			Pos = savedInstanceState.getInt("Pos");
			firstTime = savedInstanceState.getBoolean("firstTime");
		}
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("CurrentShort", CurrentShort);
		outState.putInt("CurrDate", CurrDate);
		// Row views use cursor position plus 500 as their id (see bindView), so this stores the
		// highlighted row's position. For example, lastid 503 is saved as 3, and lastid -1 is
		// saved as -501, which RebindData ignores.
		outState.putInt("Pos", lastid - 500);
		outState.putBoolean("firstTime", firstTime);
		super.onSaveInstanceState(outState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		trackView("Event-Sessions - " + GetEventCode());
		SubModule = "SESSION";
		// Inflated without a parent, so the layout parameters are set explicitly on the next line.
		v = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if (isTablet) {
			LinearLayout lltitle = (LinearLayout) v.findViewById(R.id.llTitle);
			lltitle.addView(addTitle(getMessage(getContext(), "APP_Sessions")));
			lltitle.addView(addVerticleLine());
		}

		Header = getMessage(getContext(), "APP_Sessions");
		ChangeFontSize = false;
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void performOncreate() {
		imgPre = (ImageView) getView().findViewById(R.id.imgPre);
		imgNxt = (ImageView) getView().findViewById(R.id.imgNxt);
		ImageView imgMore = (ImageView) getView().findViewById(R.id.imgMore);
		imgMore.setImageDrawable(GetDrawable(R.drawable.ic_filter, brandcolor));
		imgMore.setOnClickListener(this);
		getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
		imgPre.setOnClickListener(this);
		imgNxt.setOnClickListener(this);
		// Because && binds tighter than ||, the current tab is kept when the view already has a
		// tab chosen or when no user is logged in; in that case an unset tab (-1) becomes All
		// Sessions. A logged-in user on a fresh view starts on My Sessions (1).
		if (isViewCreated && CurrentTab != -1 || !HasValue(GetUserID())) {
			if (CurrentTab == -1) {
				CurrentTab = 0;
			}
		} else {
			CurrentTab = 1;
		}
		MySessionDB db = new MySessionDB(getContext());
		db.close();
		sessionDates = new ArrayList<>();
		// The selected flag marks which of the two tabs is active; tab order defines the indexes 0
		// and 1 used throughout.
		AddTab(R.id.llHeader, getMessage(getContext(), "APP_All_Sessions"), CurrentTab == 0);
		AddTab(R.id.llHeader, getMessage(getContext(), "APP_My_Sessions"), CurrentTab == 1);
		AddLine(R.id.llHeader);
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
	public void PerformListSearch(String Search, boolean SearchOnBckPrs) {
		// Clearing LastID means RebindData and refreshLastView will not reopen a previously
		// selected session for the new search.
		this.LastID = "";
		BindEventSessionList();
		super.PerformListSearch(Search, SearchOnBckPrs);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (pwMore != null && pwMore.isShowing()) {
			pwMore.dismiss();
		}
	}

	/**
	 * Switches to day-by-day mode. BindEventSessionList then decides whether the date bar is
	 * visible, based on the search text and the day index.
	 */
	public void performDateFilter() {
		CurrentShort = ByDate;
		BindEventSessionList();
		if (pwMore != null)
			pwMore.dismiss();
	}

	public void performTrackfilter() {
		// Track mode lists every day at once, so the day navigation bar is hidden.
		getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
		CurrentShort = ByTrack;
		BindEventSessionList();
		if (pwMore != null)
			pwMore.dismiss();
	}

	@Override
	public void onClick(View v) {
		HideKeyBoard();
		switch (v.getId()) {
			case R.id.imgMore:
				// LinkedHashMap keeps insertion order, so the popup shows items in the order they
				// are added here.
				LinkedHashMap<Integer, String> viewIds = new LinkedHashMap<>();
				if (CurrentTab == 0) {
					viewIds.put(R.id.sortbydate, "sortDate");
					viewIds.put(R.id.sortbytrack, "sortTrack");
					// The same jumpto id opens either a track list or a day list, depending on the
					// sort mode; only the label key differs.
					if (CurrentShort == ByTrack) {
						viewIds.put(R.id.jumpto, "jumpToTrack");
					} else {
						viewIds.put(R.id.jumpto, "jumptoDay");
					}
				} else {
					viewIds.put(R.id.addtocalendar, "AddToDeviceCalender");
					NewEventInfo info = getEventInfo();
					// Room reservation is offered only when isREGInEvent is true and the event
					// info exists with IS_PAST set.
					if (isREGInEvent() && info != null && info.IS_PAST) {
						viewIds.put(R.id.reserveroom, "roomReservation");
					}
					viewIds.put(R.id.addtopersonal, "AddPersonalSession");
					viewIds.put(R.id.sendEmail, "emailNotes");
					viewIds.put(R.id.jumpto, "jumptoDay");
				}
				showPopUpWindow(v, viewIds);
				break;
			case R.id.imgNxt:
				// Clears the selected session so the new day does not reopen it, then scrolls the
				// list back to the top.
				LastID = "";
				getNxtSession();
				listview.setSelectionAfterHeaderView();
				break;
			case R.id.imgPre:
				LastID = "";
				getPreSession();
				listview.setSelectionAfterHeaderView();
				break;
			default:
				break;
		}
	}

	@Override
	public void onMenuClick(int menuId) {
		super.onMenuClick(menuId);
		switch (menuId) {
			case R.id.jumpto:
				if (CurrentShort == ByDate) {
					// Builds one label per session day in the form "EEEE, <app date format>", in
					// the same order as sessionDates. The chosen index can therefore be used
					// directly as CurrDate.
					String[] calendar = new String[sessionDates.size()];
					int position = 0;
					for (Date date : sessionDates) {
						SimpleDateFormat sdf = new SimpleDateFormat("EEEE, " + getCurrentDateFormat(), setLocale());
						calendar[position] = sdf.format(date);
						position++;
					}
					if (calendar.length > 0) {
						AlertDialog.Builder bldr = new AlertDialog.Builder(getContext());
						bldr.setTitle(getMessage(getContext(), "APP_Jump_To"));
						bldr.setItems(calendar, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog index equals the sessionDates index; search text and
								// selection are cleared so the chosen day's full list shows.
								CurrDate = which;
								Search = "";
								LastID = "";
								listview.SetSearchText("");
								performDateFilter();
							}
						});
						bldr.show();
					} else {
						ShowAlert(getMessage(getContext(), "noSession"));
					}
				} else {
					try {
						// Walks the whole cursor and records only the first position of each
						// heading, so a later row with the same heading does not overwrite it. A
						// "zzz" heading is shown as "#", matching the header text in bindView.
						tracks.clear();
						if (CurrentShort == ByTrack) {
							adapter.getCursor().moveToFirst();
							do {
								String head = adapter.getCursor().getString(adapter.getCursor().getColumnIndex("Track_Head"));
								if (head.equalsIgnoreCase("zzz"))
									head = "#";

								if (!tracks.keySet().contains(head)) {
									tracks.put(head, adapter.getCursor().getPosition());
								}
							} while (adapter.getCursor().moveToNext());

							// Returns the cursor to the first row after the scan.
							adapter.getCursor().moveToFirst();
						}

						tacksCal = new String[tracks.keySet().size()];

						Iterator<String> keys = tracks.keySet().iterator();
						int i = 0;
						while (keys.hasNext()) {
							String key = keys.next();
							tacksCal[i] = key;
							i++;
						}
					} catch (Exception e) {
					}
					// Any exception in the scan, such as an empty cursor or a missing adapter, is
					// swallowed and leaves tracks empty or partial. The keys are then rebuilt here
					// and sorted, because HashMap iteration order is unspecified.
					tacksCal = new String[tracks.keySet().size()];
					int i = 0;
					for (String s : tracks.keySet()) {
						tacksCal[i] = s;
						i++;
					}
					Arrays.sort(tacksCal);
					AlertDialog.Builder bldr = new AlertDialog.Builder(getContext());
					bldr.setTitle(getMessage(getContext(), "APP_Jump_To"));
					bldr.setItems(tacksCal, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Track positions are cursor positions; in tab 0 no header view is
							// attached, so they match list positions.
							listview.setSelection(tracks.get(tacksCal[which]));
						}
					});
					bldr.show();
				}
				break;
			case R.id.sortbytrack:
				// Both sort changes clear the search and selection so that the new ordering covers
				// every session.
				this.LastID = "";
				Search = "";
				listview.SetSearchText("");
				performTrackfilter();
				break;
			case R.id.sortbydate:
				this.LastID = "";
				Search = "";
				listview.SetSearchText("");
				performDateFilter();
				break;
			case R.id.addtopersonal:
				// Adding a personal appointment needs a logged-in user and a network connection. A
				// successful result comes back through onActivityResult with Constants.AddSession.
				if (!HasValue(GetUserID())) {
					startLoginActivityForResult();
				} else if (CommonFunctions.checkNetworkRechability(getContext())) {
					startActivityForResult(new Intent(getContext(), AddAppointment.class), Constants.AddSession);
				} else {
					ShowAlert(getMessage(getContext(), "internetUnavailable"));
				}
				break;
			case R.id.addtocalendar:
				// Without permission, it asks for it first; PerformCalendarPermissionGrant then
				// runs the export once permission is granted.
				if (!CommonActivity.isCalendarGranted()) {
					requestCalenderPermission();
				} else {
					addToCalenderClick();
				}
				break;
			case R.id.sendEmail:
				EventSessionDB db = new EventSessionDB(getContext());
				String data = db.EmailFromDatabase();
				db.close();
				// Session notes and exhibitor notes are joined as HTML; the spacing breaks are
				// added only when session notes exist.
				if (HasValue(data))
					data += "<br/><br/><br/><br/>";

				ExhibitorDB exhdb = ClientMappingProxyClass.getExhibitorDB(getContext());
				data += exhdb.EmailFromDatabase();
				exhdb.close();

				if (HasValue(data)) {
					NewEventInfo info = getEventInfo();
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, "");
					i.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "APP_Notes_for")
							+ info.TITLE + " "
							+ CommonFunctions.convertDateToString(getCurrentDateFormat(), info.BEGIN_DATE)
							+ " - "
							+ CommonFunctions.convertDateToString(getCurrentDateFormat(), info.END_DATE)
					);
					// Html.fromHtml turns the joined notes into styled text for the mail body.
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(data));
					startActivityForResult(Intent.createChooser(i, getMessage(getContext(), "APP_Send_mail_dots")), 20005);
				} else {
					ShowAlert(getMessage(getContext(), "NotesNotAvailable"));
				}
				break;
			case R.id.reserveroom:
				// Same login and network gate as adding a personal session, but opens the booking
				// screen with Constants.BookSession.
				if (!HasValue(GetUserID())) {
					startLoginActivityForResult();
				} else if (CommonFunctions.checkNetworkRechability(getContext())) {
					startActivityForResult(new Intent(getContext(), BookAppointment.class), Constants.BookSession);
				} else {
					ShowAlert(getMessage(getContext(), "internetUnavailable"));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void PerformCalendarPermissionGrant() {
		super.PerformCalendarPermissionGrant();
		// The fragment may already be detached when permission returns, so the export runs only
		// with a context.
		if (getContext() != null)
			addToCalenderClick();
	}

	public void addToCalenderClick() {
		List<EventSessions> eventSession = new ArrayList<EventSessions>();
		EventSessionDB db = new EventSessionDB(getContext());
		// Exports the sessions returned by GetMysessions. The success toast is shown whenever the
		// list is non-empty; the boolean from each saveNativeCalendar call is ignored.
		eventSession = db.GetMysessions("");
		db.close();
		if (eventSession.size() > 0) {
			for (EventSessions eventSession2 : eventSession) {
				saveNativeCalendar(eventSession2);
			}
			Toast.makeText(getContext(), getMessage(getContext(), "eventAddSuccess"), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getContext(), getMessage(getContext(), "notRegisterInSession"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes one session into the device calendar through the CalendarContract provider and
	 * returns false if anything throws. Times are GMT milliseconds and the time zone is stored as
	 * "GMT"; the title has the form "TITLE (SESSION)", and any HTML in the description is reduced
	 * to plain text.
	 */
	public boolean saveNativeCalendar(EventSessions eventSession) {
		try {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			ContentResolver cr = getContext().getContentResolver();
			ContentValues values = new ContentValues();
			// Default calendar id list; if the calendars query returns no rows, calendar id 1 is
			// used.
			int[] calIds = {1};

			values.put(Events.DTSTART, eventSession.BEGIN_DATE_TIME_GMT.getTime());
			values.put(Events.DTEND, eventSession.END_DATE_TIME_GMT.getTime());
			values.put(Events.LAST_DATE, eventSession.END_DATE_TIME_GMT.getTime());

			String desc = eventSession.TITLE + " (" + eventSession.SESSION + ")";
			values.put(Events.TITLE, desc);
			values.put(Events.DESCRIPTION, HasValue(eventSession.DESCRIPTION) ? Html.fromHtml(eventSession.DESCRIPTION).toString() : "");
			values.put(Events.EVENT_LOCATION, "");
			values.put(Events.EVENT_TIMEZONE, calendar.getTimeZone().getID());
			Uri uri = Uri.parse("content://com.android.calendar/events");
			String calendarColn[] = {Calendars._ID, "account_name", Calendars.IS_PRIMARY};
			Cursor cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), calendarColn, null, null, null);
			int masterCalId = -1;
			// Collects calendar ids until it meets one whose IS_PRIMARY column is "1", then stops.
			// calIds[0] is always the first calendar returned, so it serves as the fallback.
			if (cursor.moveToFirst()) {
				String[] CalNames = new String[cursor.getCount()];
				calIds = new int[cursor.getCount()];
				for (int i = 0; i < CalNames.length; i++) {
					calIds[i] = cursor.getInt(0);
					CalNames[i] = cursor.getString(1);
					if (cursor.getString(2).equalsIgnoreCase("1")) {
						masterCalId = cursor.getInt(0);
						break;
					}
					cursor.moveToNext();
				}
			}
			// prefer the primary calendar, otherwise the first one
			int cal_id;
			if (masterCalId != -1) {
				cal_id = masterCalId;
			} else {
				cal_id = calIds[0];
			}
			values.put(Events.CALENDAR_ID, "" + cal_id);
			// check if in event zone time
			Cursor getCalEventsTimeZone = getCalendarEntryWithEventTimeZone(uri, eventSession, cal_id);
			// Three lookups are tried in order, and the first one that returns a row gets its _id
			// updated. A new row is inserted only when none returns a row.
			if (getCalEventsTimeZone != null && getCalEventsTimeZone.getCount() > 0) {
				getCalEventsTimeZone.moveToFirst();
				int eventId = cr.update(uri, values, "_id=" + getCalEventsTimeZone.getString(getCalEventsTimeZone.getColumnIndex("_id")), null);
				AndroidLog.e("test", "Update records for event time zone dates in calendar: " + eventId);

			} else {
				//check if in local time
				Cursor getCalEvents = getCalendarEntryWithTitleTime(uri, eventSession, cal_id);
				if (getCalEvents != null && getCalEvents.getCount() > 0) {
					getCalEvents.moveToFirst();
					int eventId = cr.update(uri, values, "_id=" + getCalEvents.getString(getCalEvents.getColumnIndex("_id")), null);
					AndroidLog.e("test", "Update records in calendar for title: " + eventId);
				} else {
					//check if locally created
					Cursor getCalEventsBySessionId = getCalendarEntryWithSessionTitleCode(uri, cal_id, desc);
					if (getCalEventsBySessionId != null && getCalEventsBySessionId.getCount() > 0) {
						getCalEventsBySessionId.moveToFirst();
						int eventId = cr.update(uri, values, "_id=" + getCalEventsBySessionId.getString(getCalEventsBySessionId.getColumnIndex("_id")), null);
						AndroidLog.e("test", "Update records in calendar for title code: " + eventId);
					} else {
						cr.insert(uri, values);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	void responceToList() {
		// get session dates from db
		EventSessionDB db = new EventSessionDB(getContext());
		// Tab 1 asks for days of the user's own sessions only, so each tab's day list can differ
		// in length.
		sessionDates = db.FetchAllDates(CurrentTab == 1, false, "");
		db.close();
		imgPre.setImageResource(R.drawable.prev_icon_disable);
		if (CurrentTab == 0) {
			// Picks a default day only once, when CurrDate is still -1. It takes the first date
			// for which daysBetween(now, date) is non-negative, and stays at index 0 when no date
			// qualifies.
			if (sessionDates.size() > 0 && CurrDate == -1) {
				int Index = 0;
				CurrDate = 0;
				for (Date currentDate : sessionDates) {
					if (CommonFunctions.daysBetween(new Date(), currentDate) >= 0) {
						CurrDate = Index;
						break;
					}
					Index++;
				}
			}
		} else if (CurrentTab == 1) {
			// Same default choice for My Sessions. If sessions were removed and the list shrank,
			// the saved index is clamped to the last day; for example, 2 days with MyCurrDate 3
			// gives 1.
			if (sessionDates.size() > 0 && MyCurrDate == -1) {
				int Index = 0;
				MyCurrDate = 0;
				for (Date currentDate : sessionDates) {
					if (CommonFunctions.daysBetween(new Date(), currentDate) >= 0) {
						MyCurrDate = Index;
						break;
					}
					Index++;
				}
			} else if (MyCurrDate >= sessionDates.size()) {
				MyCurrDate = sessionDates.size() - 1;
			}
		}

		// With fewer than two days there is nowhere to move. BindEventSessionList recomputes both
		// arrow icons from the chosen index.
		if (sessionDates.size() < 2) {
			imgNxt.setImageResource(R.drawable.next_icon_disable);
		}

	}

	@Override
	public void goSessionBind() {
		// My Sessions always rebuilds from scratch, while All Sessions keeps an existing adapter
		// and only swaps its cursor.
		if (CurrentTab == 1) {
			BindEventSessionList();
		} else {
			if (adapter == null) {
				BindEventSessionList();
			} else {
				RebindData();
			}
		}
	}

	void getNxtSession() {
		if (CurrentTab == 0) {
			// Stops at the last day index. With no days, size minus one is -1, so an unset index
			// (-1) also triggers the end alert.
			if (CurrDate != sessionDates.size() - 1) {
				CurrDate++;
				BindEventSessionList();
			} else {
				ShowAlert(getMessage(getContext(), "sessionEndNext"));
			}
		} else {
			if (MyCurrDate != sessionDates.size() - 1) {
				MyCurrDate++;
				BindEventSessionList();
			} else {
				ShowAlert(getMessage(getContext(), "sessionEndNext"));
			}
		}
	}

	void getPreSession() {
		if (CurrentTab == 0) {
			// Stops at index 0 and shows the alert instead of going negative.
			if (CurrDate != 0) {
				CurrDate--;
				BindEventSessionList();
			} else {
				ShowAlert(getMessage(getContext(), "sessionEndPrev"));
			}
		} else {
			if (MyCurrDate != 0) {
				MyCurrDate--;
				BindEventSessionList();
			} else {
				ShowAlert(getMessage(getContext(), "sessionEndPrev"));
			}
		}
	}

	/**
	 * Full rebuild: dropping the adapter makes RebindData construct a new ListAdapter, which is
	 * the only place the track indexer is created. Resetting lastid to -1 also lets bindView
	 * highlight a row afresh on tablets.
	 */
	public void BindEventSessionList() {
		final int Date;
		if (CurrentTab == 0) {
			Date = CurrDate;
		} else {
			Date = MyCurrDate;
		}
		// get data from db and created list view with sectionindexer
		if (CurrentShort == ByDate) {
			// The date bar is shown only when the list is one day's sessions: no search text, at
			// least one day, and a chosen index.
			if (!HasValue(Search) && !(sessionDates.size() == 0) && Date != -1) {
				getView().findViewById(R.id.LLDate).setVisibility(View.VISIBLE);
			} else {
				getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
			}
		}
		firstTime = false;
		lastid = -1;
		listview.setSelectionAfterHeaderView();
		adapter = null;
		RebindData();

		// show the selected day in the date header
		if ((CurrentShort == ByDate) && sessionDates.size() > Date && Date != -1) {
			TextView txtHeaderDate = (TextView) getView().findViewById(R.id.txtHeaderDate);
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE, " + getCurrentDateFormat(), setLocale());
			txtHeaderDate.setText(sdf.format(sessionDates.get(Date)));
			txtHeaderDate.setTextColor(brandcolor);
		}
		refreshLastView();

		// Both arrows are enabled first, then disabled at the ends. With a single day, index 0 is
		// also the last index, so both arrows show as disabled.
		imgPre.setImageDrawable(GetDrawable(R.drawable.prev_icon, brandcolor));
		imgNxt.setImageDrawable(GetDrawable(R.drawable.next_icon, brandcolor));
		if (Date == sessionDates.size() - 1) {
			imgNxt.setImageResource(R.drawable.next_icon_disable);
		}
		if (Date == 0) {
			imgPre.setImageResource(R.drawable.prev_icon_disable);
		}
	}

	//this method is used to refresh data of ListView
	public void RebindData() {
		int Date;
		if (CurrentTab == 0) {
			Date = CurrDate;
		} else {
			Date = MyCurrDate;
		}
		// On phones, showing the list hides the handout and tweet buttons that belong to the
		// detail screen.
		if (!isTablet && !inDetail() && getContext() != null) {
			getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
			getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
		}
		getView().findViewById(R.id.imgMore).setVisibility(View.VISIBLE);
		// set visibility to fragment view
		GetListParantView().setVisibility(View.VISIBLE);
		v.findViewById(R.id.appError).setVisibility(View.GONE);
		listview.ShowHideSearchBar(true);

		Cursor cur = null;

		EventSessionDB db = new EventSessionDB(getActivity());
		// Forgets a remembered session that is no longer in the database, so refreshLastView does
		// not open a missing session.
		if (HasValue(LastID)) {
			if (db.FetchSession(LastID) == null) {
				LastID = "";
			}
		}

		// Track sorting is queried only for tab 0. Date mode needs a valid day index; with search
		// text, an empty day string is passed in place of the yyyy-MM-dd day. If neither applies,
		// cur stays null and the no-data screen follows.
		if (CurrentTab == 0 && CurrentShort == ByTrack) { // sort logic for track
			cur = db.FetchTrackSort(Search, CurrentTab == 1);
		} else if ((sessionDates.size() > Date) && Date != -1) { // sort logic for date
			cur = db.FetchForDate(!HasValue(Search) ? CommonFunctions.convertDateToString("yyyy-MM-dd", sessionDates.get(Date)) : "", Search, false, CurrentTab == 1,
					false, "");
		}
		db.close();

		if (MySessionView != null) {
			listview.removeHeaderView(MySessionView);
		}
		// set adapter to session listview for set data
		boolean noData = false;
		// In tab 0, changeCursor on the adapter also updates its track indexer. Pos restores a
		// saved scroll position once and is then reset.
		if (CurrentTab == 0) {
			if (adapter == null) {
				adapter = new ListAdapter(getContext(), cur);
				listview.setAdapter(adapter);
			} else {
				adapter.changeCursor(cur);
			}
			listview.changeCursor();
			if (Pos > 0)
				listview.setSelection(Pos);
			Pos = 0;
			if (adapter == null || adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
				noData = true;
			}
		} else {//for my tab display data on calendar
			// Each My Sessions row becomes one calendar block. The session code is stored as the
			// block's Tag, and the click listener passes each clicked view's tag to addview.
			if (cur != null && cur.getCount() >= 1) {
				CalendarView calendarView = new CalendarView(getContext(), brandcolor);

				ArrayList<WeekSets> res = new ArrayList<WeekSets>();
				if (cur != null && cur.moveToFirst()) {

					do {
						WeekSets tempSet = new WeekSets();
						tempSet.Start = MainDB.getDate(cur, "BEGIN_DATE_TIME");
						tempSet.End = MainDB.getDate(cur, "END_DATE_TIME");
						tempSet.Text = MainDB.getString(cur, "TITLE");
						tempSet.index = cur.getPosition();
						tempSet.Tag = MainDB.getString(cur, "SESSION");
						tempSet.isFree = false;
						res.add(tempSet);

					} while (cur.moveToNext());
				}
				MySessionView = calendarView.GetView();
				calendarView.SetWeekSet(res);
				calendarView.SetClickListner(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addview(v.getTag().toString());
						if (isTablet) {
							RebindData();
						}
					}
				});
				listview.ShowHideSearchBar(false);
				// The calendar is shown as a list header with no adapter, so the search bar is
				// hidden for this tab.
				listview.setAdapter(null);
				listview.addHeaderView(MySessionView);

			} else {
				noData = true;
			}
		}

		if (noData) {
			String errorMessage;
			// The message depends on the reason: a search with no hits, no sessions at all in tab
			// 0, or no registered sessions in tab 1. On tablets addview("") also resets the detail
			// pane.
			if (HasValue(Search)) {
				errorMessage = getMessage(getContext(), "APP_No_Result");
				AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, errorMessage);
			} else if (CurrentTab == 0) {
				errorMessage = getMessage(getContext(), "noSession");
				AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, errorMessage);
			} else {
				errorMessage = getMessage(getContext(), "notRegisterInSession");
				AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, errorMessage);
			}

			listview.ShowHideSearchBar(HasValue(Search));
			if (isTablet) {
				addview("");
			}
		}

	}

	// refresh session details for my sessions refresh
	void refreshLastView() {
		// Reopens the remembered session; failing that, on tablets it opens the first row so the
		// detail pane is never left blank. Calling notifyDataSetChanged makes bindView redraw the
		// row highlight.
		if (adapter != null) {
			if (HasValue(LastID)) {
				addview(LastID);
			} else if (isTablet) {
				Cursor cur = adapter.getCursor();
				if (cur != null && cur.moveToFirst())
					addview(MainDB.getString(cur, "SESSION"));
			}

			adapter.notifyDataSetChanged();
		}
	}

	public void addview(String Item) {
		// LastID always follows what is open in the detail pane. The second argument tells the
		// detail screen whether it was opened from My Sessions.
		this.LastID = Item;
		detail = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(!HasValue(Item) ? "" : Item, CurrentTab != 0);
		ShowDetailView(detail, isTablet ? getMessage(getContext(), "APP_Session_Details") : getMessage(getContext(), "APP_Session_Details"));
	}

	@Override
	public void PerformLogin() {
		if (detail != null)
			detail.PerformLogin();

		super.PerformLogin();
	}

	@Override
	public void PerformLogout() {
		// On phones, a logout while viewing a My Sessions detail returns to the list and drops the
		// detail and LastID. On the All Sessions tab, the open detail handles the logout itself.
		if (!isTablet && inDetail()) {
			if (CurrentTab == 1) {
				ShowList(true);
				if (!isTablet && getContext() != null) {
					getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
					getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
				}
				LastID = "";
				detail = null;
			} else if (detail != null) {
				detail.PerformLogout();
			}
		}
		super.PerformLogout();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Edits of a booking refresh the list without a toast; new bookings and new
			// appointments each show their own success message.
			if (requestCode == Constants.AddSession || requestCode == Constants.BookSession || requestCode == Constants.BookEditSession) {
				if (requestCode != Constants.BookEditSession) {
					Toast.makeText(getContext(),
							requestCode == Constants.BookSession ? getMessage(getContext(), "roomReservationSucc") : getMessage(getContext(), "appointmentSaveSucc"),
							Toast.LENGTH_LONG).show();
				}
				RebindData();
				refreshLastView();
			}
		}

		// Every result is also forwarded to the open detail fragment, whether or not it was
		// handled here.
		if (detail != null) {
			detail.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void PerformTabClick(int tabParentID, int Tab) {
		super.PerformTabClick(tabParentID, Tab);
	}

	@Override
	public void OnTabClick(int tab) {
		switch (tab) {
			case 0:
				// Search text is cleared only on a real tab click. Dates are loaded first because
				// both filters depend on sessionDates.
				if (Tabclicked) {
					Search = "";
					listview.SetSearchText("");
				}
				responceToList();
				// Track mode is kept only when the tab was not clicked and track sorting was
				// already active; every other case falls back to date mode.
				if ((!Tabclicked) && CurrentShort != ByDate) {
					performTrackfilter();
				} else {
					performDateFilter();
				}
				break;
			case 1:
				try {
					// The condition reduces to: MY_SESSION_LOGIN is set and no user is logged in.
					// In that case the login screen opens only on the first visit.
					if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!CommonFunctions.HasValue(GetUserID())))) {
						if (firstTime) {
							startLoginActivityForResult();
							firstTime = false;
						}
					} else {
						boolean MySessionDone = AppSharedPref.getBoolean("MyWS_" + GetEventCode() + "_" + GetUserID(), false);
						MyPersonalSessionDB MyPersonalWSDb = new MyPersonalSessionDB(getContext());
						int count = MyPersonalWSDb.GetCount();
						MyPersonalWSDb.close();
						// Fetches the user's sessions only when the personal session table is
						// empty and the "MyWS_<event>_<user>" flag is unset, and only for a
						// logged-in user.
						if ((count == 0) && (!MySessionDone)) {
							if (CommonFunctions.HasValue(GetUserID())) {
								GetMySessions();
							}
						}
						if (Tabclicked) {
							Search = "";
							listview.SetSearchText("");
						}
					}
					// Any exception in this tab is swallowed. My Sessions is always shown in date
					// mode.
					responceToList();
					performDateFilter();
				} catch (Exception ex) {

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Row adapter for tab 0. It provides a fast-scroll index of hour labels in date mode and of
	 * letters in track mode; in any other state it reports no sections.
	 */
	public class ListAdapter extends CursorAdapter implements SectionIndexer {

		/**
		 * Twenty-four hour labels; the index equals Calendar.HOUR_OF_DAY, so section 13 is "1p".
		 */
		String[] sections = {"12a","1a", "2a", "3a", "4a", "5a", "6a", "7a", "8a", "9a", "10a", "11a", "12p", "1p", "2p", "3p", "4p", "5p", "6p", "7p", "8p", "9p", "10p", "11p"};

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		AlphabetIndexer mAlphabetIndexer;

		public ListAdapter(Context ctx, Cursor c) {
			super(ctx, c, false);
			// The letter indexer exists only in tab 0 track mode. It indexes the Track_Head column
			// against "#" followed by A to Z.
			if (CurrentTab == 0 && CurrentShort == ByTrack) {
				mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c.getColumnIndex("Track_Head") : -1, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");

				mAlphabetIndexer.setCursor(c);
			}
		}
		
		@Override
		public int getPositionForSection(int section) {

			// Returns the first row whose start hour is at or after the section's hour. For
			// example, rows at 9, 9 and 11 with section 10 give position 2. If no row qualifies,
			// it returns the last row's index, and an empty cursor gives 0. The scan moves the
			// shared cursor.
			if (CurrentTab == 0 && !HasValue(Search) && CurrentShort == ByDate) {
				if (getCursor() != null) {
					int sectionPos = 0, prevPos = 0;
					for (int position = 0; position < getCursor().getCount(); position++) {
						getCursor().moveToPosition(position);
						Date tempDate = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", getCursor().getString(getCursor().getColumnIndex("sortdate")));
						prevPos = sectionPos;
						Calendar cal = Calendar.getInstance();
						cal.setTime(tempDate);
						int hour = cal.get(Calendar.HOUR_OF_DAY);
						if (hour >= section) {
							return position;
						}
						sectionPos++;
					}
					return prevPos;

				} else {
					return 0;
				}

			} else if (CurrentTab == 0 && CurrentShort == ByTrack) {
				return mAlphabetIndexer.getPositionForSection(section);
			}
			return 0;

		}

		@Override
		public int getSectionForPosition(int position) {
			if (CurrentTab == 0 && CurrentShort == ByTrack) {
				return mAlphabetIndexer.getSectionForPosition(position);
			}
			return 0;
		}

		@Override
		public void changeCursor(Cursor cursor) {
			// Keeps the letter indexer pointed at the same cursor as the adapter.
			if (mAlphabetIndexer != null) {
				mAlphabetIndexer.setCursor(cursor);
			}
			super.changeCursor(cursor);
		}

		@Override
		public Object[] getSections() {
			// Returning null with no rows means no section labels are offered.
			if (getCursor() == null || getCursor().getCount() <= 0) {
				return null;
			}
			// Hour labels are used only for one unsearched day; search results span several days
			// and bindView heads them by day instead.
			if (CurrentTab == 0 && CurrentShort == ByDate && !HasValue(Search)) {
				return sections;
			} else if (CurrentTab == 0 && CurrentShort == ByTrack) {
				return mAlphabetIndexer.getSections();
			} else {
				return null;
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false);
			TextView txtEventSessionName = (TextView) v.findViewById(R.id.txtEventSessionName);
			TextView txtStartTime = (TextView) v.findViewById(R.id.txtStartTime);
			TextView txtTrack = (TextView) v.findViewById(R.id.txtTrack);
			TextView txtListHeader = (TextView) v.findViewById(R.id.txtListHeader);
			txtStartTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			txtTrack.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			txtListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			txtEventSessionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
			v.findViewById(R.id.imgMySessions).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventSessionDB db = new EventSessionDB(getContext());
					// The checkbox tag holds the session code. Only configurable, complimentary
					// sessions can be toggled, and login is required when MY_SESSION_LOGIN is set.
					EventSessions temp = db.FetchSessionForCheckbox(v.getTag().toString());
					db.close();
					if (temp.CONFIGURABLE) {
						if (!temp.COMPLIMENTARY) {
							ShowAlert(getMessage(getContext(), "paidSession"));
						} else {
							if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!CommonFunctions.HasValue(GetUserID()))) {
								ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
							} else {
								MySessionDB MySessionDB = new MySessionDB(getContext());

								// A status other than "A" adds the session; "A" marks it "D".
								// RebindData then requeries, so the row redraws from the stored
								// status.
								if (!temp.STATUS.equalsIgnoreCase("A")) {
									((ImageView) v).setImageResource(R.drawable.checkmark_icon);
									MySessionDB.MySessionInsert(temp.SESSION, false, true);
								} else {
									((ImageView) v).setImageResource(R.drawable.uncheck);
									MySessionDB.updateStatus("D", temp.SESSION);
								}
								MySessionDB.close();
								RebindData();
								if (LastID.equalsIgnoreCase(temp.SESSION) && isTablet) {
									refreshLastView();
								}

							}
						}
					} else {
						ShowAlert(getMessage(getContext(), "notConfigurable"));
					}
				}
			});
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = v.getTag().toString();
					// On tablets a second click on the already highlighted row is ignored; on
					// phones every click opens the detail. lastid stores the row's view id
					// (position plus 500).
					if (!isTablet || lastid != v.getId()) // in tablets
					{
						lastid = v.getId();
						addview(id);
						if (isTablet) {
							RebindData();
						}
					}
				}
			});
			return v;
		}

		@Override
		public void bindView(View v, Context context, Cursor cursor) {
			int pos = cursor.getPosition();
			EventSessions es = EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadForList);
			TextView txtEventSessionName = (TextView) v.findViewById(R.id.txtEventSessionName);
			TextView txtStartTime = (TextView) v.findViewById(R.id.txtStartTime);
			TextView txtTrack = (TextView) v.findViewById(R.id.txtTrack);
			txtEventSessionName.setText(es.TITLE.trim());
			String status = es.STATUS;

			ImageView MySession = (ImageView) v.findViewById(R.id.imgMySessions);
			TextView txtListHeader = (TextView) v.findViewById(R.id.txtListHeader);

			boolean headershow = true;
			String Header = "";
			String tempHeader = "";
			if (CurrentTab == 0 && CurrentShort == ByTrack) {
				Header = MainDB.getString(cursor, "Track_Head");
				// Compares this row's heading with the previous row's, then moves back, because
				// CursorAdapter expects the cursor at this row after bindView. The first row has
				// no previous row and always shows its header.
				if (cursor.moveToPrevious()) {
					tempHeader = MainDB.getString(cursor, "Track_Head");
					cursor.moveToNext();
					headershow = Header.equals(tempHeader) ? false : true;
				}
			} else {
				// Hour headers use "H" in 24-hour mode and "ha" otherwise, such as "9AM". While
				// searching, rows are grouped by weekday and date instead.
				String sdfStr = "H";
				if (!is24HourFormat())
					sdfStr = "ha";
				if (HasValue(Search))
					sdfStr = "EEEE, " + AppSharedPref.getAppDateFormat();
				SimpleDateFormat sdf = new SimpleDateFormat(sdfStr, setLocale());
				Header = sdf.format(es.BEGIN_DATE_TIME);
				if (cursor.moveToPrevious()) {
					sdf = new SimpleDateFormat(sdfStr, setLocale());
					tempHeader = sdf.format(MainDB.getDate(cursor, "BEGIN_DATE_TIME"));
					cursor.moveToNext();
					headershow = Header.equals(tempHeader) ? false : true;
				}
			}

			if (headershow) {
				if (Header.equals("zzz")) {
					Header = "#";
				}
				txtListHeader.setText(Header);
				txtListHeader.setTextColor(MainFragment.brandcolor);
				txtListHeader.setVisibility(View.VISIBLE);
			} else {
				txtListHeader.setVisibility(View.GONE);
			}
			// At most allowedBadges icons appear: 5, or 4 on a tablet in portrait. Price, PDF,
			// badge 1 and badge 2 always show when set, and badges 3 to 10 fill only the remaining
			// room. For example, price, PDF and badges 1 and 2 make 4, so only the first set badge
			// among 3 to 10 appears.
			int totalBadges = 0;
			int allowedBadges = 5;
			if (isTablet && getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				allowedBadges = 4;
			}
			if (CurrentShort != ByTrack) {
				if (es.COMPLIMENTARY || es.isLocalyCreated) {
					v.findViewById(R.id.imgPrice).setVisibility(View.GONE);
				} else {
					v.findViewById(R.id.imgPrice).setVisibility(View.VISIBLE);
					totalBadges++;
				}

				if (es.HANDOUT_ICON) {
					ImageView Imghand = (ImageView) v.findViewById(R.id.imgPDF);
					Imghand.setVisibility(View.VISIBLE);
					Imghand.setImageDrawable(GetDrawable(R.drawable.pdf, getColor(R.color.textColor)));
					totalBadges++;
				} else {
					v.findViewById(R.id.imgPDF).setVisibility(View.GONE);
				}

				if (es.BADGE1) {
					v.findViewById(R.id.imgBadge1).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge1).setVisibility(View.GONE);
				}

				if (es.BADGE2) {
					v.findViewById(R.id.imgBadge2).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge2).setVisibility(View.GONE);
				}
				// show at most allowedBadges icons and hide the remaining badge views

				if (totalBadges < allowedBadges && es.BADGE3) {
					v.findViewById(R.id.imgBadge3).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge3).setVisibility(View.GONE);
				}

				if (totalBadges < allowedBadges && es.BADGE4) {
					v.findViewById(R.id.imgBadge4).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge4).setVisibility(View.GONE);
				}

				if (totalBadges < allowedBadges && es.BADGE5) {
					v.findViewById(R.id.imgBadge5).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge5).setVisibility(View.GONE);
				}

				if (totalBadges < allowedBadges && es.BADGE6) {
					v.findViewById(R.id.imgBadge6).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge6).setVisibility(View.GONE);
				}

				if (totalBadges < allowedBadges && es.BADGE7) {
					v.findViewById(R.id.imgBadge7).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge7).setVisibility(View.GONE);
				}

				if (totalBadges < allowedBadges && es.BADGE8) {
					v.findViewById(R.id.imgBadge8).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge8).setVisibility(View.GONE);
				}

				if (totalBadges < allowedBadges && es.BADGE9) {
					v.findViewById(R.id.imgBadge9).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge9).setVisibility(View.GONE);
				}

				if (totalBadges < allowedBadges && es.BADGE10) {
					v.findViewById(R.id.imgBadge10).setVisibility(View.VISIBLE);
					totalBadges++;
				} else {
					v.findViewById(R.id.imgBadge10).setVisibility(View.GONE);
				}
			}

			// show the location only when there is room for it
			if (HasValue(es.LOCATION)) {
				if ((totalBadges == 0 && CurrentShort == ByDate)
						|| (isTablet && CurrentShort == ByTrack && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)) {
					txtTrack.setText(", " + es.LOCATION);
					txtTrack.setVisibility(View.VISIBLE);
				} else {
					txtTrack.setVisibility(View.GONE);
				}
			} else {
				txtTrack.setVisibility(View.GONE);
			}

			// Status "A" means the session is in the user's list and gets the brand-coloured
			// checkmark.
			if (status.equalsIgnoreCase("A")) {
				MySession.setImageDrawable(GetDrawable(R.drawable.checkmark_icon, brandcolor));
			} else {
				MySession.setImageResource(R.drawable.uncheck);
			}

			// The checkbox is hidden in the My Sessions tab.
			if (CurrentTab == 1) {
				MySession.setVisibility(View.GONE);
				es.STATUS = "A";
			} else {
				MySession.setVisibility(View.VISIBLE);
			}
			MySession.setFocusable(false);
			MySession.setTag(es.SESSION);
			// Track mode spans several days, so the start time there includes the date.
			txtStartTime.setText((CommonFunctions.convertDateToString(CurrentShort == ByTrack ? getCurrentDateFormat() + " " + getCurrentHourFormat() : getCurrentHourFormat(),
					es.BEGIN_DATE_TIME)
					+ " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), es.END_DATE_TIME)));
			v.setTag(es.SESSION);
			// The view id is the cursor position plus 500; onSaveInstanceState subtracts 500 to
			// recover the position.
			pos += 500;
			v.setId(pos);
			if (isTablet) {
				v.setBackgroundColor(Color.TRANSPARENT);
				// The tablet highlight goes to the first bound row when nothing is selected yet,
				// to the row whose id matches lastid, or to the row matching LastID before any row
				// is claimed. Setting lastid then stops later rows from also matching.
				if ((!HasValue(LastID) && lastid == -1) || (lastid == v.getId())
						|| (HasValue(LastID) && es.SESSION.equalsIgnoreCase(LastID) && lastid == -1)) {
					setBackgroundColor(v, R.color.Blue);
					lastid = v.getId();
				}
			}
		}
	}


}
