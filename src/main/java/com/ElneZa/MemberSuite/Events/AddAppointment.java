/*
 * Runs a screen that creates a personal session or edits one, and manages the attendees invited to
 * it. The intent supplies an optional session key and a comma-separated list of invited attendee
 * IDs (IDS); when the key is present, the stored session is loaded and fills the form. The start
 * and end fields show a formatted date, while their tags hold a "yyyy-MM-dd'T'HH:mm:ss" value that
 * the date-time dialog writes and that saving reads. Attendees ticked in a cursor-backed dialog
 * collect in the selected list, and BindAttendees redraws the invited IDs plus the new picks.
 * Web-service callbacks (save, runAttendees, startAttendees, resRequest) close the screen, rebuild
 * IDS or reopen the picker, and back press asks for confirmation when the form has changes.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.AttendeesParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddAppointment extends BaseActivity implements View.OnClickListener{

	/*** Activity Members***/
	private EditText etTitle,etLocation,etNotes,txtStartTime,txtEndTime;
	private LinearLayout ListAttendees;
	/**
	 * Session is the key passed in the intent; IDS is the comma-separated list of already-invited
	 * attendee IDs, which runAttendees replaces once the server list arrives.
	 */
	private String Session = "",IDS = "";

	private Dialog customDialog;
	/**
	 * isStartTime tells the OK branch of onClick which field the open dialog belongs to; WScalled
	 * turns true after the attendee download succeeds, so later taps on txtAdd open the picker
	 * directly.
	 */
	private boolean isStartTime = true,WScalled = false;
	private TextView txtInviteAtt,txtSave,txtAdd;
	/**
	 * Holds IDs ticked in the picker during this visit; it can include IDs already in IDS, which
	 * saving and BindAttendees skip through isInvited.
	 */
	private List<String> selected = new ArrayList<String>();
	private View attendeesView;
	private ListView list;
	/**
	 * Stays null when creating a session; when it is non-null, the screen runs in edit mode
	 * (prefilled fields, edit header, invited-attendee fetch).
	 */
	private EventSessions session;
	private ListAdapter adapter;
	private AlertDialog.Builder builder;
	private EditText et_search;
	/**
	 * These refer to the pickers of the most recently opened date-time dialog; the btnOk branch
	 * reads them and does nothing while either is null.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Parsed invited attendees from runAttendees, used to look up display names and the rejection
	 * status when an invited attendee is deleted.
	 */
	private List<Attendees> attInvited;

	/****Override Fuctions********/

	@Override
	public void onCreate(Bundle savedInstanceState) {

		isTablet = CommonFunctions.isTablet(this);
		// requestFeature has to run before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_appointment);

		Session = getIntent().getStringExtra("session");
		IDS = getIntent().getStringExtra("IDS");
		// Normalised to empty because isInvited splits it throughout this class.
		if(!CommonFunctions.HasValue(IDS)) IDS = "";

		// The session is loaded and its database closed before initialiseViews, because that
		// method branches on whether session is null.
		if (CommonFunctions.HasValue(Session)) {
			EventSessionDB sdb = new EventSessionDB(this);
			session = sdb.FetchSession(Session);
			sdb.close();
		}

		super.onCreate(savedInstanceState);
		// Resize mode makes the layout shrink above the soft keyboard instead of being covered by
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Runs after the session lookup so the analytics label can tell an add from an edit.
		updateAnalytics();
		initialiseViews();
	}

	@Override
	public void updateStatusBar() {
		// Pushes the header below the status bar and lifts the root above the navigation bar; the
		// casts need the header's parent to be a LinearLayout and the root's parent a FrameLayout,
		// or they throw ClassCastException.
		RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)headerId.getLayoutParams();
		layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(),0,0);
		headerId.setLayoutParams(layoutParams);

		LinearLayout rootView = (LinearLayout)findViewById(R.id.rootView);
		FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)rootView.getLayoutParams();
		layoutParams1.setMargins(0, 0,0,AppSharedPref.getNavigationBarMargin());
		rootView.setLayoutParams(layoutParams1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the session key goes into the bundle; IDS, the selections and the time tags are not
		// written here.
		savedInstanceState.putString("session", Session);
	}


	private void initialiseViews(){

		etTitle = (EditText) this.findViewById(R.id.etTitle);
		etTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Caps the title at 255 characters by dropping the last one, moving the cursor to
				// the end and alerting; for example, typing a 256th character leaves 255, and the
				// nested setText call does not exceed the limit, so the watcher does not loop.
				if (s.length() > 255) {
					String ss = s.toString().substring(0, s.length()-1);
					etTitle.setText(ss);
					etTitle.setSelection(etTitle.length());
					ShowAlert(CommonActivity.getMessage(AddAppointment.this,"APP_Session_Title_Max_Char"));
				}    				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		etLocation = (EditText) this.findViewById(R.id.etLocation);
		etLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The same trimming as the title, with a 100-character cap for the location.
				if (s.length() > 100) {
					String ss = s.toString().substring(0, s.length()-1);
					etLocation.setText(ss);
					etLocation.setSelection(etLocation.length());
					ShowAlert(CommonActivity.getMessage(AddAppointment.this,"APP_Location_Max_Char"));
				}    				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		etNotes = (EditText) this.findViewById(R.id.etNotes);
		txtStartTime = (EditText) this.findViewById(R.id.txtTime);
		txtStartTime.setOnClickListener(this);
		txtEndTime = (EditText) this.findViewById(R.id.txtEndTime);
		txtEndTime.setOnClickListener(this);
		txtSave = (TextView) this.findViewById(R.id.txtSave);
		txtSave.setText(getMessage(AddAppointment.this,"APP_Save_Session"));
		txtSave.setTextColor(getResources().getColor(android.R.color.white));
		SetBackground(true,txtSave); 
		txtAdd = (TextView) this.findViewById(R.id.txtAdd);
		txtAdd.setText(getMessage(AddAppointment.this,"APP_Add"));
		SetBackground(true,txtAdd); 
		txtAdd.setOnClickListener(this);
		txtInviteAtt = (TextView) this.findViewById(R.id.txtInviteAtt);
		txtInviteAtt.setText(getMessage(AddAppointment.this,"APP_Invite_Attendees"));
		ListAttendees = (LinearLayout) this.findViewById(R.id.ListAttendees);
		TextView txtCancel = (TextView) this.findViewById(R.id.txtCancel);
		txtCancel.setText(getMessage(AddAppointment.this,"APP_Cancel"));
		txtCancel.setTextColor(Constants.Eventbrandcolor);
		SetBackgroundBorder(true,txtCancel);

		txtStartTime.setHint(getMessage(AddAppointment.this,"APP_StartTime_Req"));
		txtEndTime.setHint(getMessage(AddAppointment.this,"APP_EndTime_Req"));
		etNotes.setHint(getMessage(AddAppointment.this,"enterDescription"));
		etTitle.setHint(getMessage(AddAppointment.this,"APP_Title_Req"));
		etLocation.setHint(getMessage(AddAppointment.this,"APP_Location"));

		// For a new session, the defaults exist only as tags (start now, end one hour later, e.g.
		// T09:30:00 and T10:30:00), and Calendar.add carries into the next day past midnight; the
		// text stays empty, so saving still asks the user to pick both times.
		final Calendar c = Calendar.getInstance();
		if (session == null) {
			txtStartTime.setTag(CommonFunctions.convertDateToString("yyyy-MM-dd",c.getTime()) + "T" +
					CommonFunctions.convertDateToString("HH:mm:ss",c.getTime()));
			c.add(Calendar.HOUR_OF_DAY, 1);
			txtEndTime.setTag(CommonFunctions.convertDateToString("yyyy-MM-dd",c.getTime()) + "T" +
					CommonFunctions.convertDateToString("HH:mm:ss",c.getTime()));
		} else {
			etTitle.setText(session.TITLE);
			etLocation.setText(session.LOCATION);
			etNotes.setText(session.DESCRIPTION);
			// In edit mode, the display text uses the locale date format plus the hour format,
			// while the tag keeps the fixed format that the save and compare steps parse.
			txtStartTime.setText(CommonFunctions.convertDateToString(getCurrentDateFormat() ,session.BEGIN_DATE_TIME,CommonFunctions.setLocale(this)) + " " +
					CommonFunctions.convertDateToString(getCurrentHourFormat() ,session.BEGIN_DATE_TIME));
			txtEndTime.setText(CommonFunctions.convertDateToString(getCurrentDateFormat() ,session.END_DATE_TIME,CommonFunctions.setLocale(this)) + " " +
					CommonFunctions.convertDateToString(getCurrentHourFormat() ,session.END_DATE_TIME));
			txtStartTime.setTag(CommonFunctions.convertDateToString("yyyy-MM-dd", session.BEGIN_DATE_TIME) +
					"T" + CommonFunctions.convertDateToString("HH:mm:ss", session.BEGIN_DATE_TIME));
			txtEndTime.setTag(CommonFunctions.convertDateToString("yyyy-MM-dd", session.END_DATE_TIME) +
					"T" + CommonFunctions.convertDateToString("HH:mm:ss", session.END_DATE_TIME));
			// Invited attendees are fetched only when the current user created the session and the
			// intent gave IDs; the response rebuilds IDS and redraws the list.
			if(session.CREATOR && CommonFunctions.HasValue(IDS)) getInvitedAttendees();
		}

		txtCancel.setOnClickListener(this);
		findViewById(R.id.txtSave).setOnClickListener(this);
		setHeader(session == null ? getMessage(AddAppointment.this, "APP_Add_Session"):getMessage(AddAppointment.this,"APP_Edit_Session"));
		changeFontSize(this);

		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		// The header back button goes through onBackPressed so that the unsaved-change check still
		// applies.
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

			// Both time fields open the same dialog, seeded from the field's tag; both fields get
			// a tag in initialiseViews, so getTag is non-null here.
			case R.id.txtEndTime:
			case R.id.txtTime:

				// Locale.setDefault changes the default locale for the whole process, not only for
				// this dialog.
				Locale.setDefault(CommonFunctions.setLocale(this));
				Calendar c = Calendar.getInstance();
				String strDate = "", strTime = "";
				String strAddedDate = v.getTag().toString();
				if (CommonFunctions.HasValue(strAddedDate)
						&& strAddedDate.contains("T"))
					strDate = strAddedDate.substring(0,
							strAddedDate.indexOf("T"));
				// Year, month and day are read before the time-only parse, because a Date built
				// from "HH:mm:ss" alone cannot carry the chosen date.
				if (CommonFunctions.HasValue(strDate))
					c.setTime(CommonFunctions.convertStringToDate("yyyy-MM-dd", strDate));

				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);

				// For a tag whose time part is "14:05:00", this yields mHour 14 and mMinute 5;
				// without a "T", indexOf gives -1 and the whole tag is treated as the time.
				if (CommonFunctions.HasValue(strAddedDate))
					strTime = strAddedDate.substring(
							strAddedDate.indexOf("T") + 1,
							strAddedDate.length());
				if (CommonFunctions.HasValue(strTime))
					c.setTime(CommonFunctions.convertStringToDate("HH:mm:ss", strTime));
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);

				showCustomDialog(mYear, mMonth, mDay, mHour, mMinute, v);

				break;
			case R.id.btnCancel:
				dismissDialog();
				break;
			// Builds the tag ("yyyy-MM-dd'T'HH:mm:ss") and the display text ("EEE MMM dd" plus the
			// hour format) from the pickers; seconds are zeroed, so the tags compare at minute
			// precision.
			case R.id.btnOk:
				if (datePicker != null && timePicker != null) {

					c = Calendar.getInstance();

					c.set(Calendar.YEAR, datePicker.getYear());
					c.set(Calendar.MONTH, datePicker.getMonth());
					c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
					strDate = "";
					strDate += CommonFunctions.convertDateToString("yyyy-MM-dd", c.getTime());
					String strDate1 = ""; 
					strDate1 += CommonFunctions.convertDateToString("EEE MMM dd", c.getTime());

					c.set(Calendar.HOUR_OF_DAY,
							timePicker.getCurrentHour());
					c.set(Calendar.MINUTE,
							timePicker.getCurrentMinute());
					c.set(Calendar.SECOND, 00);
					strDate += "T" + CommonFunctions.convertDateToString("HH:mm:ss", c.getTime());
					strDate1 += " " + CommonFunctions.convertDateToString(getCurrentHourFormat() , c.getTime());

					// isStartTime was set by showCustomDialog from the id of the field that opened
					// the dialog.
					if (isStartTime) {
						txtStartTime.setTag(strDate);
						txtStartTime.setText(strDate1);
					} else {
						txtEndTime.setTag(strDate);
						txtEndTime.setText(strDate1);
					}
					dismissDialog();
				}
				break;

			case R.id.txtCancel:
				finish();
				break;
			// Validation checks the display text, not the tags, because a new session already has
			// default tags while its text is still empty.
			case R.id.txtSave:

				String Title = etTitle.getText().toString();
				String Location = etLocation.getText().toString();
				String Description = etNotes.getText().toString();

				if (!CommonFunctions.HasValue(Title)) {
					etTitle.requestFocus();
					ShowAlert(getMessage(AddAppointment.this,"enterTitle"));
					return;
				} else if (!CommonFunctions.HasValue(txtStartTime.getText().toString())) {
					ShowAlert(getMessage(AddAppointment.this,"selectStartTime"));
					return;
				} else if (!CommonFunctions.HasValue(txtEndTime.getText().toString())) {
					ShowAlert(getMessage(AddAppointment.this,"selectEndTime"));
					return;
				}

				String strt = txtStartTime.getTag().toString();
				String end = txtEndTime.getTag().toString();
				// Both tags are parsed with one pattern, and currentDate holds the start time;
				// start T10:00 with end T09:30 fails as endTimeEarlier, and two T10:00 tags pass
				// before() but fail the equality test as timeSameAlert.
				Date endDate = CommonFunctions.convertStringToDate("yyyy-MM-dd" + "'T'" + "HH:mm:ss",
						txtEndTime.getTag().toString());
				Date currentDate = CommonFunctions.convertStringToDate("yyyy-MM-dd" + "'T'" + "HH:mm:ss",
						txtStartTime.getTag().toString());

				log("strt: "+strt);
				log("end: "+end);
				log("before: "+endDate.before(currentDate));
				if (endDate.before(currentDate)) {
					ShowAlert(getMessage(AddAppointment.this, "endTimeEarlier"));
					return;
				}else if(strt.equals(end)){
					ShowAlert(getMessage(AddAppointment.this, "timeSameAlert"));
					return;
				}

				// Joins the selected IDs not already invited with commas; for selected [a, b] with
				// none invited, the first pass adds "a" and sets isAdded, the second adds "," then
				// "b", giving "a,b".
				String strAtt = "";boolean isAdded = false;
				for (int counter = 0; counter < selected.size(); counter++) {
					if(isAdded) strAtt += ",";
					if(!isInvited(selected.get(counter))){
						strAtt += selected.get(counter); isAdded = true;
					}else isAdded = false;
				}

				WSResponce objResponce = new WSResponce(this);
				WSRequest objRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", save, WSResponce.METHOD_POST);
				String USER_ID = GetUserID();
				String StartDate = txtStartTime.getTag().toString();
				String EndDate = txtEndTime.getTag().toString();
				String EventCode = GetEventCode();
				// The stored key carries a "_" plus user ID suffix that is stripped before
				// sending, so "123_45" for user 45 becomes "123"; "0" is sent when creating.
				String session_id = session != null ? session.SESSION.replace("_"+USER_ID , "") : "0";
				String strParam = CommonFunctions.getUserSessionParamXML(StartDate ,Description, EndDate ,
						"" , strAtt, Location, EventCode, "0" , Title , "" ,"" , "" , session_id, USER_ID);
				objRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertPersonalSession),
						"" ,"", strParam));
				objRequest.SetUploadJsonResponce(true);
				// Response handling is given a MyPersonalSessionDB; the save callback then
				// finishes the screen with RESULT_OK on success.
				objRequest.SetdatabaseObj(new MyPersonalSessionDB(this));
				objResponce.AddRequest(objRequest);
				objResponce.SetShowNetNotavalableMessage(true);
				objResponce.Start();

				break;

			// The first tap only starts the attendee download; startAttendees sets WScalled and
			// performs this click again when rows exist, which then reaches the picker code below.
			case R.id.txtAdd:

				if(!WScalled){
					ExecuteAttendees();
					return;
				}

				ConnectAttendeesDB adb = new ConnectAttendeesDB(this);
				// Snapshot of the selections so that Cancel can restore them; OK keeps the changes
				// and redraws through BindAttendees.
				final List<String> previousSelection = new ArrayList<String>(selected);
				builder = new AlertDialog.Builder(this);
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				attendeesView = inflater.inflate(R.layout.title_alert_box, null);

				TextView tvTitle = (TextView) attendeesView.findViewById(R.id.tvTitle);
				TextView tvMessage = (TextView) attendeesView.findViewById(R.id.tvMessage);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 5);
				tvTitle.setBackgroundColor(Constants.Eventbrandcolor);
				tvTitle.setText(getMessage(AddAppointment.this,"APP_Attendees"));
				tvMessage.setText(getMessage(AddAppointment.this,"APP_Message"));

				list = (ListView)attendeesView.findViewById(R.id.list);
				list.setFastScrollEnabled(true);
				list.setScrollbarFadingEnabled(false);
				list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				// The cursor excludes already-invited IDs, and the adapter takes it over; the
				// dialog is shown only when it has at least one row, otherwise a no-record alert
				// appears.
				Cursor cur = adb.ExcludeInvite(IDS);
				adapter = new ListAdapter(this, cur);
				list.setAdapter(adapter);

				et_search = (EditText) attendeesView.findViewById(R.id.et_search);
				et_search.setHint(getMessage(AddAppointment.this,"APP_Search"));
				et_search.setOnEditorActionListener(new DoneOnEditorActionListener());

				// Clearing the search box runs SearchAtt again with empty text.
				attendeesView.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						et_search.setText("");
						SearchAtt(et_search.getText().toString());
					}
				});
				attendeesView.findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (CommonFunctions.HasValue(et_search.getText().toString())) {
							SearchAtt(et_search.getText().toString());
						}else Toast.makeText(AddAppointment.this,
								CommonActivity.getMessage(AddAppointment.this,"enterSomething"),
								Toast.LENGTH_SHORT).show();
					}
				});				

				builder.setView(attendeesView);
				builder.setCancelable(false);
				builder.setNeutralButton(getMessage(AddAppointment.this,"APP_OK"),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						BindAttendees();
					}
				});

				builder.setNegativeButton(getMessage(AddAppointment.this,"APP_Cancel"),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						selected.clear();
						selected.addAll(previousSelection);
					}
				});

				if (cur != null && cur.getCount() != 0)
					builder.show();
				else ShowAlert(getMessage(this, "noRecord"));

				adb.close();
				break;

		}
	}

	/**
	 * @Method : getInvitedAttendees
	 * @Description : This method call getInvitedAttendees web-service and on success parse it.
	 **/
	private void getInvitedAttendees(){

		// Needs a non-null session; callers reach it only from the edit branch of initialiseViews
		// or after a removal, and the result goes to runAttendees.
		WSResponce objResponce = new WSResponce(this);
		WSRequest objRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runAttendees, WSResponce.METHOD_POST);
		String strParam = CommonFunctions.getInvitedAttndReqParam(session.SESSION.replace("_"+GetUserID() , ""));
		objRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetInvitedAttendees),"",strParam));
		objRequest.SetUploadJsonResponce(true);
		objResponce.AddRequest(objRequest);
		objResponce.Start();

	}

	/**
	 * Swaps the adapter's cursor for the search result (changeCursor closes the old one) and shows
	 * a no-result message when the new cursor is null or empty; the query text is read from
	 * et_search.
	 */
	private void SearchAtt(String Search){

		TextView tvMessage = (TextView) attendeesView.findViewById(R.id.tvMessage);
		ConnectAttendeesDB cdb = new ConnectAttendeesDB(this);
		adapter.changeCursor(cdb.SearchForInvite_PS(et_search.getText().toString(),IDS));		
		if (adapter == null || adapter.getCursor() == null ||
				(adapter != null && adapter.getCursor() != null && adapter.getCursor().getCount() < 1)) {    			
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(getMessage(AddAppointment.this,"APP_No_Result"));
		} else {    			
			tvMessage.setVisibility(View.GONE);
		}
		cdb.close();
	}

	private String getInvitedAttendeesName(String ID){

		// Case-insensitive linear lookup in the server list; returns an empty name when the list
		// is not loaded or has no match.
		if(attInvited != null && attInvited.size() > 0){
			for(Attendees att : attInvited)
				if(att.ID.equalsIgnoreCase(ID))
					return att.FULL_NAME;
		}
		return "";
	}

	private boolean isInvited(String id){
		// Exact, case-sensitive match against each comma-separated piece of IDS.
		for(String s : IDS.split(","))
			if(s.equals(id)) return true;
		return false;
	}

	/**
	 * @Method : BindAttendees
	 * @Description : This method adds attendees to attendees list.
	 **/
	private void BindAttendees(){
		// Rebuilds the list from scratch: invited IDs first, with names from attInvited, then new
		// selections looked up in ConnectAttendeesDB; a selection with no matching row is skipped.
		ListAttendees.removeAllViews();
		if(CommonFunctions.HasValue(IDS)){
			for(String id : IDS.split(",")){
				if(CommonFunctions.HasValue(id)){
					View vw = GetView(id,getInvitedAttendeesName(id));
					vw.findViewById(R.id.lllLine).setVisibility(View.VISIBLE);
					ListAttendees.addView(vw);
				}
			}
		}
		for(int counter=0;counter<selected.size();counter++)
			if(!isInvited(selected.get(counter))){
				ConnectAttendeesDB cdb = new ConnectAttendeesDB(this);
				Cursor cur = cdb.FetchFromID(selected.get(counter));
				if (cur != null && cur.getCount() > 0) {
					String FullName = MainDB.getString(cur, "FULL_NAME")
										.trim();
					View vw = GetView(selected.get(counter),FullName);
					vw.findViewById(R.id.lllLine).setVisibility(View.VISIBLE);
					ListAttendees.addView(vw); 
				}
				// Each selection opens its own database, and its cursor and connection are
				// released before the next one.
				cdb.cursorDeactivate(cur);
				cdb.close();
			}
		// Every row shows its separator line, and the last row's separator is then hidden.
		if(ListAttendees.getChildCount()>0) 
			ListAttendees.getChildAt(ListAttendees.getChildCount()-1).findViewById(R.id.lllLine).setVisibility(View.GONE);
	}

	/**
	 * @Method : GetView
	 * @Description : This method loads attendee view and shows attendee name.
	 * @param : ID = attendee ID
	 * @param : FullName = attendee full name
	 * @return : attendee view
	 **/
	private View GetView(String ID, String FullName){

		View vw = LayoutInflater.from(this).inflate(R.layout.attendee_item, null);
		TextView txtSpeakerName = (TextView) vw.findViewById(R.id.txtSpeakerName);
		int padding = CommonFunctions.convertDpToPixel(8, this);
		txtSpeakerName.setPadding(padding, padding, padding, padding);
		txtSpeakerName.setText(FullName);

		// The delete icon carries the attendee ID in its tag so that one shared listener logic can
		// act on the right row.
		ImageView imgDelete = (ImageView) vw.findViewById(R.id.imgDelete);
		imgDelete.setTag(ID);
		imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String selectedID = v.getTag().toString();
				// An invited attendee is removed through a confirmed server call, and the
				// confirmation text switches to the rejected message when their STATUS is "R"; a
				// new selection is just dropped locally and the list redrawn.
				if(isInvited(selectedID)){

					String msg = CommonActivity.getMessage(AddAppointment.this, "APP_Attendee_Remove_Alert");
					if(attInvited != null && attInvited.size() > 0){
						for(Attendees att : attInvited)
							if(att.ID.equalsIgnoreCase(selectedID)){
								if(att.STATUS.equalsIgnoreCase("R"))
									msg = CommonActivity.getMessage(AddAppointment.this, "APP_Rejected_User");
								break;
							}
					}

					showAlertWithTwoButton(msg, new CustomDialog.AlertTwoButtonListener() {

								@Override
								public void onPositiveButtonClick(Dialog dialog) { 
									dialog.dismiss();
									removeAttendee(selectedID);
								}
								@Override
								public void onNegativeButtonClick(Dialog dialog) {
									dialog.dismiss();
								}
							});
					return;
				}
				selected.remove(selectedID);
				BindAttendees();
			}
		});
		return vw;
	}

	/**
	 * A new dialog is built on each open, replacing datePicker and timePicker, and isStartTime is
	 * set from the id of the field that opened it.
	 */
	private void showCustomDialog(int mYear, int mMonth, int mDay, int mHour, int mMinute, View v) {
		if (v.getId() == R.id.txtTime) {
			isStartTime = true;
		} else if (v.getId() == R.id.txtEndTime) {
			isStartTime = false;
		}

		customDialog = new Dialog(this);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.custom_date_time_dialog);

		datePicker = (DatePicker) customDialog.findViewById(R.id.datePicker1);
		timePicker = (TimePicker) customDialog.findViewById(R.id.timePicker1);
		Button bCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		Button bOk = (Button) customDialog.findViewById(R.id.btnOk);

		bCancel.setText(getMessage(AddAppointment.this, "APP_Cancel"));
		bOk.setText(getMessage(AddAppointment.this, "APP_OK"));

		datePicker.init(mYear, mMonth, mDay, null);
		timePicker.setCurrentHour(mHour);
		timePicker.setCurrentMinute(mMinute);
		timePicker.setIs24HourView(is24HourFormat());

		// Days before today cannot be picked in the date picker.
		datePicker.setMinDate(System.currentTimeMillis() - 1000);

		// Both buttons route to this activity's onClick, under the btnCancel and btnOk cases.
		bCancel.setOnClickListener(this);
		bOk.setOnClickListener(this);

		customDialog.show();

	}

	private void dismissDialog() {
		if (customDialog != null) {
			customDialog.dismiss();
		}
	}


	/*
   * @Method : SetBackground
   * @Description : This method set background color
   **/
	private void SetBackground(boolean isEnable, View v) {

		// Rounded 5dp fill in the brand colour when enabled, grey otherwise; the view's enabled
		// state is set to match.
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(isEnable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
		shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
		v.setBackground(shape);
		v.setEnabled(isEnable);
	}

	private void SetBackgroundBorder(boolean isEnable, View v) {
	
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.parseColor("#FFFFFF"));
		// White fill with a 2px stroke, brand-coloured when enabled and grey otherwise, with the
		// same corner radius and enabled handling as SetBackground.
		shape.setStroke(2, isEnable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
		shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
		v.setBackground(shape);
		v.setEnabled(isEnable);
	}

	RunnableResponse save = new RunnableResponse() {

		@Override
		public void run() {
			// On failure nothing happens here, so the user stays on the filled form.
			if(isSuccess){
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	private RunnableResponse runAttendees = new RunnableResponse() {

		@Override
		public void run() {
			try {
				if(CommonFunctions.HasValue(Response)) {
					AttendeesParser obj_meetingsParser = new AttendeesParser(Response);
					attInvited = obj_meetingsParser.GetList();

					// Rebuilds IDS from the server list, leaving out the logged-in user; for
					// attendees [me, x, y], "me" adds nothing, x adds "x" with no comma because
					// IDS is still empty, and y adds ",y", giving "x,y".
					IDS = "";
					for (Attendees att : attInvited) {
						if(CommonFunctions.HasValue(IDS)) IDS +=  ",";
						UserInfo userInfo = getLoggedInUser();
						if(!att.ID.equals(userInfo.ID))
							IDS +=  att.ID;
					}
					BindAttendees();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private RunnableResponse startAttendees = new RunnableResponse() {
		
		@Override
		public void run() {
			
			// Only a successful download marks attendees as fetched; the picker reopens only when
			// the local table has rows.
			if(isSuccess){
				
				ConnectAttendeesDB adb = new ConnectAttendeesDB(AddAppointment.this);
				int count = adb.GetCount();
				adb.close();
				
				WScalled = true;
				if(count > 0) txtAdd.performClick();
			}
		}
	};

	private void ExecuteAttendees() {

		ConnectAttendeesDB adb = new ConnectAttendeesDB(this);
		WSResponce objResponce = new WSResponce(this);
		WSRequest objRequest = new WSRequest(Constants.WSUrl + "/GetData", "", startAttendees, WSResponce.METHOD_POST);
		String lastModified = adb.GetLastModifiedDate();
		// Requests only attendees updated after the stored last-modified value, unless
		// GetLastModifiedDate returns the sentinel the code checks for, in which case the where
		// clause is empty.
		String strWhere = !lastModified.equalsIgnoreCase("1900-01-01") ? "LAST_UPDATED>" + lastModified : "";
		String strParam = CommonFunctions.getAttendeesParam(GetEventCode());
		objRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectAttendees),
				strWhere, strParam));
		objRequest.SetUploadJsonResponce(true);
		// The database object is handed to the request and is not closed in this method.
		objRequest.SetdatabaseObj(adb);
		objResponce.AddRequest(objRequest);
		objResponce.Start();
	}

	/**
	 * @Method : removeAttendee
	 * @Description : This method calls remove attendee.
	 **/
	private void removeAttendee(String receiverID){

		WSResponce objResponce = new WSResponce(this);
		WSRequest objRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resRequest, WSResponce.METHOD_POST);
		// Sends the stripped session key and the receiver ID; resRequest handles the reply.
		String session_id = session.SESSION.replace("_"+GetUserID() , "");
		String strParam = CommonFunctions.getMeetAppntReqParam(session_id, receiverID, "C");
		objRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.RespondAppointment),
				"" ,"", strParam));
		objRequest.SetUploadJsonResponce(true);
		objResponce.AddRequest(objRequest);
		objResponce.Start();
	}

	private RunnableResponse resRequest = new RunnableResponse() {

		@Override
		public void run() {
			// Runs only when the reply has a RESPONCE or ERROR_MESSAGE field; "SUCCESS" in either
			// counts as success, sets RESULT_OK and refetches invited attendees, and anything else
			// shows the error message.
			if(CommonFunctions.HasValue(Response) &&
					(CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "RESPONCE")) ||
							CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")))){
				if(CommonFunctions.GetFieldFromXML(Response, "RESPONCE").equalsIgnoreCase("SUCCESS") ||
						CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("SUCCESS")){
					setResult(RESULT_OK);
					getInvitedAttendees();
				}				
				else ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
			}
			// The base run is called in every case, including empty or unrecognised replies.
			super.run();
		}

	};

	@Override
	public void onBackPressed() {
		// The title is decoded before comparing, while the other fields are compared raw.
		String title = CommonFunctions.decodeSpecialChars(etTitle.getText().toString());
		String location = etLocation.getText().toString();
		String notes = etNotes.getText().toString();
		String sTime = txtStartTime.getText().toString();
		String eTime = txtEndTime.getText().toString();
		boolean isRemove = false;

		if(CommonFunctions.HasValue(Session)){

			// In edit mode, any difference from the loaded session counts as a change; the display
			// times are rebuilt with the same formatting as initialiseViews so that unchanged
			// fields compare equal, and any new uninvited selection also counts.
			if(session != null) {
				String strt = CommonFunctions.convertDateToString(getCurrentDateFormat() ,session.BEGIN_DATE_TIME,CommonFunctions.setLocale(this)) + " " +
						CommonFunctions.convertDateToString(getCurrentHourFormat() ,session.BEGIN_DATE_TIME);
				String end = CommonFunctions.convertDateToString(getCurrentDateFormat() ,session.END_DATE_TIME,CommonFunctions.setLocale(this)) + " " +
						CommonFunctions.convertDateToString(getCurrentHourFormat() ,session.END_DATE_TIME);

				if(!session.TITLE.equalsIgnoreCase(title) || !session.LOCATION.equalsIgnoreCase(location) ||
						!session.DESCRIPTION.equalsIgnoreCase(notes) || !strt.equalsIgnoreCase(sTime) ||
						!end.equalsIgnoreCase(eTime)) isRemove = true;
				else if(selected != null && selected.size() > 0){
					for(int counter=0;counter<selected.size();counter++)
						if(!isInvited(selected.get(counter))){
							isRemove = true;
							break;
						}
				}
			}

		}else if(CommonFunctions.HasValue(title) || CommonFunctions.HasValue(location) || CommonFunctions.HasValue(notes)
				|| CommonFunctions.HasValue(sTime) || CommonFunctions.HasValue(eTime)) isRemove = true;
		else if(selected != null && selected.size() > 0) isRemove = true;

		if (isRemove) showAlert();
		else finish();

	}

	public void showAlert() {

		// Leave finishes without saving; Stay only closes the dialog.
		showAlertWithTwoButton("", getMessage(this, "APP_Session_Alert") , getMessage(this, "APP_Leave_Post"),
				getMessage(this, "APP_Stay"), new CustomDialog.AlertTwoButtonListener() {

					@Override
					public void onPositiveButtonClick(Dialog dialog) { 
						dialog.dismiss();
						finish();

					}
					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	private class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Search, Done and Go either run the search or show a toast for empty text; the
			// keyboard is hidden and the action is consumed either way.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)) {
				if (!et_search.getText().toString().equals(""))
					SearchAtt(et_search.getText().toString());
				else Toast.makeText(AddAppointment.this, CommonActivity.getMessage(AddAppointment.this,"enterSomething") , Toast.LENGTH_SHORT).show();

				handled = true;
				hideKeyboard();
			}
			return handled;
		}
	}

	/**
	 * A CursorAdapter created without auto-requery; its rows reflect both the selected list and
	 * IDS.
	 */
	public class ListAdapter extends CursorAdapter {
		
		AlphabetIndexer mAlphabetIndexer;

		/** Constructor */
		public ListAdapter(Context context, Cursor cur) {
			super(context, cur, false);
		}

		/** {@inheritDoc} */
		@Override
		public View newView(Context context, Cursor cur, final ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(AddAppointment.this);
			View rowView = inflater.inflate(R.layout.attendee_alert_item, parent,false);

			return rowView;
		}

		public int getPositionForSection(int section) {
			return mAlphabetIndexer.getPositionForSection(section);
		}

		public int getSectionForPosition(int position) {
			return mAlphabetIndexer.getSectionForPosition(position);
		}

		public Object[] getSections() {
			return mAlphabetIndexer.getSections();
		}

		/** {@inheritDoc} */
		@Override
		public void bindView(View rowView, Context context, Cursor cur) {

			String FullName = MainDB.getString(cur, "FULL_NAME").trim();

			TextView txtSpeakerName = (TextView) rowView.findViewById(R.id.txtSpeakerName);
			txtSpeakerName.setText(FullName);

			final CheckBox checkBox1 = (CheckBox) rowView.findViewById(R.id.checkBox1);
			// A row starts checked when its ID is selected or already invited; the tag carries the
			// ID for the click listener.
			if (selected.contains(MainDB.getString(cur, "ID")) || 
					isInvited(MainDB.getString(cur, "ID")))
				checkBox1.setChecked(true);
			else checkBox1.setChecked(false);

			checkBox1.setTag(MainDB.getString(cur, "ID"));
			checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});

			// Checked boxes are tinted in the brand colour and unchecked ones lose the tint; the
			// click listener repeats this after each toggle.
			if (checkBox1.isChecked())
				checkBox1.getButtonDrawable().setColorFilter(Constants.Eventbrandcolor, PorterDuff.Mode.SRC_ATOP);
			else checkBox1.getButtonDrawable().setColorFilter(null);

			checkBox1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A tap on a new attendee toggles its ID in selected; an invited attendee
					// cannot be unticked here: the box is rechecked and an alert shown.
					if(!isInvited(v.getTag().toString())){

						if (selected.contains(v.getTag().toString()))
							selected.remove(v.getTag().toString());
						else selected.add(v.getTag().toString());

					}else{
						CheckBox chk = (CheckBox) v;
						if(!chk.isChecked()){
							ShowAlert(CommonActivity.getMessage(AddAppointment.this,"attendeeNotRemove"));
							chk.setChecked(true);
						}
					}

					CheckBox chk = (CheckBox) v;
					if (chk.isChecked()) chk.getButtonDrawable().setColorFilter(
							Constants.Eventbrandcolor, PorterDuff.Mode.SRC_ATOP);
					else chk.getButtonDrawable().setColorFilter(null);

				}
			});
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, 0.
			return 0;
		}
	}

	@Override
	public void updateAnalytics() {
		// Records one CLICK row with a GMT timestamp each time the screen opens, labelled as an
		// add or an edit depending on whether a session was loaded.
		AnalyticsDB adb = new AnalyticsDB(this);
		adb.InsertAnalytics("EVENT", "SESSION",
					GetEventCode(), "", "CLICK",
					"", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
					CommonFunctions.HasValue(Constants.selected_source)?
					Constants.selected_source : "", "", "",
				session==null ? getMessage(AddAppointment.this, "APP_Add_Session") :
						getMessage(AddAppointment.this, "APP_Edit_Session"));
		adb.close();
	}
}
