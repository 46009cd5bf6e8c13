package com.ElneZa.MemberSuite.bean;

/**
 * An exhibitor or sponsor of an event with its booth and contact details (ExhibitorDB, EventSponsorDB).
 */
public class ExhibitorsList {
    public int SELECTED;
    public int VISITED;
    public String COMPANY;
    public String BOOTH_NUMBER;
    public String EXB_ID;
    public String LOGO;
    public String FULLADDRESS_1;
    public String FULLADDRESS_2;
    public String EMAIL;
    public String FAX;
    public String FLOORPLAN_NUMBER;
    public String WORK_PHONE;
    public String WEBSITE;
    public String DESCRIPTION;
    public String CATEGORY;
    public String SOURCE;
    public String FACEBOOK;
    public String TWITTER;
    public String LINKEDIN;
    public int Status;
    public String Notes;
    public boolean isEncrypted;
    public String CONTACT_PERSON;
    public String CONTACT_EMAIL;
    public String INSTAGRAM;
    public String BOOTH_URL;

}
