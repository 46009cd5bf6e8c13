package com.ElneZa.MemberSuite.Events;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.Databases.RoomsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.Rooms;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Room reservation: downloads the event's room availability into RoomsDB, lets the user pick a
 * day, a free room of that day and a start and end time inside the room's free slot, checks the
 * time against the room's booked appointments and saves the booking as a personal session with
 * the room number (InsertPersonalSession). RESULT_OK once saved. Started with "session" and
 * "IDS" it edits that booked session.
 */
public class BookAppointment extends BaseActivity implements View.OnClickListener {

	private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";
	private Spinner spDates;
	private ListView lvRooms;
	private EditText etTitle, etNotes;
	private TextView txtStartTime, txtEndTime, txtNoRooms;
	private List<String> dates = new ArrayList<>();
	private List<Rooms> rooms = new ArrayList<>();
	private Rooms selectedRoom;
	private Date startTime, endTime;
	private String Session = "", IDS = "";
	private EventSessions session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isTablet = CommonFunctions.isTablet(this);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_appointment);
		Session = getIntent().getStringExtra("session");
		IDS = getIntent().getStringExtra("IDS");
		if (!CommonFunctions.HasValue(IDS)) IDS = "";
		if (CommonFunctions.HasValue(Session)) {
			EventSessionDB sdb = new EventSessionDB(this);
			session = sdb.FetchSession(Session);
			sdb.close();
		}
		super.onCreate(savedInstanceState);
		initialiseViews();
		getRooms();
	}

	private void initialiseViews() {
		setHeader(getMessage(this, "APP_Reserve_Room"));
		spDates = findViewById(R.id.spDates);
		lvRooms = findViewById(R.id.lvRooms);
		etTitle = findViewById(R.id.etTitle);
		etNotes = findViewById(R.id.etNotes);
		txtStartTime = findViewById(R.id.txtTime);
		txtEndTime = findViewById(R.id.txtEndTime);
		txtNoRooms = findViewById(R.id.txtNoResult);
		etTitle.setHint(getMessage(this, "APP_Title_Req"));
		etNotes.setHint(getMessage(this, "enterDescription"));
		txtStartTime.setHint(getMessage(this, "APP_StartTime_Req"));
		txtEndTime.setHint(getMessage(this, "APP_EndTime_Req"));
		txtStartTime.setOnClickListener(this);
		txtEndTime.setOnClickListener(this);
		TextView txtSave = findViewById(R.id.txtSave);
		txtSave.setText(getMessage(this, "APP_Save_Session"));
		txtSave.setOnClickListener(this);
		TextView txtCancel = findViewById(R.id.txtCancel);
		txtCancel.setText(getMessage(this, "APP_Cancel"));
		txtCancel.setOnClickListener(this);
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(this);
		if (session != null) {
			etTitle.setText(session.TITLE);
			etNotes.setText(session.DESCRIPTION);
		}
		spDates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				bindRooms(dates.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		lvRooms.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvRooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedRoom = rooms.get(position);
				lvRooms.setItemChecked(position, true);
				startTime = selectedRoom.AVAIL_START;
				endTime = null;
				showTimes();
			}
		});
		changeFontSize(this);
	}

	/** Room availability of the event, stored into RoomsDB by the request. */
	private void getRooms() {
		WSResponce responce = new WSResponce(this);
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runRooms, WSResponce.METHOD_POST);
		request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetRoomsAvailability), "",
				CommonFunctions.getMeetingParam(GetEventCode())));
		request.SetUploadJsonResponce(true);
		request.SetdatabaseObj(new RoomsDB(this));
		responce.AddRequest(request);
		responce.SetShowNetNotavalableMessage(true);
		responce.Start();
	}

	private final RunnableResponse runRooms = new RunnableResponse() {
		@Override
		public void run() {
			RoomsDB db = new RoomsDB(BookAppointment.this);
			dates = db.GetDates();
			db.close();
			spDates.setAdapter(new ArrayAdapter<>(BookAppointment.this, android.R.layout.simple_spinner_dropdown_item, dates));
			if (dates.isEmpty())
				bindRooms(null);
		}
	};

	private void bindRooms(String date) {
		rooms = new ArrayList<>();
		if (date != null) {
			RoomsDB db = new RoomsDB(this);
			rooms = db.GetRooms(date);
			db.close();
		}
		List<String> labels = new ArrayList<>();
		for (Rooms room : rooms)
			labels.add(CommonFunctions.HasValue(room.ROOM_LOCATION) ? room.ROOM_LOCATION : room.ROOM_NUMBER);
		lvRooms.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
		txtNoRooms.setText(getMessage(this, "APP_No_Rooms"));
		txtNoRooms.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
		selectedRoom = null;
		startTime = endTime = null;
		showTimes();
	}

	private void showTimes() {
		txtStartTime.setText(startTime == null ? "" : CommonFunctions.convertDateToString(getCurrentHourFormat(), startTime));
		txtEndTime.setText(endTime == null ? "" : CommonFunctions.convertDateToString(getCurrentHourFormat(), endTime));
	}

	/** A time on the day of the selected room's free slot. */
	private void pickTime(final boolean isStart) {
		if (selectedRoom == null || selectedRoom.AVAIL_START == null) {
			ShowAlert(getMessage(this, "APP_Select_Room"));
			return;
		}
		final Calendar c = Calendar.getInstance();
		c.setTime(isStart ? (startTime != null ? startTime : selectedRoom.AVAIL_START)
				: (endTime != null ? endTime : (startTime != null ? startTime : selectedRoom.AVAIL_START)));
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				c.setTime(selectedRoom.AVAIL_START);
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				if (isStart) startTime = c.getTime();
				else endTime = c.getTime();
				showTimes();
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), !getCurrentHourFormat().contains("h")).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txtTime:
				pickTime(true);
				break;
			case R.id.txtEndTime:
				pickTime(false);
				break;
			case R.id.txtCancel:
			case R.id.llBackButton:
				finish();
				break;
			case R.id.txtSave:
				save();
				break;
			default:
				break;
		}
	}

	private void save() {
		String Title = etTitle.getText().toString().trim();
		if (!CommonFunctions.HasValue(Title)) {
			etTitle.requestFocus();
			ShowAlert(getMessage(this, "enterTitle"));
			return;
		} else if (selectedRoom == null) {
			ShowAlert(getMessage(this, "APP_Select_Room"));
			return;
		} else if (startTime == null) {
			ShowAlert(getMessage(this, "selectStartTime"));
			return;
		} else if (endTime == null) {
			ShowAlert(getMessage(this, "selectEndTime"));
			return;
		} else if (!endTime.after(startTime)) {
			ShowAlert(getMessage(this, endTime.equals(startTime) ? "timeSameAlert" : "endTimeEarlier"));
			return;
		} else if ((selectedRoom.AVAIL_START != null && startTime.before(selectedRoom.AVAIL_START))
				|| (selectedRoom.AVAIL_END != null && endTime.after(selectedRoom.AVAIL_END))) {
			ShowAlert(getMessage(this, "APP_Room_Not_Available"));
			return;
		}
		String start = CommonFunctions.convertDateToString(DATE_TIME, startTime);
		String end = CommonFunctions.convertDateToString(DATE_TIME, endTime);
		RoomsDB db = new RoomsDB(this);
		boolean booked = db.isAppointmentExists(selectedRoom.ROOM_NUMBER, start, end);
		db.close();
		if (booked) {
			ShowAlert(getMessage(this, "APP_Room_Not_Available"));
			return;
		}
		String USER_ID = GetUserID();
		// As in AddAppointment, the local SESSION key carries a "_" + user ID suffix the server id lacks.
		String session_id = session != null ? session.SESSION.replace("_" + USER_ID, "") : "0";
		WSResponce objResponce = new WSResponce(this);
		WSRequest objRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSave, WSResponce.METHOD_POST);
		String strParam = CommonFunctions.getUserSessionParamXML(start, etNotes.getText().toString(), end, "", "",
				selectedRoom.ROOM_LOCATION, GetEventCode(), "0", Title, "", "", selectedRoom.ROOM_NUMBER, session_id, USER_ID);
		objRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertPersonalSession), "", "", strParam));
		objRequest.SetUploadJsonResponce(true);
		objRequest.SetdatabaseObj(new MyPersonalSessionDB(this));
		objResponce.AddRequest(objRequest);
		objResponce.SetShowNetNotavalableMessage(true);
		objResponce.Start();
	}

	private final RunnableResponse runSave = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};
}
