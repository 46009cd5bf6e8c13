/*
 * Carries one feed post as a mutable, serializable bean: private fields with matching get, set or
 * is accessors that store and return values unchanged, with no validation, conversion or
 * cross-field logic. Counts and levels are plain ints and flags are booleans. Every date, URL and
 * attachment detail is a String, so callers own all parsing and formatting. The one public field,
 * TINY_URL, can also be reached through its accessors.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's members.
 * Adding, removing or changing members stops earlier serialized instances from being read back.
 */
public class NewsFeedInfo implements Serializable {

    private String LINK_TYPE;
    /**
     * Marked deprecated on the field and its getter. SECURITY_LEVEL is a separate int beside it,
     * and nothing here copies one into the other.
     */
    @Deprecated
    private int PERMISSION_LEVEL;
    private int SECURITY_LEVEL;

    /**
     * These ints start at 0, so an unset value reads the same as a real zero.
     */
    private int ROW_NUM;
    private int TOTAL_COUNT;
    private int SUB_ROW_NUM;

    private String POST_ID;
    private String POST_TYPE;
    private String TITLE;
    private String AUTHOR;
    private String SHORT_DESCRIPTION;
    private String SOURCE_NAME;
    /**
     * ATTACHEMNT is a field of its own, apart from ATTACHMENT_URL, ATTACHMENT_TYPE,
     * ATTACHMENT_TITLE and ATTACHMENT_SIZE; each is set and read independently.
     */
    private String ATTACHEMNT;
    private String ATTACHMENT_TYPE;
    private String ATTACHMENT_URL;
    private String ATTACHMENT_TITLE;
    /**
     * Size is kept as text rather than a number, so any unit or formatting comes from whoever sets
     * it.
     */
    private String ATTACHMENT_SIZE;
    /**
     * Deprecated here and on its getter, but it is still stored and returned like the other
     * fields.
     */
    @Deprecated
    private String IMAGE_THUMBNAIL_PATH;

    /**
     * Totals are held as given; no accessor here increments them or recomputes them from other
     * fields.
     */
    private int TOTAL_COMMENTS;
    private int TOTAL_LIKES;
    private int TOTAL_VIEWS;

    private String CHAPTER_NAME;
    private String CHAPTER_LOGO;
    private String CHAPTER_CODE;
    private String CAPTION;
    private String LINK_URL;
    /**
     * Public, unlike every other field, so code can write it directly without going through
     * setTINY_URL.
     */
    public String TINY_URL;

    private String TAGS;
    /**
     * These flags default to false, so a freshly built instance reads as not liked, not bookmarked
     * and not pinned, with OPEN_URL off, until the setters run.
     */
    private boolean IS_LIKED;
    private boolean IS_BOOKMARKED;
    private boolean IS_PINNED;
    private boolean OPEN_URL;
    private String EXT_ID;
    /**
     * Both timestamps are Strings, so comparing or sorting them depends on the format the producer
     * used.
     */
    private String CREATED_ON;
    private String LAST_UPDATED;
    private String STATUS;

    /**
     * Explicit no-argument constructor; every field keeps its default until the setters run.
     */
    public NewsFeedInfo() {
    }

