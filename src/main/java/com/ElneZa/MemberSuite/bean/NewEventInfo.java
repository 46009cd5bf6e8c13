/*
 * Holds one event's data as a mutable, serializable record made only of public fields with no
 * methods, so callers fill and read it directly. Every field left unset keeps its Java default:
 * null for String and Date, false for boolean, and 0 for int and double. Nothing here validates,
 * converts or links fields. Related values, such as the begin and end dates in local and GMT form
 * or IS_LIVE and IS_PAST, hold only what the producer wrote.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class NewEventInfo implements Serializable{

    /**
     * Fixed at 1L, so Java serialization keeps reading earlier serialized instances after fields
     * are added or removed. Fields missing from the stream come back with their defaults.
     */
    private static final long serialVersionUID = 1L;

    // EVENT_DETAILS
    public String ENCRYPTION_KEY;
    public String MEETING_CODE;
    public boolean IS_INVITEE;
    public String PAYMENT_MERCHANT_NAME;
    public String PAYMENT_ACCOUNT_ID;
    public String PAYMENT_ACCOUNT_NO;
    public String PAYMENT_TRANSACTION_MODE;
    public String PAYMENT_SECRETE_KEY;
    public String EVENT_APP_URL_ANDROID;
    public String TAGS;
    public boolean FEED_PAGE_ALLOWED;
    public String FEED_PAGE_ID;
    public boolean OPT_OUT_LIST;
    public boolean POLL_COMPLETED;
    public String DISPLAY_TITLE_IN_LISTING;


    // EVENT_PARAMS
    public String CITY;
    public String MEETING_URL;
    public String TITLE;
    public String STATE_PROVINCE;
    public String ADDRESS_3;
    public String ADDRESS_2;
    public String MEET_TAG;
    public String ADDRESS_1;
    public String ZIP;
    public String ROUND_TABLE_NAME;
    public String TIME_ZONE_ABBR;
    public String MEET_TYPE;
    public String COUNTRY;
    //CONT_DETAILS
    public String EMAIL;
    public String WEBSITE;
    public String PHONE;

    public String DESCRIPTION;
    public String SHORT_DESCRIPTION;
    public String POST_ID;

    //UD FIELDS
    public String UD_FIELD1;
    public String UD_FIELD2;
    public String UD_FIELD3;
    /**
     * Date fields keep the assigned reference, so if a caller later changes that Date object, the
     * value held here changes too.
     */
    public Date REG_DATE;

    public String MEET_MAP;
    public String MEET_IMAGE;
    public String MEET_LOGO;        //Logo
    public String DASHBOARD_STYLE;
    public String FEED_SOURCE;

    public Date END_DATE;
    public Date END_DATE_GMT;
    public Date BEGIN_DATE;
    public Date BEGIN_DATE_GMT;
    public String EVENT_EVAL_URL;
    public double UD_FIELD9;
    public double UD_FIELD10;
    public String UD_FIELD4;
    public String UD_FIELD5;
    public boolean UD_FIELD6;
    public boolean UD_FIELD7;
    public boolean UD_FIELD8;
    public String EVALUATION_URL;

    public int UTC_OFFSET_MINUTE;
    public boolean REG_ENABLED;
    public String LATITUDE;
    public String LONGITUDE;
    public boolean IS_LIVE;
    public boolean IS_PAST;
    public boolean IS_VIRTUAL;
    public boolean IS_PINNED;
    public boolean ALLOW_PURCHASE;
    public String FULL_BANNER_LAND;
    public String FULL_BANNER_PORT;
    public String SORT_EXBS;
    public int POLL_SURVEY_ID;
    public boolean MY_SESSION_LOGIN;
    public boolean IS_REG;

    public boolean IS_REG_ALLOWED;
    public boolean FEATURED_EVENT;


}
