/*
 * Holds one event session as a serializable record of public fields for scheduling, location,
 * pricing, polling, evaluation and badge flags. It also keeps a private list of nested
 * sub-sessions, reached through a getter and a setter. Most strings start null and a few start
 * empty, while primitives start at zero or false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class EventSessions  implements Serializable
{
	/**
	 * A fixed serial version keeps stored or passed instances readable after compatible changes to
	 * the field list.
	 */
	private static final long serialVersionUID = 1L;

	public String SESSION;
	public String TITLE="";
	public String STATUS;
	public String PARENT_SESSION;
	public String PARENT_TITLE;
	public String MAIN_SESSION_CODE;
	public String MAIN_TITLE;
	public String MEETING;
	public boolean MERGETO_SESSION;
	/**
	 * Dates are mutable and held by reference, so a caller who changes a Date read from here also
	 * changes this session's value.
	 */
	public Date BEGIN_DATE_TIME;
	public Date END_DATE_TIME;
	public Date BEGIN_DATE_TIME_GMT;
	public Date END_DATE_TIME_GMT;
	public String LOCATION;
	public String HEAD;
	public boolean isSubSessionAvailable;
	public String DESCRIPTION;
	public String TAGS;
	public String Notes ="";
	public boolean isEncrypted=false;
	public double QUANTITY;
	public double UNIT_PRICE;
	public String PRESENTATION_NAME;
	public int SESSION_EVALUATION;
	public String EXT_REG_ID="";
	public String ROOM_NUMBER="";
	public boolean CREATOR=false;
	public boolean REG_REQUIRED=false;
	public boolean REG_REQUIRED_SES=false;
	public boolean POLL_COMPLETED;
	public String POLL_URL;
	public boolean EVALUATION_COMPLETED;
	public String EVALUATION_URL;
	public boolean EVALUATION_ENABLED;
	public boolean CONFIGURABLE;
	public String QA_STATUS;
	public boolean COMPLIMENTARY;
	public int POLL_COUNT;
	public String LOCATION_URL;
	public String LAST_UPDATED;
	public int POLL_SURVEY_ID;
	public boolean HANDOUT_ICON;
	public String ABSTRACT="";
	public String VIRTUAL_URL_SOURCE;
	public String VIRTUAL_URL;
	public boolean IS_VIRTUAL;
	public String SOURCE;
	public boolean IS_DEFAULT;

	public String TRACK_COLOR;
	public String UD_FIELD1;
	public String UD_FIELD3;
	public String UD_FIELD8;
	public String FLOORPLAN_NUMBER;
	public boolean BADGE1;
	public boolean BADGE2;
	public boolean BADGE3;
	public boolean BADGE4;
	public boolean BADGE5;
	public boolean BADGE6;
	public boolean BADGE7;
	public boolean BADGE8;
	public boolean BADGE9;
	public boolean BADGE10;
	public boolean BADGE11;
	public boolean BADGE12;
	public boolean BADGE13;
	public boolean BADGE14;
	public boolean BADGE15;
	public boolean isLocalyCreated;

	/**
	 * Starts as an empty list, so the getter returns a non-null list unless a caller passes null
	 * to the setter.
	 */
	private  ArrayList<EventSubSessions> eventSubSessions=new ArrayList<EventSubSessions>();

/**
 * Stores the given list reference rather than a copy, so later edits to the caller's list show up
 * here.
 */
public void setEventSubSessions(ArrayList<EventSubSessions> eventSubSessions) {
	this.eventSubSessions = eventSubSessions;
}

public ArrayList<EventSubSessions> getEventSubSessions() {
	return eventSubSessions;
}

}
