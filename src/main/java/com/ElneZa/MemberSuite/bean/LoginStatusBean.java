/*
 * Carries an ID and two boolean flags through plain getters and setters; both flags are primitives
 * that read false until set, and the ID reads null.
 */
package com.ElneZa.MemberSuite.bean;

public class LoginStatusBean {

    private String ID;
    private boolean IS_INVALID;
    private boolean FORCE_LOGOUT;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public boolean isIS_INVALID() {
        return IS_INVALID;
    }

    public void setIS_INVALID(boolean IS_INVALID) {
        this.IS_INVALID = IS_INVALID;
    }

    public boolean isFORCE_LOGOUT() {
        return FORCE_LOGOUT;
    }

    public void setFORCE_LOGOUT(boolean FORCE_LOGOUT) {
        this.FORCE_LOGOUT = FORCE_LOGOUT;
    }
}
