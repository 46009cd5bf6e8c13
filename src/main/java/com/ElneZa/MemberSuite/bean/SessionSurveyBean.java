/*
 * Holds one session survey record: record, meeting, session and survey ids, the survey type and
 * title, a last-updated value, two status fields and a survey URL. Every field is a String that
 * starts as null and is stored and returned unchanged, without validation.
 */
package com.ElneZa.MemberSuite.bean;

public class SessionSurveyBean {
    private String RECORD_ID;
    private String MEETING;
    private String SESSION;
    private String SURVEY_TYPE;
    private String SURVEY_TITLE;
    /**
     * Text, not a Date, so ordering records by it compares strings unless the caller parses them
     * first.
     */
    private String LAST_UPDATED;
    private String SURVEY_ID;
    /**
     * POLL_STATUS and STATUS are independent. Setting one leaves the other as it was, and neither
     * is limited to a fixed set of values.
     */
    private String POLL_STATUS;
    private String STATUS;
    private String SURVEY_URL;

    public String getRECORD_ID() {
        return RECORD_ID;
    }

    public void setRECORD_ID(String RECORD_ID) {
        this.RECORD_ID = RECORD_ID;
    }

    public String getMEETING() {
        return MEETING;
    }

    public void setMEETING(String MEETING) {
        this.MEETING = MEETING;
    }

    public String getSESSION() {
        return SESSION;
    }

    public void setSESSION(String SESSION) {
        this.SESSION = SESSION;
    }

    public String getSURVEY_TYPE() {
        return SURVEY_TYPE;
    }

    public void setSURVEY_TYPE(String SURVEY_TYPE) {
        this.SURVEY_TYPE = SURVEY_TYPE;
    }

    public String getSURVEY_TITLE() {
        return SURVEY_TITLE;
    }

    public void setSURVEY_TITLE(String SURVEY_TITLE) {
        this.SURVEY_TITLE = SURVEY_TITLE;
    }

    public String getSURVEY_ID() {
        return SURVEY_ID;
    }

    public void setSURVEY_ID(String SURVEY_ID) {
        this.SURVEY_ID = SURVEY_ID;
    }

    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    public String getPOLL_STATUS() {
        return POLL_STATUS;
    }

    public void setPOLL_STATUS(String POLL_STATUS) {
        this.POLL_STATUS = POLL_STATUS;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    /**
     * Returned exactly as set. Nothing here checks that it is a well-formed URL.
     */
    public String getSURVEY_URL() {
        return SURVEY_URL;
    }

    public void setSURVEY_URL(String SURVEY_URL) {
        this.SURVEY_URL = SURVEY_URL;
    }
}
