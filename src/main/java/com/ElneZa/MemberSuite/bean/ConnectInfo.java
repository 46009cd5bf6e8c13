package com.ElneZa.MemberSuite.bean;

/**
 * The member's own Connect profile and privacy choices (ConnectInfoDB).
 */
public class ConnectInfo {
    public String ID;
    public String STATUS;
    public String FIRST_NAME;
    public String MIDDLE_NAME;
    public String LAST_NAME;
    public String CONNECT_NAME;
    public String EMAIL;
    public String PHONE_NUM;
    public String LINKEDIN_ID;
    public String STATE_PROVINCE;
    public String UD_FIELD1;
    public String PICTURE;
    public String INTERESTS;
    public boolean LIST_IN_ATTENDEE;
    public boolean SUPPRESS_PHONE;
    public boolean ATTENDEE_CONNECT;
    public boolean EXHIBITORS_CONNECT;
    public boolean LIST_IN_MBR_DIRECTORY;
    public boolean ALLOW_MBRS_TO_CONNECT;
    public String PROFILE_DESCRIPTION;

}
