/*
 * Holds a description, a points value and an activity timestamp, all as Strings set and read
 * unchanged, so POINTS such as "10" must be parsed before summing, and the time text is never
 * parsed here.
 */
package com.ElneZa.MemberSuite.bean;

public class MyBoardBean {


    private String DESCRIPTION;
    private String POINTS;
    private String ACTIVITY_DATE_GMT;

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getPOINTS() {
        return POINTS;
    }

    public void setPOINTS(String POINTS) {
        this.POINTS = POINTS;
    }

    public String getACTIVITY_DATE_GMT() {
        return ACTIVITY_DATE_GMT;
    }

    public void setACTIVITY_DATE_GMT(String ACTIVITY_DATE_GMT) {
        this.ACTIVITY_DATE_GMT = ACTIVITY_DATE_GMT;
    }
}
