/*
 * Maps rows of a local users table to UserInfo objects and keeps the signed-in user's state. It
 * extends MainDB and, through overrides, supplies the table name tblUsers, ID as the only primary
 * key, the required fields, the default insert values and the tag and field names the base class
 * reads. Reads take two paths: getUserFromID fetches a row by ID and converts it with CursorToObj,
 * while getString and Fetch read one column from the row flagged isLogin = 1. Logout,
 * setConnectEnabled and setChapterFilter each write one column on the row whose ID matches the
 * inherited GetUserID.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * Every database call here sits in a try/catch that swallows the exception, so failures show up as
 * null, an empty string, a partly filled object or a skipped update, never as a thrown error.
 */
public class UserInfoParser extends MainDB {

	public UserInfoParser(Context objContext) {
		super(objContext);
	}

	@Override
	public void inisializeMainDB() {
		// Arrays.asList gives a fixed-size list, so code that later tries to add to or remove from
		// ExceptionFields would throw UnsupportedOperationException; each call replaces any
		// earlier list.
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_LOGIN_AUTH_SPResult",
				"ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		// The default "ITEM" applies only when ObjEndTag has no value according to HasValue, so a
		// tag set before this method runs is kept.
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		tblTable = "tblUsers";
		// Clearing first means that calling this method again still leaves exactly one key, "ID",
		// instead of repeated entries.
		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}

