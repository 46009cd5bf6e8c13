package com.ElneZa.MemberSuite.bean;

/**
 * An attendee of an event session, as AttendeesParser and AttendeesDB read it.
 */
public class Attendees {
    public String ID;
    public String FIRST_NAME;
    public String LAST_NAME;
    public String FULL_NAME;
    public String STATUS;
    public String CITY;
    public String STATE_PROVINCE;
    public boolean IS_CREATOR;
    public String COMPANY;
    public String EMAIL;
    public String PHONE;
    public String TITLE;

}
