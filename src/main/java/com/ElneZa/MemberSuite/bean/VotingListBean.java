/*
 * Holds one row of a survey list: the same fourteen question and timing fields as
 * VotingDetailBean, plus two paging values and a submitted flag, each behind its own getter and
 * setter. No setter checks or converts its input, so dates and counts stay as the strings given.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's structure. Adding or
 * removing a field or method changes it, and reading a stream written before such a change then
 * fails with InvalidClassException.
 */
public class VotingListBean implements Serializable{

	private  String SURVEY_ID	;
	private  boolean IS_ADMIN;
	
	private  boolean IS_PUBLISHED;		
	private  String TITLE;
	private  String START_DATE_GMT;
    private  String END_DATE_GMT;
	private  boolean IS_CLOSED;												
    private  boolean HAS_TIME_LIMIT;	
    private String QUESTION;
    private String QUESTION_ID; 
    /**
     * TIME_LIMIT_VALUE is a long, so it reads 0 until set, while TIME_LIMIT_UNIT reads null.
     */
    private long TIME_LIMIT_VALUE	;
    private String TIME_LIMIT_UNIT;
    private String LAST_DATE_OF_ANSWER_GMT	;
    private String QUESTION_NUM	;
    /**
     * TOTAL_COUNT and ROW_NUM are Strings rather than numbers, so callers parse them before any
     * arithmetic; Integer.parseInt on an unset null value throws NumberFormatException.
     */
    private String TOTAL_COUNT	;
    private String ROW_NUM	 ;
    /**
     * IS_SUBMITTED reads false until setIS_SUBMITTED is called; nothing in this class derives it
     * from the other fields.
     */
    private boolean IS_SUBMITTED; 
    
	public String getSURVEY_ID() {
		return SURVEY_ID;
	}
	public void setSURVEY_ID(String sURVEY_ID) {
		SURVEY_ID = sURVEY_ID;
	}
	
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getQUESTION() {
		return QUESTION;
	}
	public void setQUESTION(String qUESTION) {
		QUESTION = qUESTION;
	}
	public String getQUESTION_ID() {
		return QUESTION_ID;
	}
	public void setQUESTION_ID(String qUESTION_ID) {
		QUESTION_ID = qUESTION_ID;
	}
	public String getSTART_DATE_GMT() {
		return START_DATE_GMT;
	}
	public void setSTART_DATE_GMT(String sTART_DATE_GMT) {
		START_DATE_GMT = sTART_DATE_GMT;
	}
	public String getEND_DATE_GMT() {
		return END_DATE_GMT;
	}
	public void setEND_DATE_GMT(String eND_DATE_GMT) {
		END_DATE_GMT = eND_DATE_GMT;
	}
	public boolean isIS_ADMIN() {
		return IS_ADMIN;
	}
	public void setIS_ADMIN(boolean iS_ADMIN) {
		IS_ADMIN = iS_ADMIN;
	}
	public boolean isIS_PUBLISHED() {
		return IS_PUBLISHED;
	}
	public void setIS_PUBLISHED(boolean iS_PUBLISHED) {
		IS_PUBLISHED = iS_PUBLISHED;
	}
	public boolean isIS_CLOSED() {
		return IS_CLOSED;
	}
	public void setIS_CLOSED(boolean iS_CLOSED) {
		IS_CLOSED = iS_CLOSED;
	}
	public boolean isHAS_TIME_LIMIT() {
		return HAS_TIME_LIMIT;
	}
	public void setHAS_TIME_LIMIT(boolean hAS_TIME_LIMIT) {
		HAS_TIME_LIMIT = hAS_TIME_LIMIT;
	}
	public long getTIME_LIMIT_VALUE() {
		return TIME_LIMIT_VALUE;
	}
	public void setTIME_LIMIT_VALUE(long tIME_LIMIT_VALUE) {
		TIME_LIMIT_VALUE = tIME_LIMIT_VALUE;
	}
	public String getTIME_LIMIT_UNIT() {
		return TIME_LIMIT_UNIT;
	}
	public void setTIME_LIMIT_UNIT(String tIME_LIMIT_UNIT) {
		TIME_LIMIT_UNIT = tIME_LIMIT_UNIT;
	}
	public String getLAST_DATE_OF_ANSWER_GMT() {
		return LAST_DATE_OF_ANSWER_GMT;
	}
	public void setLAST_DATE_OF_ANSWER_GMT(String lAST_DATE_OF_ANSWER_GMT) {
		LAST_DATE_OF_ANSWER_GMT = lAST_DATE_OF_ANSWER_GMT;
	}
	public String getQUESTION_NUM() {
		return QUESTION_NUM;
	}
	public void setQUESTION_NUM(String qUESTION_NUM) {
		QUESTION_NUM = qUESTION_NUM;
	}
	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}
	public void setTOTAL_COUNT(String tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}
	public String getROW_NUM() {
		return ROW_NUM;
	}
	public void setROW_NUM(String rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}
	public boolean isIS_SUBMITTED() {
		return IS_SUBMITTED;
	}
	public void setIS_SUBMITTED(boolean iS_SUBMITTED) {
		IS_SUBMITTED = iS_SUBMITTED;
	}
	 
    
}
