/*
 * Holds one survey question with its timing, state flags and answer data as private fields, each
 * with one getter and one setter. Boolean getters use the is prefix, so isIS_ADMIN and setIS_ADMIN
 * form the bean property IS_ADMIN. No setter checks its input or relates one field to another, and
 * the dates stay as the raw strings given.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Shares its first fourteen fields with VotingListBean, but neither class extends the other, so
 * moving data between them takes one getter and setter call per field. Unlike that class it does
 * not implement Serializable.
 */
public class VotingDetailBean {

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
     * TIME_LIMIT_VALUE, TIME_LIMIT_UNIT and HAS_TIME_LIMIT are independent. A value of 0, a null
     * unit and a false flag are simply the defaults, and no setter keeps the three consistent.
     */
    private long TIME_LIMIT_VALUE	;
    private String TIME_LIMIT_UNIT;
    private String LAST_DATE_OF_ANSWER_GMT	;
    private String QUESTION_NUM;
    private String ANSWER; 
    /**
     * CHOICE_IDS and CHOICE_VALUES are each one String; this class neither splits them nor pairs
     * an id with a value.
     */
    private String CHOICE_IDS; 
    private String CHOICE_VALUES; 
    /**
     * CAN_ANSWER is stored, not computed; it does not depend on IS_CLOSED, the dates or the time
     * limit, and it reads false until set.
     */
    private boolean CAN_ANSWER; 
    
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
	public String getSTART_DATE_GMT() {
		return START_DATE_GMT;
	}
	public void setSTART_DATE_GMT(String sTART_DATE_GMT) {
		START_DATE_GMT = sTART_DATE_GMT;
	}
	public String getQUESTION_NUM() {
		return QUESTION_NUM;
	}
	public void setQUESTION_NUM(String qUESTION_NUM) {
		QUESTION_NUM = qUESTION_NUM;
	}
	public String getQUESTION_ID() {
		return QUESTION_ID;
	}
	public void setQUESTION_ID(String qUESTION_ID) {
		QUESTION_ID = qUESTION_ID;
	}
	public String getEND_DATE_GMT() {
		return END_DATE_GMT;
	}
	public void setEND_DATE_GMT(String eND_DATE_GMT) {
		END_DATE_GMT = eND_DATE_GMT;
	}
	public String getQUESTION() {
		return QUESTION;
	}
	public void setQUESTION(String qUESTION) {
		QUESTION = qUESTION;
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
	public String getANSWER() {
		return ANSWER;
	}
	public void setANSWER(String aNSWER) {
		ANSWER = aNSWER;
	}
	
	public String getCHOICE_IDS() {
		return CHOICE_IDS;
	}
	public void setCHOICE_IDS(String cHOICE_IDS) {
		CHOICE_IDS = cHOICE_IDS;
	}
	public String getCHOICE_VALUES() {
		return CHOICE_VALUES;
	}
	public void setCHOICE_VALUES(String cHOICE_VALUES) {
		CHOICE_VALUES = cHOICE_VALUES;
	}
	public boolean isCAN_ANSWER() {
		return CAN_ANSWER;
	}
	public void setCAN_ANSWER(boolean cAN_ANSWER) {
		CAN_ANSWER = cAN_ANSWER;
	}
	
}
