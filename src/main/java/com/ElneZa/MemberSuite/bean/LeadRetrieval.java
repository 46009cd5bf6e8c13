/*
 * Holds one lead record in public mutable String fields, each initialised to "" so reads give an
 * empty string rather than null until reassigned.
 */
package com.ElneZa.MemberSuite.bean;

public class LeadRetrieval {

    public String QR_ID = "";
    public String CO_ID = "";
    public String ID = "";
    public String FULL_NAME = "";
    public String TITLE = "";
    public String COMPANY = "";
    public String FULL_ADDRESS = "";
    public String EMAIL = "";
    public String WORK_PHONE = "";

    public String NOTES = "";
    public String RECEIVER_NAME = "";
    public String FIRST_NAME = "";
    public String PICTURE = "";

    public String isUpload = "";
}
