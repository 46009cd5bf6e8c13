package com.ElneZa.MemberSuite.bean;

/**
 * The roles the member has in an event (EventConnectInfoDB).
 */
public class UserEventOptions {
    public boolean ATTENDEE;
    public boolean SPEAKER;
    public boolean EXHIBITOR;
    public boolean STAFF;

}
