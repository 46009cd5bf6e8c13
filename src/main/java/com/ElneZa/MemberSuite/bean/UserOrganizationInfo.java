package com.ElneZa.MemberSuite.bean;

/**
 * A membership of the member in an organisation (UserOrganizationDB).
 */
public class UserOrganizationInfo {
    private String ID;
    private String TITLE;
    private String COMPANY;
    private String BILLING_CYCLE;
    private boolean DISPLAY_RENEW;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getBILLING_CYCLE() {
        return BILLING_CYCLE;
    }

    public void setBILLING_CYCLE(String BILLING_CYCLE) {
        this.BILLING_CYCLE = BILLING_CYCLE;
    }

    public boolean isDISPLAY_RENEW() {
        return DISPLAY_RENEW;
    }

    public void setDISPLAY_RENEW(boolean DISPLAY_RENEW) {
        this.DISPLAY_RENEW = DISPLAY_RENEW;
    }
}
