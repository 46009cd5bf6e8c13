package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * An event with its location, as LocEventInfoParser reads it.
 */
public class LocEventInfo {
    public String MEETING;
    public String TITLE;
    public String MEET_SOURCE;
    public String MOBILE_OPTIONS;
    public Date BEGIN_DATE;
    public Date END_DATE;
    public String ADDRESS_1;
    public String ADDRESS_2;
    public String ADDRESS_3;
    public String CITY;
    public String STATE_PROVINCE;
    public String ZIP;
    public String COUNTRY;
    public String MEETING_URL;
    public String LATITUDE;
    public String LONGITUDE;
    public boolean MY_SESSION_LOGIN;
    public String UD_FIELD1;
    public String UD_FIELD2;
    public String UD_FIELD3;
    public String UD_FIELD4;
    public String UD_FIELD5;
    public String UD_FIELD6;
    public String UD_FIELD7;
    public String UD_FIELD8;
    public String UD_FIELD9;
    public String UD_FIELD10;
    public String DESCRIPTION;
    public String MEET_IMAGE;
    public String EVENT_APP_URL_ANDROID;

}
