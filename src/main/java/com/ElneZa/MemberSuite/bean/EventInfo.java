package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * An event of the events list with its display options (EventInfoParser).
 */
public class EventInfo {
    public String MEETING_CODE;
    public int Event_Type;
    public String TITLE;
    public String DESCRIPTION;
    public Date BEGIN_DATE;
    public Date END_DATE;
    public String ADDRESS_1;
    public String ADDRESS_2;
    public String CITY;
    public String STATE_PROVINCE;
    public String ZIP;
    public String COUNTRY;
    public String MEET_IMAGE;
    public String MEET_LOGO;
    public String MOBILE_OPTIONS;
    public String CATEGORY_TEXT;
    public String CATEGORY_IMAGE;
    public boolean CATEGORY_VISIBILITY;
    public boolean IS_DEFAULT;
    public boolean IS_REG;
    public String EXB_MAP;
    public String MEET_FILE1;
    public String MEET_FILE2;
    public String MEET_MAP;
    public String MEET_TAG;
    public String MEETING_URL;
    public String EVALUATION_URL;
    public boolean MY_SESSION_LOGIN;
    public Date REG_DATE;
    public boolean DISPLAY_SESSIONS;
    public boolean DISPLAY_SPEAKERS;
    public boolean DISPLAY_EXBS;
    public boolean DISPLAY_CONNECT;
    public String SORT_SPKRS;
    public String SORT_EXBS;
    public String SORT_ATTENDEES;
    public String SORT_TRACKS;
    public String EVENT_COLOR;
    public String FOOTER_COLOR;
    public String IMAGE_COLOR;
    public String FULL_BANNER_PORT;
    public String FULL_BANNER_LAND;
    public String FULL_BANNER_SQUARE;
    public int POLL_SURVEY_ID;

}
