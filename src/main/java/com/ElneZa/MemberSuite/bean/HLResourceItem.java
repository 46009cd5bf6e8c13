/*
 * Holds one resource entry as a plain mutable data object: document and library keys, descriptive
 * text, the uploading user's details, usage counts, paging numbers and a favorite flag. Every
 * field is private and reached through its own getter and setter pair. These accessors store and
 * return the value as given, with no checks or conversion, so nothing is shared between instances
 * and calls may come in any order.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class HLResourceItem {
	/**
	 * String fields default to null, so any key or text that is never set reads back as null
	 * rather than as an empty string.
	 */
	private String LIBRARY_KEY;
	private String DOCUMENT_KEY;
	private String DOCUMENT_TITLE;
	private String DOCUMENT_DESCRIPTION;
	private String LIBRARY_TYPE;
	private String ATTACHMENT;
	private String ATTACHMENT_TYPE;
	private String IMAGE_THUMBNAIL_PATH;
	private String USER_ID;
	private String USER_NAME;
	private String USER_PICTURE;
	private String COMPANY;
	private String TITLE;
	/**
	 * The int counts start at 0 when never set, so an unset count cannot be told apart from a real
	 * zero.
	 */
	private int ATTACHMENT_COUNT;
	private int VIEW_COUNT;
	private int DOWNLOAD_COUNT;
	/**
	 * ROW_NUM and TOTAL_COUNT are int while SUB_ROW_NUM is a String, so code that compares or
	 * computes with the row numbers must convert SUB_ROW_NUM itself.
	 */
	private int ROW_NUM;	
	private String SUB_ROW_NUM;
	private int TOTAL_COUNT;
	/**
	 * CREATED_ON is null until set, and getCREATED_ON returns the same Date object that was
	 * stored, so changing it through the returned reference changes this item too.
	 */
	private Date CREATED_ON;
	private String PARENT_DOCUMENT_KEY;
	/**
	 * IS_FAVORITES defaults to false, and its getter takes the is prefix used for booleans, giving
	 * the name isIS_FAVORITES.
	 */
	private boolean IS_FAVORITES;
	
	public int getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}
	
	public void setTOTAL_COUNT(int tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}
	
	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}
	
	public void setSUB_ROW_NUM(String sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}
	
	public int getROW_NUM() {
		return ROW_NUM;
	}
	
	public void setROW_NUM(int rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}
	
	public String getDOCUMENT_KEY() {
		return DOCUMENT_KEY;
	}
	
	public void setDOCUMENT_KEY(String dOCUMENT_KEY) {
		DOCUMENT_KEY = dOCUMENT_KEY;
	}
	
	public String getLIBRARY_KEY() {
		return LIBRARY_KEY;
	}
	
	public void setLIBRARY_KEY(String lIBRARY_KEY) {
		LIBRARY_KEY = lIBRARY_KEY;
	}
	
	public String getDOCUMENT_TITLE() {
		return DOCUMENT_TITLE;
	}
	
	public void setDOCUMENT_TITLE(String dOCUMENT_TITLE) {
		DOCUMENT_TITLE = dOCUMENT_TITLE;
	}
	
	public String getDOCUMENT_DESCRIPTION() {
		return DOCUMENT_DESCRIPTION;
	}
	
	public void setDOCUMENT_DESCRIPTION(String dOCUMENT_DESCRIPTION) {
		DOCUMENT_DESCRIPTION = dOCUMENT_DESCRIPTION;
	}
	
	public String getLIBRARY_TYPE() {
		return LIBRARY_TYPE;
	}
	
	public void setLIBRARY_TYPE(String lIBRARY_TYPE) {
		LIBRARY_TYPE = lIBRARY_TYPE;
	}
	
	public String getATTACHMENT() {
		return ATTACHMENT;
	}
	
	public void setATTACHMENT(String aTTACHMENT) {
		ATTACHMENT = aTTACHMENT;
	}
	
	public String getATTACHMENT_TYPE() {
		return ATTACHMENT_TYPE;
	}
	
	public void setATTACHMENT_TYPE(String aTTACHMENT_TYPE) {
		ATTACHMENT_TYPE = aTTACHMENT_TYPE;
	}
	
	public String getIMAGE_THUMBNAIL_PATH() {
		return IMAGE_THUMBNAIL_PATH;
	}
	
	public void setIMAGE_THUMBNAIL_PATH(String iMAGE_THUMBNAIL_PATH) {
		IMAGE_THUMBNAIL_PATH = iMAGE_THUMBNAIL_PATH;
	}
	
	public String getUSER_ID() {
		return USER_ID;
	}
	
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	
	public String getUSER_NAME() {
		return USER_NAME;
	}
	
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	
	public String getUSER_PICTURE() {
		return USER_PICTURE;
	}
	
	public void setUSER_PICTURE(String uSER_PICTURE) {
		USER_PICTURE = uSER_PICTURE;
	}
	
	public String getCOMPANY() {
		return COMPANY;
	}
	
	public void setCOMPANY(String cOMPANY) {
		COMPANY = cOMPANY;
	}
	
	public String getTITLE() {
		return TITLE;
	}
	
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	
	public int getATTACHMENT_COUNT() {
		return ATTACHMENT_COUNT;
	}
	
	public void setATTACHMENT_COUNT(int aTTACHMENT_COUNT) {
		ATTACHMENT_COUNT = aTTACHMENT_COUNT;
	}
	
	public int getVIEW_COUNT() {
		return VIEW_COUNT;
	}
	
	public void setVIEW_COUNT(int vIEW_COUNT) {
		VIEW_COUNT = vIEW_COUNT;
	}
	
	public int getDOWNLOAD_COUNT() {
		return DOWNLOAD_COUNT;
	}
	
	public void setDOWNLOAD_COUNT(int dOWNLOAD_COUNT) {
		DOWNLOAD_COUNT = dOWNLOAD_COUNT;
	}
	
	public Date getCREATED_ON() {
		return CREATED_ON;
	}
	
	public void setCREATED_ON(Date cREATED_ON) {
		CREATED_ON = cREATED_ON;
	}
	
	public String getPARENT_DOCUMENT_KEY() {
		return PARENT_DOCUMENT_KEY;
	}
	
	public void setPARENT_DOCUMENT_KEY(String pARENT_DOCUMENT_KEY) {
		PARENT_DOCUMENT_KEY = pARENT_DOCUMENT_KEY;
	}
	
	public boolean isIS_FAVORITES() {
		return IS_FAVORITES;
	}
	
	public void setIS_FAVORITES(boolean iS_FAVORITES) {
		IS_FAVORITES = iS_FAVORITES;
	}	
}
