/*
 * Carries one resource-library row as a mutable record with plain get/set pairs. Unlike the text
 * paging fields in the other beans, ROW_NUM, SUB_ROW_NUM and TOTAL_COUNT are int here, and
 * CREATED_ON is a java.util.Date.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class HLResCategoryBean {
	
	 private boolean IS_COMMUNITY_RELATED;
	private String LIBRARY_NAME;
	private String LIBRARY_DESCRIPTION;
	private String LIBRARY_KEY;
	private int LIBRARY_ENTRY_COUNT;
	private Date CREATED_ON;
	
	private int ROW_NUM;
	public int getROW_NUM() {
		return ROW_NUM;
	}
	public void setROW_NUM(int rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}
	public int getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}
	public void setSUB_ROW_NUM(int sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}
	public int getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}
	public void setTOTAL_COUNT(int tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}
	/**
	 * Like every int field here, these default to 0 until set, so an unset count reads as zero
	 * rather than as missing.
	 */
	private int SUB_ROW_NUM;
    private int TOTAL_COUNT;
    
	public String getLIBRARY_KEY() {
		return LIBRARY_KEY;
	}
	public void setLIBRARY_KEY(String lIBRARY_KEY) {
		LIBRARY_KEY = lIBRARY_KEY;
	}
	public String getLIBRARY_NAME() {
		return LIBRARY_NAME;
	}
	public void setLIBRARY_NAME(String lIBRARY_NAME) {
		LIBRARY_NAME = lIBRARY_NAME;
	}
	public String getLIBRARY_DESCRIPTION() {
		return LIBRARY_DESCRIPTION;
	}
	public void setLIBRARY_DESCRIPTION(String lIBRARY_DESCRIPTION) {
		LIBRARY_DESCRIPTION = lIBRARY_DESCRIPTION;
	}
	public int getLIBRARY_ENTRY_COUNT() {
		return LIBRARY_ENTRY_COUNT;
	}
	public void setLIBRARY_ENTRY_COUNT(int lIBRARY_ENTRY_COUNT) {
		LIBRARY_ENTRY_COUNT = lIBRARY_ENTRY_COUNT;
	}
	public boolean isIS_COMMUNITY_RELATED() {
		return IS_COMMUNITY_RELATED;
	}
	public void setIS_COMMUNITY_RELATED(boolean iS_COMMUNITY_RELATED) {
		IS_COMMUNITY_RELATED = iS_COMMUNITY_RELATED;
	}
	/**
	 * Returns the stored Date object itself, not a copy, and the setter stores the reference it is
	 * given. Calling setTime on either object therefore changes this bean's CREATED_ON.
	 */
	public Date getCREATED_ON() {
		return CREATED_ON;
	}
	public void setCREATED_ON(Date cREATED_ON) {
		CREATED_ON = cREATED_ON;
	}
	
}
