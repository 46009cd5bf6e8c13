package com.ElneZa.MemberSuite.bean;

/**
 * A job of an HL member profile (HL_MemDirParser).
 */
public class HL_Work {
    private String country;
    private String description;
    private String fromDate;
    private boolean present;
    private boolean primary;
    private String jobExperienceKey;
    private String organizationName;
    private int organizationSize;
    private String organizationUrl;
    private String place;
    private String state;
    private String title;
    private String toDate;
    private String updatedOn;

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setJobExperienceKey(String jobExperienceKey) {
        this.jobExperienceKey = jobExperienceKey;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setOrganizationSize(int organizationSize) {
        this.organizationSize = organizationSize;
    }

    public void setOrganizationUrl(String organizationUrl) {
        this.organizationUrl = organizationUrl;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
