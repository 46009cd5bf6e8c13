/*
 * Carries one feed-group row as a mutable record: each value sits in a private field behind a
 * get/set pair, and each pair only reads or overwrites its field, with no checks, defaults or
 * derived values. The paging values ROW_NUM, SUB_ROW_NUM and TOTAL_COUNT are held as text, while
 * TOTAL_POST and TOTAL_PARTICIPANTS are numeric, so callers must parse the text ones themselves.
 * Every field is a String or a primitive, so serializing an instance writes all of its values.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class FeedGroupInfo implements Serializable{
	/**
	 * This is a primitive flag, so it reads false until a setter runs; IS_PUBLIC behaves the same
	 * way.
	 */
	private boolean ALLOWED;
	private String ROW_NUM;
	private String TOTAL_COUNT;
	private int TOTAL_POST;
	private String SUB_ROW_NUM;
	private String PAGE_ID;
	private String TITLE;
	private String GROUP_ICON;
	private boolean IS_PUBLIC;
	private String COMMUNITY_KEY;
	private String SOURCE;
	private String DESCRIPTION;
	private String CREATED_ON;

	/**
	 * This text form of the participants is kept apart from TOTAL_PARTICIPANTS. Setting one never
	 * changes the other, so the two agree only if the caller sets both.
	 */
	private String PARTICIPANTS;
	private long TOTAL_PARTICIPANTS;
	public boolean isALLOWED() {
		return ALLOWED;
	}
	public void setALLOWED(boolean aLLOWED) {
		ALLOWED = aLLOWED;
	}
	public String getROW_NUM() {
		return ROW_NUM;
	}
	public void setROW_NUM(String rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}
	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}
	public void setTOTAL_COUNT(String tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}
	public int getTOTAL_POST() {
		return TOTAL_POST;
	}
	public void setTOTAL_POST(int tOTAL_POST) {
		TOTAL_POST = tOTAL_POST;
	}
	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}
	public void setSUB_ROW_NUM(String sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}
	public String getPAGE_ID() {
		return PAGE_ID;
	}
	public void setPAGE_ID(String pAGE_ID) {
		PAGE_ID = pAGE_ID;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getGROUP_ICON() {
		return GROUP_ICON;
	}
	public void setGROUP_ICON(String gROUP_ICON) {
		GROUP_ICON = gROUP_ICON;
	}
	public boolean is_PUBLIC() {
		return IS_PUBLIC;
	}
	public void setPUBLIC(boolean iS_PUBLIC) {
		IS_PUBLIC = iS_PUBLIC;
	}
	public String getCOMMUNITY_KEY() {
		return COMMUNITY_KEY;
	}
	public void setCOMMUNITY_KEY(String cOMMUNITY_KEY) {
		COMMUNITY_KEY = cOMMUNITY_KEY;
	}
	public String getSOURCE() {
		return SOURCE;
	}
	public void setSOURCE(String sOURCE) {
		SOURCE = sOURCE;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getCREATED_ON() {
		return CREATED_ON;
	}
	public void setCREATED_ON(String cREATED_ON) {
		CREATED_ON = cREATED_ON;
	}
	
	public String getPARTICIPANTS() {
		return PARTICIPANTS;
	}
	public void setPARTICIPANTS(String pARTICIPANTS) {
		PARTICIPANTS = pARTICIPANTS;
	}
	public long getTOTAL_PARTICIPANTS() {
		return TOTAL_PARTICIPANTS;
	}
	public void setTOTAL_PARTICIPANTS(long tOTAL_PARTICIPANTS) {
		TOTAL_PARTICIPANTS = tOTAL_PARTICIPANTS;
	}
}
