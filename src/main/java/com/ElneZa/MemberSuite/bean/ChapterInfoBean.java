/*
 * Holds one chapter's list position, code, name, logo, address, description and contact details.
 * Each field is a private value with a plain getter and setter, and no checks are made on any
 * value.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * Being Serializable, instances can be put into a Bundle or Intent extra and rebuilt on the other
 * side.
 */
public class ChapterInfoBean implements Serializable {

    /**
     * ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM stay 0 until set, so a 0 cannot be told apart from a
     * value never filled in.
     */
    private int ROW_NUM,TOTAL_COUNT,SUB_ROW_NUM;
    /**
     * All string fields start as null, so callers must handle a null getter result for any value
     * not set.
     */
    private String CHAPTER_CODE,CHAPTER_NAME,LOGO,ADDRESS,DESCRIPTION;
    /**
     * The contact and website values are stored exactly as given, with no format checks on phone,
     * email or URL.
     */
    private String CONTACT_NAME,CONTACT_PHONE,CONTACT_EMAIL,WEBSITE;

    public int getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(int ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public int getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(int TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public int getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    public void setSUB_ROW_NUM(int SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

    public String getCHAPTER_CODE() {
        return CHAPTER_CODE;
    }

    public void setCHAPTER_CODE(String CHAPTER_CODE) {
        this.CHAPTER_CODE = CHAPTER_CODE;
    }

    public String getCHAPTER_NAME() {
        return CHAPTER_NAME;
    }

    public void setCHAPTER_NAME(String CHAPTER_NAME) {
        this.CHAPTER_NAME = CHAPTER_NAME;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getCONTACT_NAME() {
        return CONTACT_NAME;
    }

    public void setCONTACT_NAME(String CONTACT_NAME) {
        this.CONTACT_NAME = CONTACT_NAME;
    }

    public String getCONTACT_PHONE() {
        return CONTACT_PHONE;
    }

    public void setCONTACT_PHONE(String CONTACT_PHONE) {
        this.CONTACT_PHONE = CONTACT_PHONE;
    }

    public String getCONTACT_EMAIL() {
        return CONTACT_EMAIL;
    }

    public void setCONTACT_EMAIL(String CONTACT_EMAIL) {
        this.CONTACT_EMAIL = CONTACT_EMAIL;
    }

    public String getWEBSITE() {
        return WEBSITE;
    }

    public void setWEBSITE(String WEBSITE) {
        this.WEBSITE = WEBSITE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }
}