	@Override
	public void SetRequiredFields() {
		// These three names are stored as a new array on every call, replacing any previous set.
		ReqFilds = new String[] { "isLogin", "Password", "ID" };
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		// Fetch selects rows with isLogin like '1', so a row written with these values becomes the
		// one that getString and Fetch read from.
		objContent.put("isLogin", "1");
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	/**
	 * Clears the logged-in flag on the current user's row; afterwards Fetch no longer matches that
	 * row, so getString returns "" for every column until a row is flagged "1" again.
	 */
	public void Logout() {
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("isLogin", "0");
			// The WHERE clause binds GetUserID() as a string argument, so only the row with that
			// ID changes; if no row matches, nothing is updated and no error is raised.
			DBtracker.update(tblTable, cValues, "ID=?",
					new String[] { String.valueOf(GetUserID()) });
			cValues.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when FetchFromID gives no cursor, when the cursor is empty or when reading
	 * throws; when several rows come back, only the first is converted.
	 */
	public UserInfo getUserFromID(String userGUID) {
		Cursor objParametersCursor = FetchFromID(userGUID);
		UserInfo user = null;
		if (objParametersCursor != null) {
			try {
				if (objParametersCursor.getCount() > 0) {
					// CursorToObj reads whatever row the cursor points at, so the cursor has to be
					// moved onto the first row before the call.
					objParametersCursor.moveToFirst();
					user = CursorToObj(objParametersCursor);
				}
			} catch (Exception e) {
			}
		}
		return user;
	}

	// Reads one column of the currently logged-in user
	public Cursor Fetch(String COLUMN_CODE) {
		// Stays null if the query throws, so callers must check for null before using the cursor.
		Cursor objFetchUserInfo = null;
		try {
			// The column name goes straight into the projection. The pattern '1' has no wildcards,
			// so LIKE matches only the text 1. If several rows are flagged, the cursor holds all
			// of them.
			objFetchUserInfo = DBtracker.query(tblTable,
					new String[] { COLUMN_CODE }, "isLogin like '1'", null,
					null, null, null);
			// On an empty result moveToFirst just returns false, so the cursor is still returned
			// and callers decide from getCount whether there is data.
			objFetchUserInfo.moveToFirst();
		} catch (Exception e) {
		}
		return objFetchUserInfo;
	}

	/**
	 * Returns the named column of the logged-in user's row, or "" when there is no such row, when
	 * the value is blank according to HasValue or when reading fails; for example, after Logout,
	 * getString("EMAIL") returns "".
	 */
	public String getString(String itemPath) {

		String value = "";
		Cursor existingWorkForce = Fetch(itemPath);
		if (existingWorkForce != null) {
			try {
				if (existingWorkForce.getCount() > 0) {
					existingWorkForce.moveToFirst();
					// The value is read once to test it and again to store it, so a blank column
					// leaves the result at its initial "".
					if (CommonFunctions.HasValue(getString(existingWorkForce,
							itemPath))) {
						value = getString(existingWorkForce, itemPath);
					}
				}
			} catch (Exception e) {
			}
		}
		// Placed outside the try so it runs on every path, including when Fetch returned null or
		// reading threw.
		cursorDeactivate(existingWorkForce);
		return value;
	}

	/**
	 * Reads the row the cursor is positioned on and copies each column into the field of the same
	 * or a related name, using the inherited typed readers getString, getInt, getDate and
	 * getBoolean. If any read throws, the catch returns the object filled up to that point rather
	 * than null; null comes back only if creating the UserInfo itself fails.
	 */
	public UserInfo CursorToObj(Cursor Current) {
		UserInfo user = null;
		try {
			user = new UserInfo();
			user.ID = getString(Current, "ID");
			user.ENID = getString(Current, "ENID");
			user.MEMBER_TYPE = getString(Current, "MEMBER_TYPE");
			user.STATUS = getString(Current, "STATUS");
			user.STATUS_DESC = getString(Current, "STATUS_DESC");
			user.CATEGORY = getString(Current, "CATEGORY");
			user.FIRST_NAME = getString(Current, "FIRST_NAME");
			user.MIDDLE_NAME = getString(Current, "MIDDLE_NAME");
			user.LAST_NAME = getString(Current, "LAST_NAME");
			user.FULL_NAME = getString(Current, "FULL_NAME");
			user.COMPANY = getString(Current, "COMPANY");
			user.TITLE = getString(Current, "TITLE");

			user.ROLE = getString(Current, "ROLE");
			user.ROLE_DESC = getString(Current, "ROLE_DESC");
			user.DESIGNATION = getString(Current, "DESIGNATION");
			user.EMAIL = getString(Current, "EMAIL");
			user.WORK_PHONE = getString(Current, "WORK_PHONE");
			user.HOME_PHONE = getString(Current, "HOME_PHONE");
			user.MOBILE_PHONE = getString(Current, "MOBILE_PHONE");
			user.FAX = getString(Current, "FAX");
			// The address fields take their values from columns whose names differ from the field
			// names: ADDRESS_LINE_1 to 3 fill ADDRESS_1 to 3.
			user.ADDRESS_1 = getString(Current, "ADDRESS_LINE_1");
			user.ADDRESS_2 = getString(Current, "ADDRESS_LINE_2");
			user.ADDRESS_3 = getString(Current, "ADDRESS_LINE_3");
			user.CITY = getString(Current, "CITY");

			user.STATE_PROVINCE = getString(Current, "STATE_PROVINCE");
			user.ZIP = getString(Current, "ZIP");
			user.COUNTRY = getString(Current, "COUNTRY");
			// SECURITY is read as an integer and PAID_THRU as a date, unlike the text columns
			// around them; SECURITY_LEVEL is also read with getInt further down.
			user.SECURITY = getInt(Current, "SECURITY");
			user.PAID_THRU = getDate(Current, "PAID_THRU");
			user.PRIMARY_SPEC = getString(Current, "PRIMARY_SPEC");
			user.SPECIALTY_DESCRIPTION = getString(Current,
					"SPECIALTY_DESCRIPTION");
			user.MEMBER_CODE = getString(Current, "MEMBER_CODE");
			user.JOIN_DATE = getDate(Current, "JOIN_DATE");
			user.ALLOW_MEMBERSHIP_PURCHASE = getBoolean(Current,
					"ALLOW_MEMBERSHIP_PURCHASE");
			user.JOIN_RENEW_ENABLED = getBoolean(Current, "JOIN_RENEW_ENABLED");
			user.DISPLAY_JOIN = getBoolean(Current, "DISPLAY_JOIN");

			user.DISPLAY_RENEW = getBoolean(Current, "DISPLAY_RENEW");
			user.DISPLAY_MBRCARD = getBoolean(Current, "DISPLAY_MBRCARD");
			user.QR_TEXT = getString(Current, "QR_TEXT");
			user.cCONNECT_NAME = getString(Current, "cCONNECT_NAME");
			user.cLINKEDIN_ID = getString(Current, "cLINKEDIN_ID");
			user.cUD_FIELD1 = getString(Current, "cUD_FIELD1");
			user.cPICTURE = getString(Current, "cPICTURE");
			user.cINTERESTS = getString(Current, "cINTERESTS");
			user.SUPPRESS_HOME_PHONE = getBoolean(Current,
					"SUPPRESS_HOME_PHONE");
			user.SUPPRESS_WORK_PHONE = getBoolean(Current,
					"SUPPRESS_WORK_PHONE");
			user.SUPPRESS_MOBILE_PHONE = getBoolean(Current,
					"SUPPRESS_MOBILE_PHONE");
			user.SUPPRESS_ADDRESS1 = getBoolean(Current, "SUPPRESS_ADDRESS1");
			user.SUPPRESS_ADDRESS2 = getBoolean(Current, "SUPPRESS_ADDRESS2");
			user.SUPPRESS_ADDRESS3 = getBoolean(Current, "SUPPRESS_ADDRESS3");
			user.cSUPPRESS_EMAIL = getBoolean(Current, "cSUPPRESS_EMAIL");
			user.cCONNECT_THRO_REQUEST = getBoolean(Current,
					"cCONNECT_THRO_REQUEST");
			user.cPROFILE_DESCRIPTION = getString(Current,
					"cPROFILE_DESCRIPTION");
			user.CDO_NOT_DISTURB = getBoolean(Current, "CDO_NOT_DISTURB");
			user.cOPT_OUT = getBoolean(Current, "cOPT_OUT");

			user.DISPLAY_MBRCARD2 = getBoolean(Current, "DISPLAY_MBRCARD2");
			user.DISPLAY_MBRCARD3 = getBoolean(Current, "DISPLAY_MBRCARD3");
			user.DISPLAY_MBRCARD4 = getBoolean(Current, "DISPLAY_MBRCARD4");
			user.DISPLAY_MBRCARD5 = getBoolean(Current, "DISPLAY_MBRCARD5");
			user.IS_STAFF = getBoolean(Current, "IS_STAFF");
			user.CO_ID = getString(Current, "CO_ID");
			user.CHAPTER = getString(Current, "CHAPTER");
			user.JOIN_URL = getString(Current, "JOIN_URL");
			user.RENEW_URL = getString(Current, "RENEW_URL");
			user.STATE_NAME = getString(Current, "STATE_NAME");
			user.BILLING_CYCLE = getString(Current, "BILLING_CYCLE");
			user.IS_ADMIN = getBoolean(Current, "IS_ADMIN");
			user.DIRECTORY_ENABLED = getBoolean(Current, "DIRECTORY_ENABLED");
			user.IS_DELETE_REQUESTED = getBoolean(Current,
					"IS_DELETE_REQUESTED");
			user.IS_TRIAL_EXPIRED = getBoolean(Current, "IS_TRIAL_EXPIRED");
			user.SECURITY_LEVEL = getInt(Current, "SECURITY_LEVEL");
			user.PRACTICE_AREA = getString(Current, "PRACTICE_AREA");
			user.PRACTICE_GROUPS = getString(Current, "PRACTICE_GROUPS");
			user.COMMITTEES = getString(Current, "COMMITTEES");

			user.PRACTICE_AREA_DESCRIPTION = getString(Current,
					"PRACTICE_AREA_DESCRIPTION");
			user.PRACTICE_GROUPS_DESCRIPTION = getString(Current,
					"PRACTICE_GROUPS_DESCRIPTION");
			user.PRACTICE_GROUP_APPROVAL = getString(Current,
					"PRACTICE_GROUP_APPROVAL");
			user.PRACTICE_GROUP_APPROVAL_DESCRIPTION = getString(Current,
					"PRACTICE_GROUP_APPROVAL_DESCRIPTION");

			user.FIRM_OVERVIEW = getString(Current, "FIRM_OVERVIEW");
			user.BIOGRAPHY = getString(Current, "BIOGRAPHY");

			user.FULL_ADDRESS = getString(Current, "FULL_ADDRESS");
			user.DISPLAY_CERTIFICATES = getString(Current,
					"DISPLAY_CERTIFICATES");
			user.DISPLAY_REINSTATE = getBoolean(Current, "DISPLAY_REINSTATE");
			user.FACEBOOK = getString(Current, "FACEBOOK");
			user.LINKEDIN = getString(Current, "LINKEDIN");
			user.TWITTER = getString(Current, "TWITTER");
			user.YOUTUBE = getString(Current, "YOUTUBE");
			user.SUBSPECIALTY = getString(Current, "SUBSPECIALTY");
			user.DATE_OF_BIRTH = getDate(Current, "DATE_OF_BIRTH");
			user.BIOGRAPHY = getString(Current, "BIOGRAPHY");
			user.WEBSITE = getString(Current, "WEBSITE");
			user.Specialty = getString(Current, "SPECIALTY");
			user.Specialty_Desc = getString(Current, "SPECIALTY_DESC");
			// College is filled from the MEDICAL_SCHOOL column, and Specialty and Specialty_Desc
			// come from SPECIALTY and SPECIALTY_DESC.
			user.College = getString(Current, "MEDICAL_SCHOOL");
			user.Graduation_Year = getString(Current, "GRADUATION_YEAR");
			user.MOBILE_PHONE = getString(Current, "MOBILE_PHONE");
			user.MAJOR_KEY = getString(Current, "MAJOR_KEY");
			user.INDUSTRY_DESC = getString(Current, "INDUSTRY_DESC");
			user.JOB_DESC = getString(Current, "JOB_DESC");
			user.BRANCH_CODE = getString(Current, "BRANCH_CODE");

			user.MEETING_PLACE = getString(Current, "MEETING_PLACE");
			user.MEETING_TIME = getString(Current, "MEETING_TIME");
			user.NO_MAG = getBoolean(Current, "NO_MAG");
			user.ON_WATCH = getBoolean(Current, "ON_WATCH");
			user.NEWS_BYTE = getBoolean(Current, "NEWS_BYTE");
			user.NO_CALENDAR = getBoolean(Current, "NO_CALENDAR");
			user.NO_LABELS = getBoolean(Current, "NO_LABELS");
			user.EXCLUDE_MBR_CARD = getBoolean(Current, "EXCLUDE_MBR_CARD");
			user.OPTOUT_BRANCH = getBoolean(Current, "OPTOUT_BRANCH");
			user.OPTIN_BRANCH = getBoolean(Current, "OPTIN_BRANCH");
			user.OPTOUT_LEG = getBoolean(Current, "OPTOUT_LEG");
			user.OPTIN_LEG = getBoolean(Current, "OPTIN_LEG");
			user.BRANCH = getString(Current, "BRANCH");
			user.SERVICE_STATUS = getString(Current, "SERVICE_STATUS");
			user.SERVICE_STATUS_CODE = getString(Current, "SERVICE_STATUS_CODE");
			user.BIO = getString(Current, "BIO");
			user.BRANCH_OF_SERVICE = getString(Current, "BRANCH_OF_SERVICE");
			user.BRANCH_CODE = getString(Current, "BRANCH_CODE");
			user.COMPANY_DESCRIPTION = getString(Current, "COMPANY_DESCRIPTION");
			user.PERSONAL_EMAIL = getString(Current, "PERSONAL_EMAIL");
			user.TOLL_FREE = getString(Current, "TOLL_FREE");
			user.INFORMAL = getString(Current, "INFORMAL");

			user.ACTIVIST_ROLES = getString(Current, "ACTIVIST_ROLES");
			user.SITE_ORGANISER = getString(Current, "SITE_ORGANISER");
			user.LOCAL_NUMBER = getString(Current, "LOCAL_NUMBER");
			user.POSITION = getString(Current, "POSITION");

			user.MOBILE_PHONE = getString(Current, "MOBILE_PHONE");
			user.GENDER = getString(Current, "GENDER");
			user.GENDER_DESC = getString(Current, "GENDER_DESC");

			user.BIRTH_DATE = getDate(Current, "BIRTH_DATE");
			user.DISPLAY_BIRTH_DATE = getDate(Current, "DISPLAY_BIRTH_DATE");
			user.SUFFIX = getString(Current, "SUFFIX");

			user.FUNCTIONAL_TITLE = getString(Current, "FUNCTIONAL_TITLE");
			user.FUNCTIONAL_TITLE = getString(Current, "FUNCTIONAL_TITLE");
			user.FUNCTIONAL_TITLE_DESC = getString(Current,
					"FUNCTIONAL_TITLE_DESC");
			user.YEAR_340BH = getDate(Current, "YEAR_340BH");
			user.BIRTH_DATE = getDate(Current, "BIRTH_DATE");
			user.GENDER = getString(Current, "GENDER");

			user.RACE = getString(Current, "RACE");
			user.ETHNICITY = getString(Current, "ETHNICITY");
			user.ETHNICITY_DESC = getString(Current, "ETHNICITY_DESC");
			user.SUPPRESS_MOBILE_PHONE = getBoolean(Current,
					"SUPPRESS_MOBILE_PHONE");
			user.BAR_NUMBER = getString(Current, "BAR_NUMBER");

			user.INDIVIDUAL_BIO = getString(Current, "INDIVIDUAL_BIO");
			user.MOBILE_PHONE = getString(Current, "MOBILE_PHONE");
			user.INDIVIDUAL_SEEKING = getString(Current, "INDIVIDUAL_SEEKING");
			user.TOLL_FREE = getString(Current, "TOLL_FREE");
			user.CLASSIFICATION = getString(Current, "CLASSIFICATION");
			user.SECTION_CODE = getString(Current, "SECTION_CODE");
			user.DISPLAY_RDO = getBoolean(Current, "DISPLAY_RDO");

			user.CELL_PHONE = getString(Current, "CELL_PHONE");

			user.WEBSITE = getString(Current, "WEBSITE");
			user.INDUSTRY_DESC = getString(Current, "INDUSTRY_DESC");
			user.JOB_DESC = getString(Current, "JOB_DESC");
			user.INDUSTRY_CODE = getString(Current, "INDUSTRY_CODE");
			user.JOB_CODE = getString(Current, "JOB_CODE");
			user.PREFIX_CODE = getString(Current, "PREFIX_CODE");
			user.PREFIX = getString(Current, "PREFIX");
			user.WEB_LOGIN = getString(Current, "WEB_LOGIN");
			user.INFORMAL = getString(Current, "INFORMAL");
			user.FIRM_PRACTICE_AREA_DESCRIPTION = getString(Current,
					"FIRM_PRACTICE_AREA_DESCRIPTION");
			user.MOBILE_PHONE = getString(Current, "MOBILE_PHONE");
			user.PRACTICE_AREAS = getString(Current, "PRACTICE_AREAS");
			user.FIRM_PRACTICE_AREAS = getString(Current, "FIRM_PRACTICE_AREAS");
			user.SPECIALITY = getString(Current, "SPECIALITY");

			user.PAPROGRAM = getString(Current, "PAPROGRAM");
			user.NRDS_NUMBER = getString(Current, "NRDS_NUMBER");
			user.DRE_LICENSE_NUMBER = getString(Current, "DRE_LICENSE_NUMBER");
			user.MEMBER_SUBSCRIPTION = getString(Current, "MEMBER_SUBSCRIPTION");
			user.ISA_CERT_NO = getString(Current, "ISA_CERT_NO");
			user.CTSP_NO = getString(Current, "CTSP_NO");

			user.POSITION_FUNCTION = getString(Current, "POSITION_FUNCTION");
			user.PRACTICE_AREA2 = getString(Current, "PRACTICE_AREA2");
			user.PRIMARY_RESP = getString(Current, "PRIMARY_RESP");
			user.POSITION_FUNCTION_DESC = getString(Current, "POSITION_FUNCTION_DESC");
			user.PRACTICE_AREA2_DESC = getString(Current, "PRACTICE_AREA2_DESC");
			user.PRIMARY_RESP_DESC = getString(Current, "PRIMARY_RESP_DESC");
			user.YEAR_INDUSTRY = getString(Current, "YEAR_INDUSTRY");

			// The BIRTH_DATE column is read here as raw text into BIRTH_DATE_AREMA, alongside the
			// date-typed BIRTH_DATE field filled earlier from the same column.
			user.BIRTH_DATE_AREMA = getString(Current, "BIRTH_DATE");
			user.UD_FIELD1 = getString(Current, "UD_FIELD1");
			user.UD_FIELD2 = getString(Current, "UD_FIELD2");
			user.UD_FIELD3 = getString(Current, "UD_FIELD3");
			user.UD_FIELD4 = getString(Current, "UD_FIELD4");
			user.UD_FIELD5 = getString(Current, "UD_FIELD5");

			user.PRONOUNS = getString(Current, "PRONOUNS");
			user.STATION_NUMBER = getString(Current, "STATION_NUMBER");
			user.CLUBS = getString(Current, "CLUBS");
			user.YEARS_IN_FIRE_SERVICE = getString(Current, "YEARS_IN_FIRE_SERVICE");
			user.HOBBIES = getString(Current, "HOBBIES");
			user.IS_MEMBER = getString(Current, "IS_MEMBER");
			// MY_CHAPTER_ITEMS is read as a boolean from the "1"/"0" text that setChapterFilter
			// writes.
			user.MY_CHAPTER_ITEMS = getBoolean(Current, "MY_CHAPTER_ITEMS");

			user.PRIM_CONTACT = getString(Current, "PRIM_CONTACT");
			user.TYPE_OF_FIRM = getString(Current, "TYPE_OF_FIRM");
			user.IS_HEAD_OFFICE = getBoolean(Current, "IS_HEAD_OFFICE");
			// The PRIM_CONTACT column is read twice, as text into PRIM_CONTACT and through
			// getBoolean into IS_PRIM_CONTACT.
			user.IS_PRIM_CONTACT = getBoolean(Current, "PRIM_CONTACT");


		} catch (Exception ex) {
		}
		return user;
	}

	/**
	 * Stores the flag as the text "true" or "false" in CONNECT_PROFILE on the current user's row.
	 * This differs from setChapterFilter, which writes "1" or "0".
	 */
	public void setConnectEnabled(boolean b) {
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("CONNECT_PROFILE", b ? "true" : "false");
			// This is the same ID-bound update as in Logout; when no row has the current user's
			// ID, nothing changes.
			DBtracker.update(tblTable, cValues, "ID=?",
					new String[] { String.valueOf(GetUserID()) });
			cValues.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Writes "1" or "0" into MY_CHAPTER_ITEMS on the current user's row, which CursorToObj later
	 * turns back into a boolean.
	 */
	public void setChapterFilter(boolean b) {
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("MY_CHAPTER_ITEMS", b ? "1" : "0");
			DBtracker.update(tblTable, cValues, "ID=?",
					new String[] { String.valueOf(GetUserID()) });
			cValues.clear();
		} catch (Exception e) {
			// Unlike the other writers, this method logs its failure. Prefixing "" makes a null
			// exception message log as the text "null" rather than failing.
			AndroidLog.e("UserInfoParser", "" + e.getMessage());
		}
	}
}