    public int getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(int ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public int getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(int TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public int getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    public void setSUB_ROW_NUM(int SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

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

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getAUTHOR() {
        return AUTHOR;
    }

    public void setAUTHOR(String AUTHOR) {
        this.AUTHOR = AUTHOR;
    }

    public String getSHORT_DESCRIPTION() {
        return SHORT_DESCRIPTION;
    }

    public void setSHORT_DESCRIPTION(String SHORT_DESCRIPTION) {
        this.SHORT_DESCRIPTION = SHORT_DESCRIPTION;
    }

    public String getATTACHEMNT() {
        return ATTACHEMNT;
    }

    public void setATTACHEMNT(String ATTACHEMNT) {
        this.ATTACHEMNT = ATTACHEMNT;
    }

    public String getATTACHMENT_SIZE() {
        return ATTACHMENT_SIZE;
    }

    public void setATTACHMENT_SIZE(String ATTACHMENT_SIZE) {
        this.ATTACHMENT_SIZE = ATTACHMENT_SIZE;
    }

    public String getATTACHMENT_TYPE() {
        return ATTACHMENT_TYPE;
    }

    public void setATTACHMENT_TYPE(String ATTACHMENT_TYPE) {
        this.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
    }

    @Deprecated
    public String getIMAGE_THUMBNAIL_PATH() {
        return IMAGE_THUMBNAIL_PATH;
    }

    public void setIMAGE_THUMBNAIL_PATH(String IMAGE_THUMBNAIL_PATH) {
        this.IMAGE_THUMBNAIL_PATH = IMAGE_THUMBNAIL_PATH;
    }

    public int getTOTAL_COMMENTS() {
        return TOTAL_COMMENTS;
    }

    public void setTOTAL_COMMENTS(int TOTAL_COMMENTS) {
        this.TOTAL_COMMENTS = TOTAL_COMMENTS;
    }

    public int getTOTAL_LIKES() {
        return TOTAL_LIKES;
    }

    public void setTOTAL_LIKES(int TOTAL_LIKES) {
        this.TOTAL_LIKES = TOTAL_LIKES;
    }

    public int getTOTAL_VIEWS() {
        return TOTAL_VIEWS;
    }

    public void setTOTAL_VIEWS(int TOTAL_VIEWS) {
        this.TOTAL_VIEWS = TOTAL_VIEWS;
    }

    public String getCHAPTER_NAME() {
        return CHAPTER_NAME;
    }

    public void setCHAPTER_NAME(String CHAPTER_NAME) {
        this.CHAPTER_NAME = CHAPTER_NAME;
    }

    public String getCHAPTER_LOGO() {
        return CHAPTER_LOGO;
    }

    public void setCHAPTER_LOGO(String CHAPTER_LOGO) {
        this.CHAPTER_LOGO = CHAPTER_LOGO;
    }

    /**
     * Boolean getters use the JavaBeans is-prefix, so introspection derives the property name
     * IS_LIKED. Names whose first two letters are capitals keep their case, so renaming an
     * accessor renames that property.
     */
    public boolean isIS_LIKED() {
        return IS_LIKED;
    }

    public void setIS_LIKED(boolean IS_LIKED) {
        this.IS_LIKED = IS_LIKED;
    }

    public boolean isIS_BOOKMARKED() {
        return IS_BOOKMARKED;
    }

    public void setIS_BOOKMARKED(boolean IS_BOOKMARKED) {
        this.IS_BOOKMARKED = IS_BOOKMARKED;
    }

    public String getTAGS() {
        return TAGS;
    }

    public void setTAGS(String TAGS) {
        this.TAGS = TAGS;
    }

    public String getATTACHMENT_TITLE() {
        return ATTACHMENT_TITLE;
    }

    public void setATTACHMENT_TITLE(String ATTACHMENT_TITLE) {
        this.ATTACHMENT_TITLE = ATTACHMENT_TITLE;
    }

    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    public String getATTACHMENT_URL() {
        return ATTACHMENT_URL;
    }

    public void setATTACHMENT_URL(String ATTACHMENT_URL) {
        this.ATTACHMENT_URL = ATTACHMENT_URL;
    }

    public String getCREATED_ON() {
        return CREATED_ON;
    }

    public void setCREATED_ON(String CREATED_ON) {
        this.CREATED_ON = CREATED_ON;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCHAPTER_CODE() {
        return CHAPTER_CODE;
    }

    public void setCHAPTER_CODE(String CHAPTER_CODE) {
        this.CHAPTER_CODE = CHAPTER_CODE;
    }

    public String getCAPTION() {
        return CAPTION;
    }

    public void setCAPTION(String CAPTION) {
        this.CAPTION = CAPTION;
    }

    public String getLINK_URL() {
        return LINK_URL;
    }

    public void setLINK_URL(String LINK_URL) {
        this.LINK_URL = LINK_URL;
    }

    public boolean isIS_PINNED() {
        return IS_PINNED;
    }

    public void setIS_PINNED(boolean IS_PINNED) {
        this.IS_PINNED = IS_PINNED;
    }

    public boolean isOPEN_URL() {
        return OPEN_URL;
    }

    public void setOPEN_URL(boolean OPEN_URL) {
        this.OPEN_URL = OPEN_URL;
    }

    public String getTINY_URL() {
        return TINY_URL;
    }

    public void setTINY_URL(String TINY_URL) {
        this.TINY_URL = TINY_URL;
    }

    public String getLINK_TYPE() {
        return LINK_TYPE;
    }

    public void setLINK_TYPE(String LINK_TYPE) {
        this.LINK_TYPE = LINK_TYPE;
    }

    /**
     * Calling this getter raises a deprecation warning at compile time. The setter below has no
     * annotation, so writing the value compiles without a warning.
     */
    @Deprecated
    public int getPERMISSION_LEVEL() {
        return PERMISSION_LEVEL;
    }

    public void setPERMISSION_LEVEL(int PERMISSION_LEVEL) {
        this.PERMISSION_LEVEL = PERMISSION_LEVEL;
    }

    public int getSECURITY_LEVEL() {
        return SECURITY_LEVEL;
    }

    public void setSECURITY_LEVEL(int SECURITY_LEVEL) {
        this.SECURITY_LEVEL = SECURITY_LEVEL;
    }

    public String getEXT_ID() {
        return EXT_ID;
    }

    public void setEXT_ID(String EXT_ID) {
        this.EXT_ID = EXT_ID;
    }

    public String getSOURCE_NAME() {
        return SOURCE_NAME;
    }

    public void setSOURCE_NAME(String SOURCE_NAME) {
        this.SOURCE_NAME = SOURCE_NAME;
    }
}
