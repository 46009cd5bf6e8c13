/*
 * Holds one session reminder: a row number, title, event and session keys, a BEFORE_TIME count, a
 * start date-time, a received marker and a location, with only getters and setters. It is not
 * Serializable.
 */
package com.ElneZa.MemberSuite.bean;

public class SessionReminderBean {
    private int ROW;
    private String TITLE;
    private String EVENT_ID;
    private String SESSION;
    private int BEFORE_TIME;
    /**
     * Kept as text, so the start is not parsed here. Any comparison with the current time needs
     * the caller to parse it in a known format first.
     */
    private String BEGIN_DATE_TIME;
    /**
     * An int rather than a boolean. It reads 0 when unset, and the setter accepts any value, not
     * just 0 and 1.
     */
    private int IS_RECEIVED;
    private String LOCATION;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getSESSION() {
        return SESSION;
    }

    public void setSESSION(String SESSION) {
        this.SESSION = SESSION;
    }

    public String getBEGIN_DATE_TIME() {
        return BEGIN_DATE_TIME;
    }

    public void setBEGIN_DATE_TIME(String BEGIN_DATE_TIME) {
        this.BEGIN_DATE_TIME = BEGIN_DATE_TIME;
    }

    public String getEVENT_ID() {
        return EVENT_ID;
    }

    public void setEVENT_ID(String EVENT_ID) {
        this.EVENT_ID = EVENT_ID;
    }

    public int getROW() {
        return ROW;
    }

    public void setROW(int ROW) {
        this.ROW = ROW;
    }

    public int getBEFORE_TIME() {
        return BEFORE_TIME;
    }

    public void setBEFORE_TIME(int BEFORE_TIME) {
        this.BEFORE_TIME = BEFORE_TIME;
    }

    public int getIS_RECEIVED() {
        return IS_RECEIVED;
    }

    public void setIS_RECEIVED(int IS_RECEIVED) {
        this.IS_RECEIVED = IS_RECEIVED;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }


}
