/*
 * Serializable holder that pairs a user name and password with a user id and a validity flag. It
 * only stores and returns these values.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class SSOAuthDetail implements Serializable {
    private String LOGGED_IN_USER_NAME;
    private String LOGGED_IN_USER_PASSWORD;
    private String USER_ID;
    /**
     * False until setIS_VALID is called. Nothing here derives it from the other three fields, and
     * USER_ID can be set regardless of it.
     */
    private boolean IS_VALID;

    public String getLOGGED_IN_USER_NAME() {
        return LOGGED_IN_USER_NAME;
    }

    public void setLOGGED_IN_USER_NAME(String LOGGED_IN_USER_NAME) {
        this.LOGGED_IN_USER_NAME = LOGGED_IN_USER_NAME;
    }

    public String getLOGGED_IN_USER_PASSWORD() {
        return LOGGED_IN_USER_PASSWORD;
    }

    public void setLOGGED_IN_USER_PASSWORD(String LOGGED_IN_USER_PASSWORD) {
        this.LOGGED_IN_USER_PASSWORD = LOGGED_IN_USER_PASSWORD;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public boolean isIS_VALID() {
        return IS_VALID;
    }

    public void setIS_VALID(boolean IS_VALID) {
        this.IS_VALID = IS_VALID;
    }
}
