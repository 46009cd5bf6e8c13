package com.ElneZa.MemberSuite.Events;

import java.util.Date;

/**
 * One block of the day view drawn by CalendarView: its time span, the column it sits in, the
 * pixel top margin and height it is drawn at, and its text and tag (a session code).
 */
public class WeekSets {
	public Date Start, End;
	public int index = 0, topMargin = 0, buttonHight = 0;
	public boolean isFree = false, isEnabled = true;
	public String Text = "";
	public Object Tag;
}
