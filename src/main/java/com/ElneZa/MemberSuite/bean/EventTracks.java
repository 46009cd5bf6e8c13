/*
 * Holds five track strings as public fields, each empty by default.
 */
package com.ElneZa.MemberSuite.bean;

public class EventTracks
{
	public String TRACK_ID="";
	public String SESSION="";
	public String TRACK_TITLE="";
	public String SORT="";
	public String TRACK_COLOR="";
}
