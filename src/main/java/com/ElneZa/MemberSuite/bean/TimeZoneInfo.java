package com.ElneZa.MemberSuite.bean;

/**
 * A time zone and its current UTC offset (TimeZoneDB).
 */
public class TimeZoneInfo {
    private String NAME;
    private String CURRENT_UTC_OFFSET;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getCURRENT_UTC_OFFSET() {
        return CURRENT_UTC_OFFSET;
    }

    public void setCURRENT_UTC_OFFSET(String CURRENT_UTC_OFFSET) {
        this.CURRENT_UTC_OFFSET = CURRENT_UTC_OFFSET;
    }
}
