/*
 * Carries one feed post as a mutable record, with a private field per value and get/set pairs that
 * only read or overwrite that field, with no validation or computation. Post, author, engagement,
 * paging and attachment values all live on the same object. The fields under the Ads marker use
 * the same plain accessors, so one instance can hold post values and ad values at once. Timestamps
 * and sizes stay as the text supplied and counters are int. Every field is a String or a
 * primitive, so serialization writes all of it.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class FeedInfo  implements Serializable{
	/**
	 * The paging values are text here, so a caller comparing them must parse them first; as
	 * strings, "10" sorts before "9".
	 */
	private String SUB_ROW_NUM;
	private String TOTAL_COUNT;
	private int TOTAL_COMMENTS;
	private int TOTAL_MEMBERS;
	private String USER_PICTURE;
	private String TITLE;
	private String COMPANY;
	/**
	 * The permission is held as text, not a boolean, so callers test it by string comparison, and
	 * it reads null if it was never set.
	 */
	private String IS_ALLOWED;
	private String USER_ID;
	private String POST_ID;
	/**
	 * LIKE_ID, IS_LIKED and TOTAL_LIKES are set independently, and flipping IS_LIKED adjusts
	 * neither the count nor the id. A post can therefore read as liked with TOTAL_LIKES at 0
	 * unless the caller keeps the three in step.
	 */
	private String LIKE_ID;
	/**
	 * CREATED_ON and LAST_UPDATED are stored as the text given, with no parsing or ordering check,
	 * so nothing ensures LAST_UPDATED is not earlier than CREATED_ON.
	 */
	private String CREATED_ON;
	private String POST_TYPE;
	private String FEED_PAGE_ID;
	private String MESSAGE;
	private int TOTAL_LIKES;
	private String ROW_NUM;
	private String LAST_UPDATED;
	private int TOTAL_POST;
	private String USER_NAME;
	private boolean IS_LIKED;
	private boolean IS_BOOKMARKED;
	private boolean IS_PUBLIC;
	private String SOURCE;
	private String COMMUNITY_KEY;
	/**
	 * This is only a flag: marking a post deleted keeps all its other values on the object, so
	 * readers must check the flag themselves.
	 */
	private boolean IS_DELETED;
	private String POST_TITLE;
	//--- Ads -----
	private String AD_IMAGE;
	/**
	 * AD_URL and the other ad values stay null unless set, so an ordinary post reads null from
	 * each of them.
	 */
	private String AD_URL;
	private String AD_VIDEO;
	private String CAPTION;
	private String ATTACHEMNT;
	private String ATTACHMENT_TYPE;
	private String IMAGE_THUMBNAIL_PATH;
	/**
	 * The size is text, not a number, so summing or comparing sizes needs parsing first.
	 */
	private String ATTACHMENT_SIZE;
	
	public String getPOST_ID() {
		return POST_ID;
	}
	public void setPOST_ID(String pOST_ID) {
		POST_ID = pOST_ID;
	}
	public String getPOST_TYPE() {
		return POST_TYPE;
	}
	public void setPOST_TYPE(String pOST_TYPE) {
		POST_TYPE = pOST_TYPE;
	}
	public String getMESSAGE() {
		return MESSAGE;
	}
	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}
	public String getCAPTION() {
		return CAPTION;
	}
	public void setCAPTION(String cAPTION) {
		CAPTION = cAPTION;
	}
	public String getATTACHEMNT() {
		return ATTACHEMNT;
	}
	public void setATTACHEMNT(String aTTACHEMNT) {
		ATTACHEMNT = aTTACHEMNT;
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
	public String getCREATED_ON() {
		return CREATED_ON;
	}
	public void setCREATED_ON(String cREATED_ON) {
		CREATED_ON = cREATED_ON;
	}
	public int getTOTAL_COMMENTS() {
		return TOTAL_COMMENTS;
	}
	public void setTOTAL_COMMENTS(int tOTAL_COMMENTS) {
		TOTAL_COMMENTS = tOTAL_COMMENTS;
	}
	public int getTOTAL_LIKES() {
		return TOTAL_LIKES;
	}
	public void setTOTAL_LIKES(int tOTAL_LIKES) {
		TOTAL_LIKES = tOTAL_LIKES;
	}
	public String getLAST_UPDATED() {
		return LAST_UPDATED;
	}
	public void setLAST_UPDATED(String lAST_UPDATED) {
		LAST_UPDATED = lAST_UPDATED;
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
	public String getIS_ALLOWED() {
		return IS_ALLOWED;
	}
	public void setIS_ALLOWED(String iS_ALLOWED) {
		IS_ALLOWED = iS_ALLOWED;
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
	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}
	public void setSUB_ROW_NUM(String sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}
	public String getFEED_PAGE_ID() {
		return FEED_PAGE_ID;
	}
	public void setFEED_PAGE_ID(String fEED_PAGE_ID) {
		FEED_PAGE_ID = fEED_PAGE_ID;
	}
	public String getUSER_PICTURE() {
		return USER_PICTURE;
	}
	public void setUSER_PICTURE(String uSER_PICTURE) {
		USER_PICTURE = uSER_PICTURE;
	}

	 
	
	public boolean isIS_LIKED() {
		return IS_LIKED;
	}
	public void setIS_LIKED(boolean iS_LIKED) {
		IS_LIKED = iS_LIKED;
	}
	public String getATTACHMENT_SIZE() {
		return ATTACHMENT_SIZE;
	}
	public void setATTACHMENT_SIZE(String aTTACHMENT_SIZE) {
		ATTACHMENT_SIZE = aTTACHMENT_SIZE;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getCOMPANY() {
		return COMPANY;
	}
	public void setCOMPANY(String cOMPANY) {
		COMPANY = cOMPANY;
	}
	public int getTOTAL_MEMBERS() {
		return TOTAL_MEMBERS;
	}
	public void setTOTAL_MEMBERS(int tOTAL_PERSON) {
		TOTAL_MEMBERS = tOTAL_PERSON;
	}
	public boolean isIS_BOOKMARKED() {
		return IS_BOOKMARKED;
	}
	public void setIS_BOOKMARKED(boolean iS_BOOKMARKED) {
		IS_BOOKMARKED = iS_BOOKMARKED;
	}
	public String getAD_IMAGE() {
		return AD_IMAGE;
	}
	public void setAD_IMAGE(String aD_IMAGE) {
		AD_IMAGE = aD_IMAGE;
	}
	public String getAD_URL() {
		return AD_URL;
	}
	public void setAD_URL(String aD_URL) {
		AD_URL = aD_URL;
	}
	public String getAD_VIDEO() {
		return AD_VIDEO;
	}
	public void setAD_VIDEO(String aD_VIDEO) {
		AD_VIDEO = aD_VIDEO;
	}
	public String getPOST_TITLE() {
		return POST_TITLE;
	}
	public void setPOST_TITLE(String pOST_TITLE) {
		POST_TITLE = pOST_TITLE;
	}
	public boolean isIS_DELETED() {
		return IS_DELETED;
	}
	public void setIS_DELETED(boolean iS_DELETED) {
		IS_DELETED = iS_DELETED;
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
	public boolean isIS_PUBLIC() {
		return IS_PUBLIC;
	}
	public void setIS_PUBLIC(boolean iS_PUBLIC) {
		IS_PUBLIC = iS_PUBLIC;
	}
	public String getLIKE_ID() {
		return LIKE_ID;
	}
	public void setLIKE_ID(String lIKE_ID) {
		LIKE_ID = lIKE_ID;
	}
	
	public int getTOTAL_POST() {
		return TOTAL_POST;
	}
	public void setTOTAL_POST(int tOTAL_POST) {
		TOTAL_POST = tOTAL_POST;
	}
	
	
}
