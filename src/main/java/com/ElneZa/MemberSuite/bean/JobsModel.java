/*
 * Holds one job posting as a mutable record of Strings, one boolean and three ints. The fields are
 * private and are reached only through paired getters and setters, which store and return the
 * argument unchanged. No method validates, converts or copies anything, so dates, IDs and the
 * bookmark value stay as whatever text the caller supplied. Instances share no state and need no
 * call order; any field not yet set reads as null, false or 0.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Has only the implicit no-argument constructor, so a caller creates an empty instance and fills
 * it through the setters.
 */
public class JobsModel {


    /**
     * Kept as a String, so this class does not check the identifier for numeric form or
     * uniqueness.
     */
    private String JOB_ID;
    private String SOURCE;
    private String EXTERNAL_ID;
    private String TITLE;
    private String SUMMARY;
    private String JOB_TYPE;
    private String JOB_SUB_TYPE;
    private String EXPERIENCE;
    private String QUALIFICATIONS;
    private String CITY;
    private String STATE_PROVINCE;
    private String LOCATION;
    private String COMPANY;
    private String LOGO;
    private String URL;
    /**
     * The only boolean here; it is a primitive, so it cannot be absent and reads false until set.
     */
    private boolean FEATURED;
    /**
     * POSTED_DATE, DATE_CREATED and LAST_UPDATED are plain text with no parsing or format check,
     * so comparing two of them compares text, not time.
     */
    private String POSTED_DATE;
    private String STATUS;
    private String CREATED_BY;
    private String UPDATED_BY;
    private String DATE_CREATED;
    private String LAST_UPDATED;
    private String EMPLOYER_ID;

    /**
     * Held as a String rather than a boolean, so callers decide which text counts as bookmarked;
     * it starts as null.
     */
    private String IS_BOOKMARKED;
    /**
     * Unlike the text fields, these three counters are primitive ints, so an unset value reads 0
     * and cannot be told apart from a real 0.
     */
    private int ROW_NUM;
    private int TOTAL_COUNT;
    private int SUB_ROW_NUM;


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

    public String getJOB_ID() {
        return JOB_ID;
    }

    public void setJOB_ID(String JOB_ID) {
        this.JOB_ID = JOB_ID;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }

    public String getEXTERNAL_ID() {
        return EXTERNAL_ID;
    }

    public void setEXTERNAL_ID(String EXTERNAL_ID) {
        this.EXTERNAL_ID = EXTERNAL_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getSUMMARY() {
        return SUMMARY;
    }

    public void setSUMMARY(String SUMMARY) {
        this.SUMMARY = SUMMARY;
    }

    public String getJOB_TYPE() {
        return JOB_TYPE;
    }

    public void setJOB_TYPE(String JOB_TYPE) {
        this.JOB_TYPE = JOB_TYPE;
    }

    public String getJOB_SUB_TYPE() {
        return JOB_SUB_TYPE;
    }

    public void setJOB_SUB_TYPE(String JOB_SUB_TYPE) {
        this.JOB_SUB_TYPE = JOB_SUB_TYPE;
    }

    public String getEXPERIENCE() {
        return EXPERIENCE;
    }

    public void setEXPERIENCE(String EXPERIENCE) {
        this.EXPERIENCE = EXPERIENCE;
    }

    public String getQUALIFICATIONS() {
        return QUALIFICATIONS;
    }

    public void setQUALIFICATIONS(String QUALIFICATIONS) {
        this.QUALIFICATIONS = QUALIFICATIONS;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getSTATE_PROVINCE() {
        return STATE_PROVINCE;
    }

    public void setSTATE_PROVINCE(String STATE_PROVINCE) {
        this.STATE_PROVINCE = STATE_PROVINCE;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Uses a get prefix, whereas the other beans here use is for their boolean getters.
     */
    public boolean getFEATURED() {
        return FEATURED;
    }

    public void setFEATURED(boolean FEATURED) {
        this.FEATURED = FEATURED;
    }

    public String getPOSTED_DATE() {
        return POSTED_DATE;
    }

    public void setPOSTED_DATE(String POSTED_DATE) {
        this.POSTED_DATE = POSTED_DATE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCREATED_BY() {
        return CREATED_BY;
    }

    public void setCREATED_BY(String CREATED_BY) {
        this.CREATED_BY = CREATED_BY;
    }

    public String getUPDATED_BY() {
        return UPDATED_BY;
    }

    public void setUPDATED_BY(String UPDATED_BY) {
        this.UPDATED_BY = UPDATED_BY;
    }

    public String getDATE_CREATED() {
        return DATE_CREATED;
    }

    public void setDATE_CREATED(String DATE_CREATED) {
        this.DATE_CREATED = DATE_CREATED;
    }

    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    public String getEMPLOYER_ID() {
        return EMPLOYER_ID;
    }

    public void setEMPLOYER_ID(String EMPLOYER_ID) {
        this.EMPLOYER_ID = EMPLOYER_ID;
    }

    /**
     * Returns the stored text as given; null means the setter was never called or was passed null.
     */
    public String getIS_BOOKMARKED() {
        return IS_BOOKMARKED;
    }

    public void setIS_BOOKMARKED(String IS_BOOKMARKED) {
        this.IS_BOOKMARKED = IS_BOOKMARKED;
    }


}
