/*
 * Holds one handout entry as a plain record of public fields with no accessors or logic, so
 * callers read and write the values directly.
 */
package com.ElneZa.MemberSuite.bean;

public class Handout {

	public String HANDOUT_ID;
	public String TITLE;
	public String HANDOUT_TYPE;
	public String DISPLAY_DATE_TIME;
	public String END_DATE_TIME;
	public String SESSION_OR_EXB;
	public String LAST_UPDATED;
	public String HANDOUT;
	public boolean REG_REQUIRED_SES;
	public boolean DOWNLOADED;
	public boolean REG_REQUIRED;
	public boolean ADDL_SECURITY;
}
