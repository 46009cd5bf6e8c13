/*
 * Holds one feed post or comment as a serializable bean, with identifiers for itself, a main post
 * and a parent post, plus author details, attachment data, counters and per-user flags. Each field
 * is read and written only through its own getter and setter with no checks, so the bean enforces
 * no rule between fields, for example between IS_LIKED and TOTAL_LIKES. Strings start null, ints
 * start at 0 and flags start false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * Info:
 * Private Data members->TOTAL_COMMENTS,TOTAL_LIKES,TOTAL_MEMBERS,LIKE_ID,ROW_NUM,SUB_ROW_NUM,IS_LIKED,MESSAGE,POST_ID
 * MAIN_POST_ID,PARENT_POST_ID,USER_ID,LOGIN_USER_ID,FEED_PAGE_ID,USER_NAME,USER_PICTURE,COMPANY,
 * TITLE,TOTAL_COUNT,CREATED_ON,ATTACHMENT_SIZE, LAST_UPDATED, SOURCE,POST_TYPE, CAPTION, ATTACHEMNT,  IMAGE_THUMBNAIL_PATH, ATTACHMENT_TYPE, STATUS
 */
public class FeedCommentInfo implements
		Serializable {
	private String POST_ID;
	private String POST_TYPE;
	private String CAPTION;
	/**
	 * Accessor names follow the field name letter for letter, getATTACHEMNT and setATTACHEMNT, so
	 * any code that maps by name must match that spelling.
	 */
	private String ATTACHEMNT;
	private String ATTACHMENT_TYPE;
	private String IMAGE_THUMBNAIL_PATH;
	/**
	 * Timestamps are stored as raw strings with no parsing or time zone handling here, so
	 * comparing two values compares their text.
	 */
	private String LAST_UPDATED;
	private String USER_ID;
	private String USER_NAME;
	/**
	 * Row numbers and the total count are kept as strings, so sorting them as text puts "10"
	 * before "9". Parse them with Integer.parseInt, which throws NumberFormatException on null or
	 * non-numeric text.
	 */
	private String ROW_NUM;
	private String TOTAL_COUNT;
	private String SUB_ROW_NUM;
	private String FEED_PAGE_ID;
	private String USER_PICTURE;
	private String MAIN_POST_ID;
	private String PARENT_POST_ID;
	private String STATUS;
	private String MESSAGE;
	/**
	 * Like and comment totals are primitives set independently of IS_LIKED; toggling the flag
	 * leaves TOTAL_LIKES unchanged.
	 */
	private boolean IS_LIKED;
	private int TOTAL_LIKES;
	private int TOTAL_COMMENTS;
	private String CREATED_ON;
	/**
	 * ATTACHMENT_SIZE is a string like TOTAL_COUNT, so any arithmetic on it needs parsing first.
	 */
	private String ATTACHMENT_SIZE;
	private String TITLE;
	private String COMPANY;
	/**
	 * Stored separately from USER_ID, so one bean can carry both the author and the logged-in
	 * user; nothing here compares the two.
	 */
	private String LOGIN_USER_ID;
	/**
	 * These flags all default to false, so an unset value reads the same as an explicit false.
	 */
	private boolean IS_FOLLOWED;
	private boolean IS_FLAGGED;
	private boolean IS_BOOKMARKED;
	private boolean IS_PUBLIC;
	private int TOTAL_MEMBERS;
	private String LIKE_ID;
	private String SOURCE;
	/**
	 * IS_TOPIC, like the other flags, is independent of POST_TYPE; setting one does not change the
	 * other.
	 */
	private boolean IS_TOPIC;


	/**
	 * Getters return the stored reference directly, so a null field comes back as null.
	 */
	public String getPOST_ID() {

		return POST_ID;
	}

	public void setPOST_ID(String POST_ID) {
		this.POST_ID = POST_ID;
	}

	public String getPOST_TYPE() {
		return POST_TYPE;
	}

	public void setPOST_TYPE(String POST_TYPE) {
		this.POST_TYPE = POST_TYPE;
	}

	public String getCAPTION() {
		return CAPTION;
	}

	public void setCAPTION(String CAPTION) {
		this.CAPTION = CAPTION;
	}

	public String getATTACHEMNT() {
		return ATTACHEMNT;
	}

	public void setATTACHEMNT(String ATTACHEMNT) {
		this.ATTACHEMNT = ATTACHEMNT;
	}

	public String getATTACHMENT_TYPE() {
		return ATTACHMENT_TYPE;
	}

	public void setATTACHMENT_TYPE(String ATTACHMENT_TYPE) {
		this.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
	}

	public String getIMAGE_THUMBNAIL_PATH() {
		return IMAGE_THUMBNAIL_PATH;
	}

	public void setIMAGE_THUMBNAIL_PATH(String IMAGE_THUMBNAIL_PATH) {
		this.IMAGE_THUMBNAIL_PATH = IMAGE_THUMBNAIL_PATH;
	}

	public String getLAST_UPDATED() {
		return LAST_UPDATED;
	}

	public void setLAST_UPDATED(String LAST_UPDATED) {
		this.LAST_UPDATED = LAST_UPDATED;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String USER_NAME) {
		this.USER_NAME = USER_NAME;
	}

	public String getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(String ROW_NUM) {
		this.ROW_NUM = ROW_NUM;
	}

	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(String TOTAL_COUNT) {
		this.TOTAL_COUNT = TOTAL_COUNT;
	}

	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}

	public void setSUB_ROW_NUM(String SUB_ROW_NUM) {
		this.SUB_ROW_NUM = SUB_ROW_NUM;
	}

	public String getFEED_PAGE_ID() {
		return FEED_PAGE_ID;
	}

	public void setFEED_PAGE_ID(String FEED_PAGE_ID) {
		this.FEED_PAGE_ID = FEED_PAGE_ID;
	}

	public String getUSER_PICTURE() {
		return USER_PICTURE;
	}

	public void setUSER_PICTURE(String USER_PICTURE) {
		this.USER_PICTURE = USER_PICTURE;
	}

	public String getMAIN_POST_ID() {
		return MAIN_POST_ID;
	}

	public void setMAIN_POST_ID(String MAIN_POST_ID) {
		this.MAIN_POST_ID = MAIN_POST_ID;
	}

	public String getPARENT_POST_ID() {
		return PARENT_POST_ID;
	}

	public void setPARENT_POST_ID(String PARENT_POST_ID) {
		this.PARENT_POST_ID = PARENT_POST_ID;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String MESSAGE) {
		this.MESSAGE = MESSAGE;
	}

	/**
	 * Boolean getters take the is prefix, giving names like isIS_LIKED. Bean introspection still
	 * maps them to properties such as IS_LIKED, because the name starts with two capitals.
	 */
	public boolean isIS_LIKED() {
		return IS_LIKED;
	}

	public void setIS_LIKED(boolean IS_LIKED) {
		this.IS_LIKED = IS_LIKED;
	}

	public int getTOTAL_LIKES() {
		return TOTAL_LIKES;
	}

	public void setTOTAL_LIKES(int TOTAL_LIKES) {
		this.TOTAL_LIKES = TOTAL_LIKES;
	}

	public int getTOTAL_COMMENTS() {
		return TOTAL_COMMENTS;
	}

	public void setTOTAL_COMMENTS(int TOTAL_COMMENTS) {
		this.TOTAL_COMMENTS = TOTAL_COMMENTS;
	}

	public String getCREATED_ON() {
		return CREATED_ON;
	}

	public void setCREATED_ON(String CREATED_ON) {
		this.CREATED_ON = CREATED_ON;
	}

	public String getATTACHMENT_SIZE() {
		return ATTACHMENT_SIZE;
	}

	public void setATTACHMENT_SIZE(String ATTACHMENT_SIZE) {
		this.ATTACHMENT_SIZE = ATTACHMENT_SIZE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

	public String getCOMPANY() {
		return COMPANY;
	}

	public void setCOMPANY(String COMPANY) {
		this.COMPANY = COMPANY;
	}

	public String getLOGIN_USER_ID() {
		return LOGIN_USER_ID;
	}

	public void setLOGIN_USER_ID(String LOGIN_USER_ID) {
		this.LOGIN_USER_ID = LOGIN_USER_ID;
	}

	public boolean isIS_FOLLOWED() {
		return IS_FOLLOWED;
	}

	public void setIS_FOLLOWED(boolean IS_FOLLOWED) {
		this.IS_FOLLOWED = IS_FOLLOWED;
	}

	public boolean isIS_FLAGGED() {
		return IS_FLAGGED;
	}

	public void setIS_FLAGGED(boolean IS_FLAGGED) {
		this.IS_FLAGGED = IS_FLAGGED;
	}

	public boolean isIS_BOOKMARKED() {
		return IS_BOOKMARKED;
	}

	public void setIS_BOOKMARKED(boolean IS_BOOKMARKED) {
		this.IS_BOOKMARKED = IS_BOOKMARKED;
	}

	public boolean isIS_PUBLIC() {
		return IS_PUBLIC;
	}

	public void setIS_PUBLIC(boolean IS_PUBLIC) {
		this.IS_PUBLIC = IS_PUBLIC;
	}

	/**
	 * TOTAL_MEMBERS is an int, unlike TOTAL_COUNT, so it reads 0 when unset rather than null.
	 */
	public int getTOTAL_MEMBERS() {
		return TOTAL_MEMBERS;
	}

	public void setTOTAL_MEMBERS(int TOTAL_MEMBERS) {
		this.TOTAL_MEMBERS = TOTAL_MEMBERS;
	}

	public String getLIKE_ID() {
		return LIKE_ID;
	}

	public void setLIKE_ID(String LIKE_ID) {
		this.LIKE_ID = LIKE_ID;
	}

	public String getSOURCE() {
		return SOURCE;
	}

	public void setSOURCE(String SOURCE) {
		this.SOURCE = SOURCE;
	}

	public boolean isIS_TOPIC() {
		return IS_TOPIC;
	}

	public void setIS_TOPIC(boolean IS_TOPIC) {
		this.IS_TOPIC = IS_TOPIC;
	}
}
