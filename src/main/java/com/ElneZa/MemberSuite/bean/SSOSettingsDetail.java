/*
 * Serializable holder of sign-on settings for one named third party: domain and login URLs, the
 * ids of the user name, password, submit and login controls, and a cookie option. Each setter
 * stores its value as given. The URLs are not parsed, and nothing checks that any id is present.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class SSOSettingsDetail implements Serializable {
    private String THIRD_PARTY_NAME;
    private String DOMAIN_URL;
    private String LOGIN_URL;
    private String USERNAME_CONTROL_ID;
    private String PASSWORD_CONTROL_ID;
    private String SUBMIT_CONTROL_ID;
    /**
     * False by default. Setting it to true neither requires nor checks COOKIE_NAME, so a caller
     * relying on the cookie must read and check both values itself.
     */
    private boolean VALIDATE_USING_COOKIE;
    private String COOKIE_NAME;
    private String LOGIN_CONTROL_ID;
    /**
     * Stored as plain text next to LOGIN_CONTROL_ID. The class does no matching with it, so
     * whatever test it feeds is carried out by the caller.
     */
    private String LOGIN_CONTROL_CONTAINS;

    public String getTHIRD_PARTY_NAME() {
        return THIRD_PARTY_NAME;
    }

    public void setTHIRD_PARTY_NAME(String THIRD_PARTY_NAME) {
        this.THIRD_PARTY_NAME = THIRD_PARTY_NAME;
    }

    public String getDOMAIN_URL() {
        return DOMAIN_URL;
    }

    public void setDOMAIN_URL(String DOMAIN_URL) {
        this.DOMAIN_URL = DOMAIN_URL;
    }

    public String getLOGIN_URL() {
        return LOGIN_URL;
    }

    public void setLOGIN_URL(String LOGIN_URL) {
        this.LOGIN_URL = LOGIN_URL;
    }

    public String getUSERNAME_CONTROL_ID() {
        return USERNAME_CONTROL_ID;
    }

    public void setUSERNAME_CONTROL_ID(String USERNAME_CONTROL_ID) {
        this.USERNAME_CONTROL_ID = USERNAME_CONTROL_ID;
    }

    public String getPASSWORD_CONTROL_ID() {
        return PASSWORD_CONTROL_ID;
    }

    public void setPASSWORD_CONTROL_ID(String PASSWORD_CONTROL_ID) {
        this.PASSWORD_CONTROL_ID = PASSWORD_CONTROL_ID;
    }

    public String getSUBMIT_CONTROL_ID() {
        return SUBMIT_CONTROL_ID;
    }

    public void setSUBMIT_CONTROL_ID(String SUBMIT_CONTROL_ID) {
        this.SUBMIT_CONTROL_ID = SUBMIT_CONTROL_ID;
    }

    public boolean isVALIDATE_USING_COOKIE() {
        return VALIDATE_USING_COOKIE;
    }

    public void setVALIDATE_USING_COOKIE(boolean VALIDATE_USING_COOKIE) {
        this.VALIDATE_USING_COOKIE = VALIDATE_USING_COOKIE;
    }

    public String getCOOKIE_NAME() {
        return COOKIE_NAME;
    }

    public void setCOOKIE_NAME(String COOKIE_NAME) {
        this.COOKIE_NAME = COOKIE_NAME;
    }

    public String getLOGIN_CONTROL_ID() {
        return LOGIN_CONTROL_ID;
    }

    public void setLOGIN_CONTROL_ID(String LOGIN_CONTROL_ID) {
        this.LOGIN_CONTROL_ID = LOGIN_CONTROL_ID;
    }

    public String getLOGIN_CONTROL_CONTAINS() {
        return LOGIN_CONTROL_CONTAINS;
    }

    public void setLOGIN_CONTROL_CONTAINS(String LOGIN_CONTROL_CONTAINS) {
        this.LOGIN_CONTROL_CONTAINS = LOGIN_CONTROL_CONTAINS;
    }
}
