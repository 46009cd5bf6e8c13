/*
 * Holds one member record as a flat set of public fields with no methods, so any code that has the
 * object reads and writes each value directly. Nothing checks or relates the values, and each
 * field keeps whatever was last assigned. String fields other than ID and LAST_NAME start as null,
 * primitive flags and numbers start as false or zero, and Date fields start as null.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * With no getters or setters, java.beans.Introspector finds none of these values as bean
 * properties; only code that reaches the public fields directly, such as reflection over fields,
 * sees them.
 */
public class UserInfo implements Serializable {
	/**
	 * Fixing the UID at 1 keeps serialized forms readable after compatible changes such as adding
	 * a field, which then reads back as its default, for example null for a new String.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty string rather than null, so calling a String method on a fresh instance's
	 * ID does not throw, but an unset ID looks the same as one set to empty.
	 */
	public String ID = "";
	
	public String NRDS_NUMBER;
	public String SUFFIX;
	public String LOGIN_USER_ID;
	public String FIRM_PRACTICE_AREA;
	public String FIRM_PI;
	public String FIRM_PI_DESC;
	public String FIRM_PI_DEFENSE;
	public String FIRM_PI_DEFENSE_DESC;
	public String FRIEND_REQUEST_RECORD_KEY;

	public String PRIMARY_RESP;
	public String PRIMARY_RESP_DESC;
	public boolean cSUPPRESS_EMAIL;
	public boolean IS_MYCONTACT;
	public String ENID;
	public String SITE_ORGANISER;
	public String SECTION_CODE;
	public String MESSAGE;
	public String FIRST_NAME;
	
	
	
	public String DEFENSE;
	public String DEFENSE_DESC  ;

	public String ISA_CERT_NO	;
	public String CTSP_NO		;
	public String PREFIX		;
	/**
	 * JOINDATE is a String kept apart from the Date JOIN_DATE below; neither is derived from the
	 * other.
	 */
	public String JOINDATE		;
	public String DISPLAY_CERTIFICATES	;

	public String MIDDLE_NAME;
	/**
	 * Like ID, this starts as an empty string; these two are the only String fields given a
	 * starting value.
	 */
	public String LAST_NAME = "";
	public String CO_ID		;
	public String TITLE		;
	public String DESIGNATION;
	/**
	 * Date objects are mutable and are held by reference here, so changing a Date after assigning
	 * it also changes this record's value.
	 */
	public Date JOIN_DATE		;
	public Date PAID_THRU		;
	/**
	 * DATE_OF_BIRTH, DISPLAY_BIRTH_DATE and BIRTH_DATE are three separate Date fields, and
	 * BIRTH_DATE_AREMA is a String; no value is copied from one to another.
	 */
	public Date DATE_OF_BIRTH;
	
	public Date DISPLAY_BIRTH_DATE;
	
	public Date GRAD_DATE;
	
	public Date LAST_UPDATED;
	
	public String JOB_CODE		;
	public String STATUS		;
	public String CLASSIFICATION;
	public String BILLING_CYCLE	;
	public String STATION_NUMBER;
	public String BRANCH		;
	public String COMPANY		;
	public String ADDRESS_1		;
	public String ADDRESS_2		;
	public String ADDRESS_3		;
	public String CITY			;
	public String COUNTRY		;
	public String PRONOUNS		;
	public String RACE		;
	public String RACE_DESC		;
	public String ETHNICITY		;
	public String CATEGORY		;
	public String INDIVIDUAL_SEEKING;

	public String PRIMARY_SPEC;
	public String SUBSPECIALTY;
	
	public String STATE_NAME	;
	public String STATE_PROVINCE;
	public String PARTY			;
	public String POLITICAL_PARTY_AFFILIATION;
	public String POLITICAL_PARTY_AFFILIATION_DESC;
	
	public String FUNCTIONAL_TITLE;
	public String FIRM_SIZE		;
	public String PERCENTAGE	;
	public String PRACTICE_AREAS;
	public String FIRM_OVERVIEW	;
	public String Graduation_Year;
	public String LAWYER_FIRM_SIZE_IND	;
	
