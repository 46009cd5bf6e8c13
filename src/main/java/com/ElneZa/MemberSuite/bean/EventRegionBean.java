/*
 * Pairs a region code with its display name and a selection flag. The flag starts false, and all
 * three values change only through the setters, with no checks.
 */
package com.ElneZa.MemberSuite.bean;

public class EventRegionBean {
    private String CODE;
    private String REGION;
    private boolean IS_SELECTED;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getREGION() {
        return REGION;
    }

    public void setREGION(String REGION) {
        this.REGION = REGION;
    }

    public boolean isIS_SELECTED() {
        return IS_SELECTED;
    }

    public void setIS_SELECTED(boolean IS_SELECTED) {
        this.IS_SELECTED = IS_SELECTED;
    }
}
