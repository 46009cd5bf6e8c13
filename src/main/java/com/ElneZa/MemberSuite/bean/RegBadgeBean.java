package com.ElneZa.MemberSuite.bean;

/**
 * The badge of an event registration (RegBadgeParser).
 */
public class RegBadgeBean {
    private String ID;
    private String MEETING;
    private String FIRST_NAME;
    private String LAST_NAME;
    private String CITY;
    private String STATE;
    private String COMPANY;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMEETING() {
        return MEETING;
    }

    public void setMEETING(String MEETING) {
        this.MEETING = MEETING;
    }

    public String getFIRST_NAME() {
        return FIRST_NAME;
    }

    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }

    public String getLAST_NAME() {
        return LAST_NAME;
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }
}
