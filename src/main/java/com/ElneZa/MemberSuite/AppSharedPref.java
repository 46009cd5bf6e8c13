/*
 * Static wrapper around one private SharedPreferences file named by Constants.Org_Group, holding
 * user identity, display formats, cache timestamps, counters and UI flags. Inisialize must be
 * called with a Context before any other method, since every getter and setter dereferences the
 * static sp field. Typed getters supply the defaults the rest of the app sees when a key was never
 * written. Every write goes through an Editor and commit, so it is saved before the call returns.
 * Some keys are built per module or per user by appending a suffix to a base key.
 */
package com.ElneZa.MemberSuite;

import android.content.Context;
import android.content.SharedPreferences;

import com.ElneZa.MemberSuite.utility.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppSharedPref {

	static Context act;
	/**
	 * Key names for stored values. Changing a value orphans whatever was saved under the old key.
	 */
	public static String UserID = "USER_ID";
	public static String Admin_UserID = "ADMIN_USER_ID";
	public static String AppDateFormat = "DateFormat";
	public static String AppDateDisplayFormat = "DateDisplayFormat";
	public static String AppHourFormat = "HourFormat";
	public static String AppHourDisplayFormat = "HourDisplayFormat";
	public static String AppLanguage = "Language";
	public static String NEWS_FEED_WS_TIME = "NEWS_FEED_WS_TIME";
	public static String EVENTS_WS_TIME = "EVENTS_WS_TIME";
	public static final String NOTIFICATION_REMINDER_BEFORE_TIME = "NOTIFICATION_REMINDER_BEFORE_TIME";
	public static String LOCATION_WS_TIME = "LOCATION_WS_TIME";
	public static String JOBS_FEED_WS_TIME = "JOBS_FEED_WS_TIME";
	public static String HL_UNREAD_MESSAGE_COUNT = "HL_UNREAD_MESSAGE_COUNT";
	public static String HL_REQUEST_COUNT = "HL_REQUEST_COUNT";
	public static String REG_PAYMENT_DONE = "REG_PAYMENT_DONE";
	public static String REFRESH_DASHBOARD = "REFRESH_DASHBOARD";
	public static String SELECTED_MENU = "SELECTED_MENU";
	public static String SELECTED_TIME_ZONE = "SELECTED_TIME_ZONE";
	public static final String RES_LIB_BASE_PATH = "RES_LIB_BASE_PATH";
	public static final String RES_LIB_TOKEN = "RES_LIB_TOKEN";
	public static String COOKIE_REFRESH_TIME = "COOKIE_REFRESH_TIME";
	public static String STATUS_BAR_MARGIN = "STATUS_BAR_MARGIN";
	public static String NAVIGATION_BAR_MARGIN = "NAVIGATION_BAR_MARGIN";
	public static final String LOCATION_LONGITUDE = "LOCATION_LONGITUDE";
	public static final String LOCATION_LATITUDE = "LOCATION_LATITUDE";
	public static final String SHOW_DIRECTORY_TOOLTIP = "SHOW_DIRECTORY_TOOLTIP";
	public static String IS_LOGIN_OTP = "IS_LOGIN_OTP";
	public static String AppNotification = "Notification";
	public static String AppSessionNotification = "SESSION_REMINDER_NOTIFICATION";
	public static String showAdds = "ShowAdds";
	/**
	 * Backing preferences file, null until Inisialize runs.
	 */
	static SharedPreferences sp;
	public static final String QA_NOTIFICATION = "QA_NOTIFICATION";
	public static final String LOCATION_DONT_ASK_GPS="LOCATION_DONT_ASK_GPS";
	public static final String SHOW_FORUM_INSTR_POPUP = "SHOW_FORUM_INSTR_POPUP";
	public static final String FORUM_NOTIFICATION_CONTENT ="FORUM_NOTIFICATION_CONTENT";




	/**
	 * Calling again replaces both fields, so later reads and writes go to the file named by
	 * Constants.Org_Group at that moment.
	 */
	public static void Inisialize(Context activity) {
		act = activity;
		sp = activity.getSharedPreferences(Constants.Org_Group,
				Context.MODE_PRIVATE);
	}

	public static String getUserID() {
		return sp.getString(UserID, "");
	}

	public static String getAdmin_UserID() {
		return sp.getString(Admin_UserID, "");
	}

	public static String getAppDateFormat() {
		// Defaults used when nothing was stored: a lower-case day pattern for parsing, and a
		// separate upper-case one for display.
		return sp.getString(AppDateFormat, "MM/dd/yyyy");
	}

	public static String getAppDateDisplayFormat() {
		return sp.getString(AppDateDisplayFormat, "MM/DD/YYYY");
	}

	public static String getAppHourFormat() {
		return sp.getString(AppHourFormat, "");
	}

	public static String getAppHourDisplayFormat() {
		return sp.getString(AppHourDisplayFormat, "");
	}

	public static String getAppLanguage() {
		return sp.getString(AppLanguage, "");
	}

	/**
	 * Key is the base key plus the module, so MODULE "JOBS" reads "NEWS_FEED_WS_TIMEJOBS" and each
	 * module keeps its own timestamp.
	 */
	public static String getNewsFeedWsTime(String MODULE) {
		return sp.getString(NEWS_FEED_WS_TIME+MODULE, "");
	}

	public static String getEventsWsTime() {
		return sp.getString(EVENTS_WS_TIME, "");
	}

	public static int  getNotificationBeforeTime() {
		// Reminder lead time defaults to 15 when never set.
		return sp.getInt(NOTIFICATION_REMINDER_BEFORE_TIME, 15);
	}

	public static String getLocationWsTime() {
		return sp.getString(LOCATION_WS_TIME, "");
	}

	public static String getJobsFeedWsTime() {
		return sp.getString(JOBS_FEED_WS_TIME, "");
	}

	/**
	 * Counts are kept as strings; an empty result means none has been stored yet.
	 */
	public static String getHLUnReadMessageCount() {
		return sp.getString(HL_UNREAD_MESSAGE_COUNT, "");
	}

	public static String getHlRequestCount() {
		return sp.getString(HL_REQUEST_COUNT, "");
	}

	public static boolean getRegPaymentDone() {
		return sp.getBoolean(REG_PAYMENT_DONE, false);
	}

	public static boolean shouldRefreshDashboard() {
		return sp.getBoolean(REFRESH_DASHBOARD, false);
	}

	public static String getSelectedMenu() {
		return sp.getString(SELECTED_MENU, "");
	}

	public static String getSelectedTimeZone() {
		return sp.getString(SELECTED_TIME_ZONE, "");
	}

	public static String getResLibBasePath() {
		return sp.getString(RES_LIB_BASE_PATH, "");
	}

	public static String getResLibToken() {
		return sp.getString(RES_LIB_TOKEN, "");
	}

	public static int getStatusBarMargin(){
		// Defaults to 60 here and to 0 for the navigation bar margin.
		return  sp.getInt(STATUS_BAR_MARGIN, 60);
	}

	public static int getNavigationBarMargin(){
		return  sp.getInt(NAVIGATION_BAR_MARGIN, 0);
	}

	public static Boolean getAppNotification(){
		// Notification and ad flags default to true, so they are on until explicitly switched off.
		return sp.getBoolean(AppNotification, true);
	}

	public static Boolean getAppSessionNotification(){
		return sp.getBoolean(AppSessionNotification, true);
	}

	public static Boolean getShowAdds(){
		return sp.getBoolean(showAdds, true);
	}

	public static String getString(String Tag) {
		return sp.getString(Tag, "");
	}

	public static String getString(String Tag, String Default) {
		return sp.getString(Tag, Default);
	}

	public static void putString(String Tag, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Tag, value);
		// commit writes synchronously; its success result is not checked.
		editor.commit();
	}

	public static int getInt(String Tag, int Default) {
		return sp.getInt(Tag, Default);
	}

	public static void putInt(String Tag, int value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(Tag, value);
		editor.commit();
	}

	public static boolean getBoolean(String Tag, boolean Default) {
		return sp.getBoolean(Tag, Default);
	}

	public static void putBoolean(String Tag, boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Tag, value);
		editor.commit();
	}

	public static long getLong(String Tag) {
		// Missing long keys read as 0.
		return sp.getLong(Tag, 0);
	}
	public static long getLong(String Tag,Long Default){
		// Default is unboxed, so a null Default throws NullPointerException; the same holds for
		// Value in putLong.
		return sp.getLong(Tag, Default);
	}
	public static void putLong(String Tag, Long Value){
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(Tag, Value);
		editor.commit();
	}

	public static void remove(String Tag) {
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(Tag);
		editor.commit();
	}

	public static void Clear() {
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key, including the user ID and formats, so later getters fall back to
		// their defaults.
		editor.clear();
		editor.commit();
	}
	public static Boolean getQANotification(){
		// Key includes the current user ID, e.g. user "42" reads "QA_NOTIFICATION42", so each user
		// has a separate setting that defaults to enabled.
		return sp.getBoolean(QA_NOTIFICATION + getUserID(), true);

	}
	public static void setQANotification(boolean isEnable){
		 // Uses the same per-user key as the getter, so both must run while the same user ID is
		 // stored.
		 putBoolean(QA_NOTIFICATION + getUserID(),isEnable);
	}
	public static Boolean getIS_LOGIN_OTP(){
		return sp.getBoolean(IS_LOGIN_OTP, false);
	}
	public static void setLOGIN_OTP(boolean isLoginOTP){
		putBoolean(IS_LOGIN_OTP,isLoginOTP);
	}

	//Forum
	public static Boolean showForumInstrPopup(){
		// Popup and tooltip flags default to true until set to false.
		return sp.getBoolean(SHOW_FORUM_INSTR_POPUP,true);
	}


	//Directory
	public static Boolean showDirectoryTooltip(){
		return sp.getBoolean(SHOW_DIRECTORY_TOOLTIP,true);
	}
	public static void setShowForumInstrPopup(boolean isEnable){
		putBoolean(SHOW_FORUM_INSTR_POPUP,isEnable);
	}
	public static void setShowDirectoryTooltip(boolean isEnable){
		putBoolean(SHOW_DIRECTORY_TOOLTIP,isEnable);
	}


	public static void saveForumNotificationContent(Map<String, String> inputMap) {
		// The map is serialised as a single JSON object string.
		JSONObject jsonObject = new JSONObject(inputMap);
		String jsonString = jsonObject.toString();
		SharedPreferences.Editor editor = sp.edit();
		// The first commit deletes the old entry; the put and the second commit on the same editor
		// then write the new string.
		editor.remove(FORUM_NOTIFICATION_CONTENT).commit();
		editor.putString(FORUM_NOTIFICATION_CONTENT, jsonString);
		editor.commit();
	}

	/*** read the forum content map from Shared preferences **/
	public static HashMap<String, String> loadForumNotificationContent() {
		HashMap<String, String> outputMap = new HashMap<String, String>();
		try {
			// A missing entry falls back to an empty JSON object, giving an empty map.
			String jsonString = sp.getString(FORUM_NOTIFICATION_CONTENT, (new JSONObject()).toString());
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<String> keysItr = jsonObject.keys();
			while (keysItr.hasNext()) {
				String key = keysItr.next();
				// Values are turned into strings, so a non-string JSON value comes back as its
				// text form.
				String value = jsonObject.get(key).toString();
				outputMap.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputMap;
	}


}
