/*
 * Holds one sub-session as a serializable record of public fields, a few with accessors. It also
 * keeps its own list of nested sub-sessions of the same type, which allows a tree of any depth.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class EventSubSessions  implements Serializable {

	public String SESSION;
	public String SUBSESSION;
	public String TITLE;
	public String ABSTRACT;
	public String DESCRIPTION;
	public Date BEGIN_DATE_TIME;
	public Date END_DATE_TIME;
	/**
	 * A boxed Double, so it starts null, and unboxing it without a check throws
	 * NullPointerException.
	 */
	public Double UD_FIELD4;
	public boolean isSubSessionAvailable;
	public String LOCATION_URL;
	public String MOBILE_OPTIONS;
	public String LOCATION;
	public String STATUS = "";
	public String MEETING;
	public String FLOORMAP_NUMBER;

	public String getSession() {
		return SESSION;
	}

	public void setSession(String session) {
		this.SESSION = session;
	}

	public String getSubSession() {
		return SUBSESSION;
	}

	public void setSubSession(String subSession) {
		this.SUBSESSION = subSession;
	}

	public String getTitle() {
		return TITLE;
	}

	public void setTitle(String title) {
		this.TITLE = title;
	}

	public String getLOCATION_URL() {
		return LOCATION_URL;
	}

	public void setLOCATION_URL(String LOCATION_URL) {
		this.LOCATION_URL = LOCATION_URL;
	}

	/**
	 * Starts empty; the setter stores the caller's list itself, not a copy.
	 */
	private ArrayList<EventSubSessions> eventSubSessions=new ArrayList<EventSubSessions>();

	public void setEventSubSessions(ArrayList<EventSubSessions> eventSubSessions) {
		this.eventSubSessions = eventSubSessions;
	}

	public ArrayList<EventSubSessions> getEventSubSessions() {
		return eventSubSessions;
	}
}
