/*
 * Builds the settings screen, a fragment whose controls read and write app preferences through
 * AppSharedPref: language, date and hour formats, time zone, notification switches and the session
 * reminder lead time. The view is inflated in onCreateView and wired in onViewCreated, and every
 * picker dialog writes the chosen value straight to preferences and re-renders the labels that
 * depend on it. A language change first uploads local My Sessions and exhibitor selections and
 * then downloads them again, queued per stored event code. After that, langChanges wipes the
 * settings tables and preferences, restores a few kept values and calls refreshSettings to reload
 * the organisation configuration. The refresh icon calls refreshSettings directly.
 */
package com.ElneZa.MemberSuite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.OrganizationSettingsDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.service.SessionReminderJobService;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.OnCustomClickListener;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrganizationSettingActivity extends MainFragment implements CompoundButton.OnCheckedChangeListener {

	private TextView txt_org_prefix, txt_refresh_date, txt_display_dateFormat, txt_display_hourFormat, txt_display_timeZone, txt_session_notif;
	private TextView txt_session_notifications, txt_session_notifications_time;
	/**
	 * Picker labels for changeLangDialog; their order must match langKey there, because the tapped
	 * index picks the language code.
	 */
	String[] ItemList = { "English", "French" };
	private View v;
	/**
	 * Language code chosen in the confirmation alert, kept here until langChanges writes it to
	 * preferences after the sync queue finishes.
	 */
	private String language = "";
	/**
	 * Localised reminder labels, loaded in onCreateView before the view is wired, because the
	 * reminder label and picker map minutes to text and text to minutes with them.
	 */
	private String APP_15_min, APP_30_min, APP_45_min, APP_60_min;
	private SwitchMaterial switch_notification, switch_session_notification;
	/**
	 * Preference key for the stored app version number, which langChanges carries across its full
	 * preference wipe.
	 */
	public  static final String PROPERTY_APP_VERSION = "appVersion";
	private ImageView img_refresh;
	private LinearLayout ll_session_notifications;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Header and the four reminder labels are resolved here, before onViewCreated runs
		// initializeViewsAndsetListeners, which reads them.
		super.onCreateView(inflater, container, savedInstanceState);
		Header = getMessage(getContext(), "APP_Settings");
		trackView(Header);
		updateAnalytics();
		// Inflating with a null parent drops the root layout_ attributes, so match-parent layout
		// params are set explicitly on the next line.
		v = inflater.inflate(R.layout.organization_settings, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Every onCreateView turns off the showAdds preference and font-size changes, and records
		// one analytics row through updateAnalytics.
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		ChangeFontSize = false;

		APP_15_min = getMessage(getContext(), "APP_15_min");
		APP_30_min = getMessage(getContext(), "APP_30_min");
		APP_45_min = getMessage(getContext(), "APP_45_min");
		APP_60_min = getMessage(getContext(), "APP_60_min");
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are bound and their listeners attached before the superclass's onViewCreated runs,
		// so that method already sees the wired layout.
		initializeViewsAndsetListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void ShowButtons() {
		ShowBackButtonInBoth();
	}

	/**
	 * Binds every row of the settings layout, fills it with localised text and current preference
	 * values, and attaches the click and switch handlers. Views tagged "donotchangefont" are
	 * marked that way to keep them apart from any font-size handling keyed on that tag.
	 */
	private void initializeViewsAndsetListeners() {
		TextView txt_organization_info, txt_change_language, txt_display_language, txt_change_dateFormat, txt_change_hourFormat, txt_delete_pastEvents, txt_change_timeZone, txt_share, txt_acknowledgments, txt_allow_notifications;
		TextView versionName;
		LinearLayout ll_change_language, ll_change_dateFormat, ll_change_HourFormat, ll_change_timeZone;

		txt_org_prefix = (TextView) v.findViewById(R.id.txt_org_prefix);
		txt_org_prefix.setTag("donotchangefont");
		txt_refresh_date = (TextView) v.findViewById(R.id.txt_refresh_date);
		txt_refresh_date.setTag("donotchangefont");
		txt_refresh_date.setAllCaps(true);

		img_refresh = (ImageView) v.findViewById(R.id.img_refresh);
		txt_organization_info = (TextView) v.findViewById(R.id.txt_organization_info);
		txt_change_language = (TextView) v.findViewById(R.id.txt_change_language);
		txt_display_language = (TextView) v.findViewById(R.id.txt_display_language);
		txt_change_dateFormat = (TextView) v.findViewById(R.id.txt_change_dateFormat);

		txt_organization_info.setTag("donotchangefont");
		txt_change_language.setTag("donotchangefont");
		txt_display_language.setTag("donotchangefont");
		txt_change_dateFormat.setTag("donotchangefont");
		txt_display_dateFormat = (TextView) v.findViewById(R.id.txt_display_dateFormat);
		txt_display_dateFormat.setTag("donotchangefont");
		txt_change_hourFormat = (TextView) v.findViewById(R.id.txt_change_hourFormat);
		txt_change_hourFormat.setTag("donotchangefont");
		txt_display_hourFormat = (TextView) v.findViewById(R.id.txt_display_hourFormat);
		txt_display_hourFormat.setTag("donotchangefont");
		txt_change_timeZone = (TextView) v.findViewById(R.id.txt_change_timeZone);
		txt_display_timeZone = (TextView) v.findViewById(R.id.txt_display_timeZone);
		txt_change_timeZone.setTag("donotchangefont");
		txt_display_timeZone.setTag("donotchangefont");

		ll_session_notifications = (LinearLayout) v.findViewById(R.id.ll_session_notifications);
		switch_session_notification = (SwitchMaterial) v.findViewById(R.id.switch_session_notification);
		switch_session_notification.setOnCheckedChangeListener(this);
		txt_session_notif = (TextView) v.findViewById(R.id.txt_session_notif);
		txt_session_notif.setTag("donotchangefont");
		txt_session_notif.setText(getMessage(getContext(), "APP_Session_Reminder"));
		txt_session_notifications = (TextView) v.findViewById(R.id.txt_session_notifications);
		txt_session_notifications.setTag("donotchangefont");
		txt_session_notifications.setText(getMessage(getContext(), "APP_Notification_Time"));
		txt_session_notifications_time = (TextView) v.findViewById(R.id.txt_session_notifications_time);
		txt_session_notifications_time.setTag("donotchangefont");
		// Maps stored minutes to a label: 15, 30 and 45 get their own labels, and any other value,
		// 0 included, shows the 60-minute label.
		int timeDuration = AppSharedPref.getNotificationBeforeTime();
		String timeInDuration = timeDuration == 15 ? APP_15_min : timeDuration == 30 ? APP_30_min : timeDuration == 45 ? APP_45_min : APP_60_min;
		txt_session_notifications_time.setText(timeInDuration);
		txt_session_notifications_time.setOnClickListener(new OnCustomClickListener() {
			@Override
			public void onCustomClick(View v) {
				changeReminderTimeDialog();
			}
		});

		txt_allow_notifications = (TextView) v.findViewById(R.id.txt_allow_notifications);
		txt_allow_notifications.setTag("donotchangefont");
		switch_notification = (SwitchMaterial) v.findViewById(R.id.switch_notification);
		switch_notification.setOnCheckedChangeListener(this);
		txt_delete_pastEvents = (TextView) v.findViewById(R.id.txt_delete_pastEvents);
		txt_delete_pastEvents.setTag("donotchangefont");
		versionName = (TextView) v.findViewById(R.id.version_number);
		versionName.setTag("donotchangefont");
		ll_change_language = (LinearLayout) v.findViewById(R.id.ll_change_language);
		ll_change_dateFormat = (LinearLayout) v.findViewById(R.id.ll_change_dateFormat);
		ll_change_HourFormat = (LinearLayout) v.findViewById(R.id.ll_change_HourFormat);
		ll_change_timeZone = (LinearLayout) v.findViewById(R.id.ll_change_timeZone);

		versionName.setText(getMessage(getContext(), "APP_Version") + " " + getResourceString(R.string.version));
		txt_delete_pastEvents.setText(getMessage(getContext(), "APP_Del_Past_Events"));
		txt_share = (TextView) v.findViewById(R.id.txt_share);
		txt_share.setTag("donotchangefont");
		txt_share.setText(getMessage(getContext(), "APP_Share_App").replace("{APP_NAME}", getResourceString(R.string.app_name)));
		txt_acknowledgments = (TextView) v.findViewById(R.id.txt_acknowledgments);
		txt_acknowledgments.setTag("donotchangefont");
		txt_acknowledgments.setText(getMessage(getContext(), "APP_Acknowledgement"));

		// The language row and its divider appear only when the APP_CHANG_LANG message has a
		// value, so an organisation without that message cannot switch language here.
		if (CommonFunctions.HasValue(getMessage(getContext(), "APP_CHANG_LANG"))) {
			ll_change_language.setVisibility(View.VISIBLE);
			v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
			txt_change_language.setText(getMessage(getContext(), "APP_CHANG_LANG"));
			txt_display_language.setText(getLanguageFullName());
			ll_change_language.setOnClickListener(v -> changeLangDialog());
		} else {
			ll_change_language.setVisibility(View.GONE);
			v.findViewById(R.id.divider).setVisibility(View.GONE);
		}

		txt_change_dateFormat.setText(getMessage(getContext(), "APP_Date_Formate"));
		txt_display_dateFormat.setText(getCurrentDisplayDateFormat());
		ll_change_dateFormat.setOnClickListener(v -> changeDateFormatDialog());

		txt_change_hourFormat.setText(getMessage(getContext(), "App_Change_Time"));
		txt_display_hourFormat.setText(getCurrentDisplayHourFormat());
		ll_change_HourFormat.setOnClickListener(new OnCustomClickListener() {
			@Override
			public void onCustomClick(View v) {
				changeHourFormatDialog();
			}
		});

		txt_change_timeZone.setText(getMessage(getContext(), "APP_Chanage_Time_Zone"));
		txt_display_timeZone.setText(AppSharedPref.getSelectedTimeZone());
		ll_change_timeZone.setOnClickListener(new OnCustomClickListener() {
			@Override
			public void onCustomClick(View v) {
				changeTimeZoneDialog();
			}
		});

		txt_allow_notifications.setText(getMessage(getContext(), "APP_Allow_Noti"));
		// Both switches are registered with this listener before setChecked, so restoring saved
		// state also runs onCheckedChanged, which writes the same value back and applies the track
		// tint.
		switch_notification.setChecked(AppSharedPref.getAppNotification());
		if (switch_notification != null && switch_notification.isChecked() && switch_notification.getBackground() != null) {
			switch_notification.setChecked(true);
			switch_notification.setTrackTintList(ColorStateList.valueOf(brandcolor));
		}

		switch_session_notification.setChecked(AppSharedPref.getAppSessionNotification());
		if (switch_session_notification != null && switch_session_notification.isChecked() && switch_session_notification.getBackground() != null) {
			switch_session_notification.setChecked(true);
			switch_session_notification.setTrackTintList(ColorStateList.valueOf(brandcolor));
		}
		// The main notification switch decides whether the session reminder block starts enabled
		// or dimmed.
		updateSessionNotification(switch_notification.isChecked());

		String brk = isTablet ? "" : "\n";
		String copyright = getMessage(getContext(), "APP_Copyright_mob");
		if (CommonFunctions.HasValue(copyright)) {
			copyright = copyright.replace("{SPACE}", brk).replace("{YEAR}", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).replace("{ORGNAME}", getOrg("ORG_NAME"));
			txt_organization_info.setText(copyright);
		}

		txt_organization_info.setOnClickListener(v -> {
			// Uses the app website message first, then falls back to the default organisation's
			// website. If both are empty, openURLInWebView still gets the empty value.
			String appWebSiteURL = getMessage(getContext(), "App_Website_url");
			if (!CommonFunctions.HasValue(appWebSiteURL)) {
				OrganizationInfo organizationInfo = getCurrentOrganisazion();
				if (organizationInfo != null && CommonFunctions.HasValue(organizationInfo.Org_Website))
					appWebSiteURL = organizationInfo.Org_Website;
			}
			openURLInWebView(appWebSiteURL);
		});

		txt_org_prefix.setText(getMessage(getContext(), "APP_LastRefr_colon") + " ");
		// The last refresh time is stored as epoch milliseconds under lastUpdatecall. If it is
		// missing, the current time is shown, formatted with the user's date pattern plus hour
		// pattern.
		txt_refresh_date.setText(CommonFunctions.convertDateToString(getCurrentDateFormat() + " " + getCurrentHourFormat(), new Date(AppSharedPref.getLong("lastUpdatecall", new Date().getTime()))));
		img_refresh.setTag(txt_org_prefix.getId());
		img_refresh.setColorFilter(brandcolor);
		img_refresh.setOnClickListener(view -> {
			// A manual refresh clears langChange, while langChanges sets it to true before calling
			// the same refreshSettings, so the two paths can be told apart downstream.
			Constants.langChange = false;
			refreshSettings();
		});

		v.findViewById(R.id.txt_share).setOnClickListener(view ->
				share()
		);

		v.findViewById(R.id.txt_acknowledgments).setOnClickListener(view -> {
			OrganizationInfo organizationInfo = getCurrentOrganisazion();
			if (organizationInfo != null && CommonFunctions.HasValue(organizationInfo.ANDROID_ACKNOLEDGEMENT))
				openURLInWebView(organizationInfo.ANDROID_ACKNOLEDGEMENT, getMessage(getContext(), "APP_Acknowledgement"));
		});

		v.findViewById(R.id.txt_delete_pastEvents).setOnClickListener(view -> {
			// Counts events with GetCount(false). A positive count asks for confirmation before
			// removePastEvents; zero only shows the no-old-data alert.
			EventsDB objDb = new EventsDB(getContext());
			int count = objDb.GetCount(false);
			objDb.close();
			if (count > 0) {
				new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "deleteAllPastEvents"),
						getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
						new CustomDialog.AlertTwoButtonListener() {
							@Override
							public void onPositiveButtonClick(Dialog dialog) {
								EventsDB objDB = new EventsDB(getContext());
								objDB.removePastEvents();
								objDB.close();
								Toast.makeText(getContext(), getMessage(getContext(), "deletePastEventsSucc"), Toast.LENGTH_LONG).show();
								dialog.dismiss();
							}

							@Override
							public void onNegativeButtonClick(Dialog dialog) {
								dialog.dismiss();
							}
						});
			} else {
				new CustomDialog().showAlert(getContext(), getMessage(getContext(), "alertTitle"),
						getMessage(getContext(), "NoOldData"),
						getMessage(getContext(), "APP_OK"), dialog -> {
							dialog.dismiss();
						});
			}
		});

		// The delete-past-events row and its divider are hidden when the EVENTS module is not
		// visible in the main menu.
		MainMenuDB db = new MainMenuDB(getContext());
		boolean isModuleVisible = db.isModuleVisible("EVENTS");
		db.close();
		if (!isModuleVisible) {
			v.findViewById(R.id.txt_delete_pastEvents).setVisibility(View.GONE);
			v.findViewById(R.id.divider6).setVisibility(View.GONE);
		}

	}

	/**
	 * Marks the app as updated and asks the host activity to download organisation info with a
	 * progress message. This casts the context to CommonActivity here and to HomeScreen in the
	 * callback, so the fragment must be hosted by an activity that is both.
	 */
	protected void refreshSettings() {
		AppSharedPref.putBoolean("APP_UPDATED", true);
		ProcessMessage = getOrg("ORG_NAME_MASTER") + getMessage(getContext(), "APP_Configuration");
		((CommonActivity) getContext()).GetOrganisationInfo(ProcessMessage, false, new RunnableResponse() {
			// The callback runs after the organisation info returns. It re-renders the
			// last-refresh label, resets the theme, clears event ads and resets advertisements.
			// brandcolor is then applied again to the notification switch and refresh icon, since
			// the reset theme may have changed it.
			public void run() {
				TextView txt_org_prefix;
				txt_org_prefix = (TextView) v.findViewById(R.id.txt_org_prefix);
				txt_org_prefix.setText(getMessage(getContext(), "APP_LastRefr_colon") + " ");
				txt_refresh_date.setText(CommonFunctions.convertDateToString(getCurrentDateFormat() + " " + getCurrentHourFormat(), new Date(AppSharedPref.getLong("lastUpdatecall", new Date().getTime()))));
				((HomeScreen) getContext()).ResetTheme();
				super.run();
				new EventsDB(getHomeInstance()).removeAllEventsAd();
				AppAdvertisement.GetInstance().reset(getHomeInstance());
				if (switch_notification != null && switch_notification.isChecked() && switch_notification.getBackground() != null) {
					switch_notification.setChecked(true);
					switch_notification.setTrackTintList(ColorStateList.valueOf(brandcolor));
				}
				if (img_refresh != null) {
					img_refresh.setColorFilter(brandcolor);
				}
			}
		});
	}

	/**
	 * Completion callback for the language-change sync queue; the wipe and reload in langChanges
	 * starts only after the queued uploads and downloads have run.
	 */
	private RunnableResponse runRefresh = new RunnableResponse() {
		public void run() {
			langChanges();
		}
	};

	/**
	 * Needs network, because a language change ends in a full configuration download. When
	 * offline, RetryDialog is shown, and its Retry reopens this picker.
	 */
	private void changeLangDialog() {
		if (CommonFunctions.checkNetworkRechability(getContext())) {
			final String[] langKey = {"en", "fr"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(false);
			builder.setTitle(getMessage(getActivity(), "APP_Select_LANG"));
			builder.setItems(ItemList, (dialog, which) -> {
				boolean itemSelected = false;
				// Proceeds only when the tapped language differs from the stored one. For example,
				// stored "EN" with index 1 (French) continues, while tapping English again does
				// nothing. A stored code other than en or fr makes no choice proceed.
				if ((AppSharedPref.getAppLanguage().equalsIgnoreCase("EN") && which == 1) || (AppSharedPref.getAppLanguage().equalsIgnoreCase("fr") && which == 0))
					itemSelected = true;

				if (itemSelected) {
					showLangChangeAlert(langKey[which]);
				}
			});

			builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
			builder.show();
		} else {
			RetryDialog(getMessage(getContext(), "internetUnavailable"));
		}
	}

	/**
	 * Asks the user to confirm, because the change resets local data. On Continue, it queues the
	 * user's sessions and exhibitor selections for every event code found in the settings tables.
	 */
	private void showLangChangeAlert(final String selectedLang) {
		showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_CHANG_LANG_ALERT"), getMessage(getContext(), "APP_Continue"), getMessage(getContext(), "APP_Cancel"),
				new CustomDialog.AlertTwoButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();

						language = selectedLang;

						OrganizationSettingsDB db = new OrganizationSettingsDB(getContext());
						// getEventCode(true) gives the events that have My Sessions data and
						// getEventCode(false) those that have exhibitor data, so one event can
						// appear in both loops.
						List<String> sessionEventCode = db.getEventCode(true);
						List<String> exhibitorEventCode = db.getEventCode(false);

						WSResponce responce = new WSResponce(getContext());
						responce.SetRunnableResponce(runRefresh);

						if (sessionEventCode.size() > 0) {
							for (String eventCode : sessionEventCode) {
								// The EventCode preference is overwritten before each pair of
								// requests is built, so every pair is built for its own event. For
								// each event, the upload request is queued ahead of the download
								// request.
								AppSharedPref.putString("EventCode", eventCode);
								responce.AddRequest(insertMySessionReq());
								responce.AddRequest(AddMySessions());
							}
						}
						if (exhibitorEventCode.size() > 0) {
							for (String eventCode : exhibitorEventCode) {
								AppSharedPref.putString("EventCode", eventCode);
								responce.AddRequest(insertExhibitorStatusReq());
								responce.AddRequest(DownloadMySelectVisited());
							}
						}

						// With nothing to sync, langChanges runs at once; otherwise it runs from
						// runRefresh when the queue completes.
						if (responce.GetReqCount() > 0) {
							responce.Start();
						} else {
							langChanges();
						}
						db.close();
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Builds a GetData request for the user's sessions of the current event. Its incremental point
	 * is the timestamp stored under MS_<event>_<user>, and a missing or empty value falls back to
	 * the sentinel start date.
	 */
	public WSRequest AddMySessions() {
		WSRequest Resreq;
		MySessionDB db;
		String WhereClause, LastSynced, info;
		String RequestParam;

		LastSynced = AppSharedPref.getString("MS_" + GetEventCode() + "_" + GetUserID(), "");

		if (!CommonFunctions.HasValue(LastSynced))
			LastSynced = "1900-01-01";

		db = new MySessionDB(getContext());
		Resreq = new WSRequest(Constants.WSUrl + "/GetData", "", mySession, WSResponce.METHOD_POST);

		// The sentinel date means a full reload: the table is cleared before insert and only rows
		// with TO_DELETE=0 are requested. Otherwise only rows updated after the stored timestamp
		// are requested.
		if (LastSynced.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			WhereClause = "TO_DELETE=0";
		} else
			WhereClause = "LAST_UPDATED>" + LastSynced;

		RequestParam = CommonFunctions.getMySessionReqParam(LastSynced, GetEventCode(), "");
		info = CommonFunctions.getRequestBody(getResourceString(R.string.GetMySessions), WhereClause, RequestParam);
		Resreq.AddParameters("request body", info);
		Resreq.SetUploadJsonResponce(true);
		Resreq.SetNeedStringResponce(true);
		// The database object is attached to the request so that the response rows can be written
		// into MySessionDB.
		Resreq.SetdatabaseObj(db);

		return Resreq;
	}

	RunnableResponse mySession = new RunnableResponse() {
		@Override
		public void run() {
			// On success, any points value in the RESPONSE field is handed to the home screen
			// animation. The downloaded rows are then reconciled with the user ID and status.
			if (isSuccess) {
				String sponcepoint = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
				if (CommonFunctions.HasValue(sponcepoint))
					getHomeInstance().AddPointForAnimation(sponcepoint);

				MySessionDB ObjDB = new MySessionDB(getContext());
				ObjDB.SetResponse(Response);
				try {
					ObjDB.updateUserIDToMySession();
					ObjDB.updateStatusToMySession();

					int count = ObjDB.GetCount();
					String LastSyncKey = "MS_" + GetEventCode() + "_" + GetUserID();
					// With rows present, it sets the MyWS_ flag and moves the sync key forward
					// only when the newest LAST_UPDATED is later than the stored value. The space
					// in the database date is replaced by 'T' so both strings parse with one
					// pattern. With no rows, the current GMT time is stored instead.
					if (count > 0) {
						String lastSyncedFieldName = "MyWS_" + GetEventCode() + "_" + GetUserID();
						AppSharedPref.putBoolean(lastSyncedFieldName, true);

						String LastSynced = AppSharedPref.getString(LastSyncKey, "1900-01-01T00:00:00");
						String MaxSynced = ObjDB.GetMAXDate().replace(" ", "T");
						Date date2 = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", MaxSynced);
						Date date1 = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", LastSynced);
						if (date2.after(date1)) {
							AppSharedPref.putString(LastSyncKey, MaxSynced);
						}
					} else {
						String sDate = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
						AppSharedPref.putString(LastSyncKey, sDate);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ObjDB.close();
			}
		}
	};

	/**
	 * Upload callback that adds nothing beyond the base RunnableResponse behaviour.
	 */
	RunnableResponse insertMySession = new RunnableResponse() {
		public void run() {
			super.run();
		}
	};

	/**
	 * Builds an InsertUpdateRecord request carrying the local My Sessions as XML.
	 * updateStatusFromIsMySession runs first so the XML reflects the current selection flags.
	 */
	public WSRequest insertMySessionReq() {
		String finalxml;
		MySessionDB ObjDB;
		WSRequest Resreq;
		String info;

		ObjDB = new MySessionDB(getContext());
		ObjDB.updateStatusFromIsMySession();
		finalxml = ObjDB.GetInsertMySessions();
		ObjDB.close();

		Resreq = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", insertMySession, WSResponce.METHOD_POST);
		info = CommonFunctions.getRequestBody(getResourceString(R.string.GetMySessions, this), "", "", finalxml);
		Resreq.AddParameters("request body", info);
		Resreq.SetUploadJsonResponce(true);
		Resreq.SetNeedStringResponce(true);
		return Resreq;
	}

	RunnableResponse downloadSel = new RunnableResponse() {
		@Override
		public void run() {
			MyExhibitorDB_16 ObjDB;

			// Mirrors mySession for exhibitors. It keys the sync timestamp on ME_<event>_<user>,
			// with the same advance-only-if-later rule and the same GMT fallback for an empty
			// result.
			if (isSuccess) {
				String sponcepoint = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
				if (CommonFunctions.HasValue(sponcepoint))
					getHomeInstance().AddPointForAnimation(sponcepoint);

				ObjDB = new MyExhibitorDB_16(getContext());
				ObjDB.updateStatusToExh();
				ObjDB.UpdateAllExbStatus();

				int count = ObjDB.GetCount();
				String LastSyncKey = "ME_" + GetEventCode() + "_" + GetUserID();
				if (count > 0) {
					String LastSynced = AppSharedPref.getString(LastSyncKey, "1900-01-01T00:00:00");
					String MaxSynced = ObjDB.GetMAXDate().replace(" ", "T");
					Date date2 = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", MaxSynced);
					Date date1 = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", LastSynced);
					if (date2.after(date1)) {
						AppSharedPref.putString(LastSyncKey, MaxSynced);
					}
				} else {
					String sDate = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
					AppSharedPref.putString(LastSyncKey, sDate);
				}
				ObjDB.close();
			}
		}
	};

	/**
	 * Builds the GetData request for the user's exhibitor selections and visits. A missing sync
	 * key triggers a full reload, as in AddMySessions.
	 */
	public WSRequest DownloadMySelectVisited() {
		String LastSynced, WhereClause, RequestParam, info;
		MyExhibitorDB_16 ObjDB;
		WSRequest Resreq;

		LastSynced = AppSharedPref.getString("ME_" + GetEventCode() + "_" + GetUserID(), "");
		if (!CommonFunctions.HasValue(LastSynced))
			LastSynced = "1900-01-01";

		ObjDB = new MyExhibitorDB_16(getContext());
		Resreq = new WSRequest(Constants.WSUrl + "/GetData", "", downloadSel, WSResponce.METHOD_POST);

		if (LastSynced.equalsIgnoreCase("1900-01-01")) {
			ObjDB.DeleteAllBeforeInsert = true;
			WhereClause = "TO_DELETE=0";
		} else
			WhereClause = "LAST_UPDATED>" + LastSynced;
		RequestParam = CommonFunctions.getUserExbParam("", LastSynced, GetEventCode());
		info = CommonFunctions.getRequestBody(getResourceString(R.string.InsertUserEXBInfo, this),
				WhereClause, RequestParam);
		Resreq.AddParameters("request body", info);
		Resreq.SetUploadJsonResponce(true);
		Resreq.SetNeedStringResponce(true);
		Resreq.SetdatabaseObj(ObjDB);

		return Resreq;
	}

	RunnableResponse insertExhStatus = new RunnableResponse() {
		public void run() {
			super.run();
		}
	};

	/**
	 * Builds an InsertUpdateRecord request carrying the local exhibitor statuses from
	 * MyExhibitorDB_16.GetXml.
	 */
	public WSRequest insertExhibitorStatusReq() {
		String finalxml;
		MyExhibitorDB_16 ObjDB;
		WSRequest Resreq;
		String info;

		ObjDB = new MyExhibitorDB_16(getContext());
		finalxml = ObjDB.GetXml();
		ObjDB.close();

		Resreq = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", insertExhStatus, WSResponce.METHOD_POST);
		info = CommonFunctions.getRequestBody(getResourceString(R.string.InsertUserEXBInfo, this), "", "", finalxml);
		Resreq.AddParameters("request body", info);
		Resreq.SetUploadJsonResponce(true);
		Resreq.SetNeedStringResponce(true);
		return Resreq;
	}

	/**
	 * Resets local data for the new language. The user ID, the date and hour formats and their
	 * display labels, and the app version number are read first, because AppSharedPref.Clear
	 * erases them. They are then written back with the new language code.
	 */
	private void langChanges() {
		if (CommonFunctions.checkNetworkRechability(getContext())){

			String userId = GetUserID();

			String appDateFormat = getCurrentDateFormat();
			String appDateDisplayFormat = getCurrentDisplayDateFormat();
			String appHourFormat = getCurrentHourFormat();
			String appHourDisplayFormat = getCurrentDisplayHourFormat();
			// Integer.MIN_VALUE is the default when no version number is stored, and whatever is
			// read here is written back after the wipe.
			int appVersion = AppSharedPref.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);

			OrganizationSettingsDB db = new OrganizationSettingsDB(getContext());
			db.deleteAllTables();
			db.close();

			AppSharedPref.Clear();
			// Cached photos are deleted along with the tables, so images are fetched again after
			// the reload.
			CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("Photos", getContext()));

			if(CommonFunctions.HasValue(userId)) {
				AppSharedPref.putString(AppSharedPref.UserID, userId);
			}

			AppSharedPref.putString(AppSharedPref.AppDateFormat, appDateFormat);
			AppSharedPref.putString(AppSharedPref.AppDateDisplayFormat, appDateDisplayFormat);
			AppSharedPref.putString(AppSharedPref.AppHourFormat, appHourFormat);
			AppSharedPref.putString(AppSharedPref.AppHourDisplayFormat, appHourDisplayFormat);
			AppSharedPref.putString("VersionCode", "18.6.4");
			AppSharedPref.putString(AppSharedPref.AppLanguage, language);
			AppSharedPref.putInt(PROPERTY_APP_VERSION, appVersion);

			AndroidLog.appendLog("Settings", "lang changed");
			Constants.langChange = true;

			// refreshSettings now downloads the configuration with langChange set. The device
			// record is then updated, flagged by whether a user ID was present.
			refreshSettings();
			getHomeInstance().UpdateUserDevice(CommonFunctions.HasValue(userId));
		} else {
			RetryDialog(getMessage(getContext(), "internetUnavailable"));
		}

	}

	/**
	 * The format keys and their display labels are two $-separated messages paired by index. For
	 * example, with keys "dd/MM/yyyy$MM/dd/yyyy", tapping the second label stores "MM/dd/yyyy".
	 * The key list needs at least as many entries as the label list.
	 */
	private void changeDateFormatDialog() {
		if (CommonFunctions.HasValue(getMessage(getContext(), "APP_Date_Display")) && CommonFunctions.HasValue(getMessage(getContext(), "APP_Date_Formate_Key"))) {
			final String[] items = getMessage(getContext(), "APP_Date_Formate_Key").split("\\$");
			final String[] dispItems = getMessage(getContext(), "APP_Date_Display").split("\\$");

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(false);
			builder.setTitle(getMessage(getActivity(), "APP_Sel_Date_Format"));
			builder.setItems(dispItems, (dialog, which) -> {
				AppSharedPref.putString(AppSharedPref.AppDateFormat, items[which]);
				AppSharedPref.putString(AppSharedPref.AppDateDisplayFormat, dispItems[which]);
				// The last-refresh label is re-rendered right away, so it shows the newly chosen
				// date pattern.
				txt_org_prefix.setText(getMessage(getContext(), "APP_LastRefr_colon") + " ");
				txt_refresh_date.setText(CommonFunctions.convertDateToString(getCurrentDateFormat() + " " + getCurrentHourFormat(), new Date(AppSharedPref.getLong("lastUpdatecall", new Date().getTime()))));
				txt_display_dateFormat.setText(getCurrentDisplayDateFormat());
			});

			builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
			builder.show();
		}
	}

	/**
	 * Same paired-list scheme as the date picker, here for hour patterns. The last-refresh label
	 * is again redrawn with the new pattern.
	 */
	private void changeHourFormatDialog() {
		if (CommonFunctions.HasValue(getMessage(getContext(), "APP_TimeF_Display")) && CommonFunctions.HasValue(getMessage(getContext(), "APP_Time_Formate"))) {
			final String[] items = getMessage(getContext(), "APP_Time_Formate").split("\\$");
			final String[] dispItem = getMessage(getContext(), "APP_TimeF_Display").split("\\$");

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(false);
			builder.setTitle(getMessage(getActivity(), "APP_Sel_Time_Format"));
			builder.setItems(dispItem, (dialog, which) -> {
				AppSharedPref.putString(AppSharedPref.AppHourFormat, items[which]);
				AppSharedPref.putString(AppSharedPref.AppHourDisplayFormat, dispItem[which]);
				txt_org_prefix.setText(getMessage(getContext(), "APP_LastRefr_colon") + " ");
				txt_refresh_date.setText(CommonFunctions.convertDateToString(getCurrentDateFormat() + " " + getCurrentHourFormat(), new Date(AppSharedPref.getLong("lastUpdatecall", new Date().getTime()))));
				txt_display_hourFormat.setText(getCurrentDisplayHourFormat());
			});

			builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
			builder.show();
		}
	}

	private void changeTimeZoneDialog(){
		final String[] timeZone = CommonFunctions.getAllTimeZone();
		final String[] displayTimeZone = new String[timeZone.length];
		// Each getAllTimeZone entry has the form name#detail, and every '#' becomes " (", so one
		// entry displays as "name (detail)".
		for (int i =0;i<timeZone.length;i++){
			String array = timeZone[i].replace("#", " (");
			displayTimeZone[i] = array + ")";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(false);
		builder.setTitle(getMessage(getActivity(), "APP_Sel_Time_Zone"));
		builder.setItems(displayTimeZone, (dialog, which) -> {
			// Only the part before '#' is stored and shown. The time zone information is then
			// fetched again and the device record updated.
			String[] array = timeZone[which].split("#");
			txt_display_timeZone.setText(array[0]);
			AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE,array[0]);
			retrieveTimeZone();
			getHomeInstance().UpdateUserDevice(CommonFunctions.HasValue(GetUserID()));
		});
		builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
		builder.show();
	}

	private void changeReminderTimeDialog() {
		final String[] array = new String[]
				{APP_15_min, APP_30_min, APP_45_min, APP_60_min};

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(false);
		builder.setTitle(getMessage(getActivity(), "APP_Select_time"));
		builder.setItems(array, (dialog, which) -> {
			String selected = array[which];
			txt_session_notifications_time.setText(selected);
			// Converts the tapped label back to minutes. If no label matches, which only happens
			// when the labels change, 0 is stored.
			AppSharedPref.putInt("NOTIFICATION_REMINDER_BEFORE_TIME", selected.equalsIgnoreCase(APP_15_min) ? 15 :
					selected.equalsIgnoreCase(APP_30_min) ? 30 :
							selected.equalsIgnoreCase(APP_45_min) ? 45 :
									selected.equalsIgnoreCase(APP_60_min) ? 60 : 0);

			// The update_before_time extra tells SessionReminderJobService to re-plan reminders
			// for the new lead time. Reusing the same job ID replaces any pending job with that
			// ID.
			PersistableBundle bundle = new PersistableBundle();
			bundle.putBoolean("update_before_time", true);
			JobScheduler jobScheduler =
					(JobScheduler) getContext().getSystemService(getContext().JOB_SCHEDULER_SERVICE);
			// An override deadline of 0 lets the job run as soon as possible, and setPersisted
			// keeps it across reboots.
			jobScheduler.schedule(new JobInfo.Builder(Constants.SESSION_REMINDER_JOB_ID, new ComponentName(getContext(), SessionReminderJobService.class))
					.setPersisted(true)
					.setExtras(bundle)
					.setOverrideDeadline(0)
					.build());
		});

		builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
		builder.show();
	}

	/**
	 * Sends a single request for time zone info built by the home screen, with no completion
	 * callback.
	 */
	private void retrieveTimeZone(){
		WSResponce responce = new WSResponce(getContext());
		responce.SetRunnableResponce(null);
		responce.AddRequest(getHomeInstance().retrieveTimeZoneInfo(Constants.WSUrl));
		responce.Start();
	}

	@Override
	public boolean performBack() {
		return super.performBack();
	}

	/**
	 * When no display label is stored, it matches the first two characters of the current date
	 * pattern against each $-separated label, ignoring case. For example, "dd/MM/yyyy" matches a
	 * label starting "DD". If nothing matches, the first label is used.
	 */
	public String getCurrentDisplayDateFormat() {
		try {
			if (!CommonFunctions.HasValue(AppSharedPref.getAppDateDisplayFormat()) && CommonFunctions.HasValue(getMessage(getContext(), "APP_Date_Display"))) {
				String[] dispItem = getMessage(getContext(), "APP_Date_Display").split("\\$");
				for (String item : dispItem) {
					String cFormat = CommonFunctions.HasValue(getCurrentDateFormat()) && getCurrentDateFormat().length() >= 2 ? getCurrentDateFormat().substring(0,2).toLowerCase(setLocale()) : "";
					if (cFormat.equalsIgnoreCase(item.substring(0,2).toLowerCase(setLocale()))) {
						return item;
					}
				}
				return dispItem[0];
			}
		} catch (Exception e) {}

		return AppSharedPref.getAppDateDisplayFormat();
	}

	/**
	 * When no display label is stored, a label containing "12" is picked for patterns with the 'a'
	 * AM/PM marker and one containing "24" otherwise. For example, "hh:mm a" maps to the first
	 * label containing "12". If nothing matches, the first label is used.
	 */
	private String getCurrentDisplayHourFormat() {
		if (!CommonFunctions.HasValue(AppSharedPref.getAppHourDisplayFormat()) && CommonFunctions.HasValue(getMessage(getContext(), "APP_TimeF_Display"))) {
			String[] dispItem = getMessage(getContext(), "APP_TimeF_Display").split("\\$");
			for (String item : dispItem) {
				if ((item.contains("12") && getCurrentHourFormat().contains("a")) || (item.contains("24") && !getCurrentHourFormat().contains("a"))) {
					return item;
				}
			}
			return dispItem[0];
		}
		return AppSharedPref.getAppHourDisplayFormat();
	}

	/**
	 * Records an app-share event and opens the system share chooser for plain text. The subject
	 * gets the app name, and the message gets {ORG_NAME} and {URL} filled from the organisation
	 * settings.
	 */
	public void share() {
		final CharSequence[] items = {getMessage(getContext(), "APP_Facebook"), getMessage(getContext(), "APP_Twitter"), getMessage(getContext(), "APP_Email")};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(false);
		builder.setTitle(getMessage(getContext(), "APP_Share_On"));
		builder.setItems(items, (dialog, item) -> {
			switch (item) {
				case 0:
					break;
				case 1:
					ShareTwitter();
					break;
				case 2:
					ShareEmail();
					break;
			}
		});

		builder.create();
		MosaicApplication app = MosaicApplication.getInstance();
		app.trackAppShare();

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
		i.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")));
		i.setType("text/plain");
		startActivity(Intent.createChooser(i, "Share via"));
	}

	void ShareTwitter() {
		try {
			// The filled share message is URL-encoded as UTF-8 into the tweet intent link, which
			// is shown inside Twitter_Dialog.
			String url = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")), "UTF-8");
			Twitter_Dialog alertDialog = new Twitter_Dialog(getContext(), url);
			alertDialog.show();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	void ShareEmail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, "");
		i.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
		i.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")));
		startActivity(Intent.createChooser(i, getMessage(getContext(), "APP_Send_mail_dots")));
	}

	/**
	 * Shows a warning with Retry and Cancel. Retry always reopens the language picker, including
	 * when the warning came from langChanges.
	 */
	private void RetryDialog(String sMsg) {
		showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), sMsg, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"),
				new CustomDialog.AlertTwoButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						changeLangDialog();
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void performOncreate() {

	}

	@Override
	public OrganizationInfo getCurrentOrganisazion() {
		OrganzationController objCon = new OrganzationController();
		return objCon.GetOrg("select * from tblOrganization where isSetDefault = '1'", getContext());
	}

	@Override
	public void updateAnalytics() {
		AnalyticsDB objAnalytics;
		objAnalytics = new AnalyticsDB(getContext());
		// Writes one SETTINGS / CLICK analytics row with the current GMT timestamp and the screen
		// header.
		objAnalytics.InsertAnalytics("SETTINGS", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
		objAnalytics.close();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Each switch saves its state to its own preference and gets the brand colour as track
		// tint when on, or a fixed grey tint when off. Calling setChecked with the same value does
		// not notify listeners again, so this does not loop.
		if (compoundButton == switch_notification) {
			AppSharedPref.putBoolean(AppSharedPref.AppNotification, isChecked);
			if (isChecked) {
				switch_notification.setChecked(true);
				switch_notification.setTrackTintList(ColorStateList.valueOf(brandcolor));
			} else {
				switch_notification.setChecked(false);
				switch_notification.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
			}
			// Turning the main switch off dims the session reminder block but keeps that block's
			// saved preference.
			updateSessionNotification(switch_notification.isChecked());
		} else if (compoundButton == switch_session_notification){
			AppSharedPref.putBoolean(AppSharedPref.AppSessionNotification, isChecked);
			if (isChecked) {
				switch_session_notification.setChecked(true);
				switch_session_notification.setTrackTintList(ColorStateList.valueOf(brandcolor));
			} else {
				switch_session_notification.setChecked(false);
				switch_session_notification.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
			}
		}
	}

	/**
	 * Enables or disables the reminder-time label and the session switch together, and sets the
	 * block's alpha to full or 0.3. The null check covers calls made before the views are bound.
	 */
	private void updateSessionNotification(boolean enable) {
		if(ll_session_notifications != null){
			if (enable) {
				ll_session_notifications.setAlpha(1F);
				txt_session_notifications_time.setEnabled(true);
				switch_session_notification.setEnabled(true);
			} else {
				ll_session_notifications.setAlpha(0.3F);
				txt_session_notifications_time.setEnabled(false);
				switch_session_notification.setEnabled(false);
			}
		}
	}
}
