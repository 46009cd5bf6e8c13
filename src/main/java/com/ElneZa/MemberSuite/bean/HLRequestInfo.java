/*
 * Carries one friend-request row as a mutable record with plain get/set pairs and no validation.
 * Unlike several beans beside it, it does not implement Serializable.
 */
package com.ElneZa.MemberSuite.bean;

public class HLRequestInfo {
	private String SUB_ROW_NUM;
	private String TOTAL_COUNT;
	private String ROW_NUM;
	
	private String FRIEND_REQUEST_RECORD_KEY;
	private String FULL_NAME;
	private String PICTURE;
	private String RECEIVERID;
	private String SENDERID;
	/**
	 * The timestamp is kept as text and is not parsed.
	 */
	private String LAST_UPDATED;
	/**
	 * This flag is not derived from SENDERID or RECEIVERID. It stays false until setSender is
	 * called, so the caller must set it to match the ids.
	 */
	private boolean isSender;
	
	/**
	 * Because the accessors are named isSender and setSender, bean introspection exposes this flag
	 * as the property sender.
	 */
	public boolean isSender() {
		return isSender;
	}
	public void setSender(boolean isSender) {
		this.isSender = isSender;
	}
	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}
	public void setTOTAL_COUNT(String tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}
	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}
	public void setSUB_ROW_NUM(String sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}
	public String getROW_NUM() {
		return ROW_NUM;
	}
	public void setROW_NUM(String rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}
	public String getFRIEND_REQUEST_RECORD_KEY() {
		return FRIEND_REQUEST_RECORD_KEY;
	}
	public void setFRIEND_REQUEST_RECORD_KEY(String fRIEND_REQUEST_RECORD_KEY) {
		FRIEND_REQUEST_RECORD_KEY = fRIEND_REQUEST_RECORD_KEY;
	}
	public String getFULL_NAME() {
		return FULL_NAME;
	}
	public void setFULL_NAME(String fULL_NAME) {
		FULL_NAME = fULL_NAME;
	}
	public String getPICTURE() {
		return PICTURE;
	}
	public void setPICTURE(String pICTURE) {
		PICTURE = pICTURE;
	}
	public String getRECEIVERID() {
		return RECEIVERID;
	}
	public void setRECEIVERID(String rECEIVERID) {
		RECEIVERID = rECEIVERID;
	}
	public String getSENDERID() {
		return SENDERID;
	}
	public void setSENDERID(String sENDERID) {
		SENDERID = sENDERID;
	}
	public String getLAST_UPDATED() {
		return LAST_UPDATED;
	}
	public void setLAST_UPDATED(String lAST_UPDATED) {
		LAST_UPDATED = lAST_UPDATED;
	}
}
