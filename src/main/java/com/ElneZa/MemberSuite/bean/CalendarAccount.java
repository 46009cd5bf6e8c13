/*
 * Holds one calendar's id, account name, display name and owner account. All four are given at
 * construction, and each can be replaced later through its setter.
 */
package com.ElneZa.MemberSuite.bean;

public class CalendarAccount {

    private long id;
    private String ACCOUNT_NAME;
    private String CALENDAR_DISPLAY_NAME;
    private String OWNER_ACCOUNT;

    /**
     * There is no no-argument constructor, so each instance starts with all four values supplied;
     * null strings are stored as given.
     */
    public CalendarAccount(long id,String ACCOUNT_NAME,String CALENDAR_DISPLAY_NAME,String OWNER_ACCOUNT) {
        this.id=id;
        this.ACCOUNT_NAME=ACCOUNT_NAME;
        this.CALENDAR_DISPLAY_NAME=CALENDAR_DISPLAY_NAME;
        this.OWNER_ACCOUNT=OWNER_ACCOUNT;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getACCOUNT_NAME() {
        return ACCOUNT_NAME;
    }

    public void setACCOUNT_NAME(String ACCOUNT_NAME) {
        this.ACCOUNT_NAME = ACCOUNT_NAME;
    }

    public String getCALENDAR_DISPLAY_NAME() {
        return CALENDAR_DISPLAY_NAME;
    }

    public void setCALENDAR_DISPLAY_NAME(String CALENDAR_DISPLAY_NAME) {
        this.CALENDAR_DISPLAY_NAME = CALENDAR_DISPLAY_NAME;
    }

    public String getOWNER_ACCOUNT() {
        return OWNER_ACCOUNT;
    }

    public void setOWNER_ACCOUNT(String OWNER_ACCOUNT) {
        this.OWNER_ACCOUNT = OWNER_ACCOUNT;
    }
}