	public String TOLL_FREE		;
	public String ZIP			;
	public String PREFIX_CODE	;
	public String HOME_PHONE	;
	public String WORK_PHONE	;
	public String MOBILE_PHONE	;
	public String FAX			;
	public String EMAIL			;
	public String PERSONAL_EMAIL;
	public String Specialty;
	public String LAW_SCHOOL;
	
	public String REGION		;
	public String MEMBER_CODE	;
	public String SUBCLASS_DESC ;
	public String POSITION		;
	public String POSITION_FUNCTION;
	public String PRACTICE_AREA ;
	public String LIST_LINE_2	;
	public String LIST_LINE_3	;
	public String Specialty_Desc;
	public String LAW_SCHOOL_DESC;
	public String INDUSTRY_CODE	;
	public String FUNCTIONAL_TITLE_DESC;
	public String PERCENTAGE_DESC;
	public String FIRM_SIZE_DESC;
	public String LAWYER_FIRM_SIZE_IND_DESC;
	
	public String FIRM_PRACTICE_AREA_DESCRIPTION;
	
	public String PRACTICE_AREAS_DESC;

	public String JOB_DESC;
	public String INDUSTRY_DESC;
	public String SERVICE_STATUS_CODE	;
	public String SERVICE_STATUS	;
	public String STATUS_DESC	;
	public String COMPANY_DESCRIPTION;
	public String COUNTRY_DESC	;

	/**
	 * A primitive double, so an unset DISTANCE reads as 0.0, the same as a real zero.
	 */
	public double DISTANCE;

	public String HOBBIES;

	public String PRACTICE_AREA2;
	public String PRACTICE_AREA2_DESC;

	public String PRACTICE_AREA_DESCRIPTION;
	
	
	public String PROF_MBRSHPS;
	public String PROF_MBRSHPS_DESC;
	public String POSITION_FUNCTION_DESC;
	
	
	public String BAR_NUMBER	;
	public String JURISDICTION	;
	
	/**
	 * These paging values are Strings, so callers parse them before arithmetic; Integer.parseInt
	 * on an unset null value throws NumberFormatException, and on "25" returns 25.
	 */
	public String TOTAL_COUNT;
	public String ROW_NUM;
	public String SUB_ROW_NUM;
	public String TOTAL_PAGE;
	
	public Date FL_BAR_DATE;
	public String FL_BAR_ID		;
	public String College	;
	


	public String MEMBER_SUBSCRIPTION;
	
	public Date BIRTH_DATE;
	
	public String CELL_PHONE	;
	public String ROLE ;
	public String ROLE_DESC;
	

	public String CONTACT_PHONE;
	public String PRIM_CONTACT;
	public boolean IS_PRIM_CONTACT;

	public boolean IS_COMPANY_RECORD;
	
	public String GENDER	;
	public String GENDER_DESC	;
	public String FULL_ADDRESS;
	public String FULL_NAME;
	
	
	public boolean JOIN_RENEW_ENABLED	;
	public String JOIN_URL  ;
	public String RENEW_URL;
	public String MEMBER_TYPE;
	
	public boolean IS_ENCRYPTED;
	public String LOCAL_NUMBER;
	
	public String YEAR_INDUSTRY;
	public String YEARS_IN_FIRE_SERVICE;
	
	public Date YEAR_340BH;
	
	public String PRACTICE_GROUP_APPROVAL;
	public String PRACTICE_GROUP_APPROVAL_DESCRIPTION;
	public String PRACTICE_GROUPS;
	public String PRACTICE_GROUPS_DESCRIPTION;
	public String SPECIALTY_DESCRIPTION;
	/**
	 * LATITUDE and LONGITUDE each default to 0.0, so an unset pair reads the same as the point at
	 * zero latitude and zero longitude.
	 */
	public double LATITUDE;
	public double LONGITUDE;
	public String MAP_PINS;
	
	public String AWARDS;
	public String BIO;
	public String BIOGRAPHY;
	
	
	public String PARTY_DESC;
	public String ETHNICITY_DESC;
	public String BRANCH_CODE;
	public String BRANCH_OF_SERVICE;
	public String DRE_LICENSE_NUMBER;
	public String DISPLAY_NAME;
	
