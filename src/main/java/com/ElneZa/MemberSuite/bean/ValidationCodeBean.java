package com.ElneZa.MemberSuite.bean;

/**
 * A code and its description, as the member filter lists offer them.
 */
public class ValidationCodeBean {
    private String DESCRIPTION;
    private String CODE;

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }
}
