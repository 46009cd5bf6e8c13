/*
 * Holds one resource category as an id, a name, a parent id and a file count, with nothing beyond
 * getters and setters.
 */
package com.ElneZa.MemberSuite.bean;

public class ResCategoryBean {
    private int CATEGORY_ID;
    private String CATEGORY;
    /**
     * An int, so an unset parent reads as 0 rather than null. Unlike RegistrationBean and the SSO
     * beans, this class is not Serializable.
     */
    private int PARENT_CATEGORY_ID;
    private int TOTAL_FILES;

    public int getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public void setCATEGORY_ID(int CATEGORY_ID) {
        this.CATEGORY_ID = CATEGORY_ID;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public void setCATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    public int getPARENT_CATEGORY_ID() {
        return PARENT_CATEGORY_ID;
    }

    public void setPARENT_CATEGORY_ID(int PARENT_CATEGORY_ID) {
        this.PARENT_CATEGORY_ID = PARENT_CATEGORY_ID;
    }

    public int getTOTAL_FILES() {
        return TOTAL_FILES;
    }

    public void setTOTAL_FILES(int TOTAL_FILES) {
        this.TOTAL_FILES = TOTAL_FILES;
    }
}