	public String SENDERID;
	public String RECEIVERID;
	public String SENT_DATE;
	public String REQUEST_STATUS;
	
	public int CATEGORY_NO;
	public String CATEGORY_TEXT;
	public String REQUEST_DATE_GMT;
	
	public String INFORMAL;
	
	public String SPECIALITY;
	
	public String cUD_FIELD1;
	
	public int CONNECT_ID;
	public int CONNECT_ICON_COLOR;
	public String cCONNECT_NAME;
	public String cLINKEDIN_ID;
	public String cINTERESTS;
	public String cPICTURE;
	public String cPROFILE_DESCRIPTION;
	public boolean cCONNECT_THRO_REQUEST;
	public boolean cOPT_OUT;
	public int SECURITY;
	public int SECURITY_LEVEL;
	
	public String CHAPTER;
	public String CLUBS;
	public String COMMITTEES;
	
	public String YOUTUBE;
	
	public String TWITTER;
	public String ACTIVIST_ROLES;
	
	public String MEMBERFIRM_PROFILE;
	
	public String UD_FIELD1;
	public String UD_FIELD2;
	public String UD_FIELD3;
	public String UD_FIELD4;
	public String UD_FIELD5;
	public String WEBSITE;
	
	public String USERID;

	
	public String MEETING_PLACE;
	public String MEETING_TIME;
	public String WEB_LOGIN;
	
	public String FACEBOOK;
	public String LINKEDIN;
	

	public String BIRTH_DATE_AREMA;
	
	public String FIRM_PRACTICE_AREAS;
	
	public String QR_TEXT;

	public String MAJOR_KEY;
	
	public String DISPLAY_PIN;
	public String PAPROGRAM;
	
	
	public boolean NO_MAG;
	public boolean IS_STAFF;
	public boolean EXCLUDE_MBR_CARD;
	public boolean DISPLAY_REINSTATE;
	public boolean DISPLAY_JOIN;
	public boolean ALLOW_MEMBERSHIP_PURCHASE;
	public boolean DIRECTORY_ENABLED;
	public boolean DISPLAY_RENEW;
	public boolean DISPLAY_MBRCARD;
	public boolean SUPPRESS_ADDRESS1;
	public boolean SUPPRESS_ADDRESS2;
	public boolean SUPPRESS_ADDRESS3;
	public boolean SUPPRESS_HOME_PHONE;
	public boolean SUPPRESS_WORK_PHONE;
	public boolean SUPPRESS_MOBILE_PHONE;
	/**
	 * IS_MEMBER is a String, unlike the boolean flags around it, so it starts as null and can hold
	 * any text.
	 */
	public String IS_MEMBER;
	public boolean DISPLAY_MBRCARD2;
	public boolean DISPLAY_MBRCARD3;
	public boolean DISPLAY_MBRCARD4	;
	public boolean DISPLAY_MBRCARD5;
	public boolean IS_SHOW_INITIAL_CHARACTER_NAME;
	public String INITIAL_CHARACTER_NAME;
	/**
	 * DISPLAY_RDO is the wrapper Boolean, so it has three states: null until set, then true or
	 * false. Unboxing it in a condition while it is null throws NullPointerException.
	 */
	public Boolean DISPLAY_RDO;
	public boolean IS_ADMIN;	
	public boolean IS_HEAD_OFFICE;	
	public boolean IS_DELETE_REQUESTED;
	public boolean IS_SPEAKER;

	public boolean IS_TRIAL_EXPIRED;
	public boolean ON_WATCH;
	public boolean CDO_NOT_DISTURB;
	
	public boolean OPTIN_BRANCH;
	public boolean OPTIN_LEG;
	public boolean OPTOUT_BRANCH;
	public boolean OPTOUT_LEG;
	
	public boolean NO_CALENDAR;
	public boolean NO_LABELS;
	public boolean NEWS_BYTE;
	public boolean MY_CHAPTER_ITEMS;

	public String INDIVIDUAL_BIO;
	
	
	
	public String TYPE_OF_FIRM;
	
}
