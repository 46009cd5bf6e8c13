/*
 * Holds the settings of one named cycle as a flat mutable record: name and display name, four
 * boolean switches, text fields for member types, product codes and account settings, and three
 * int counters. Each getter returns its field and each setter overwrites it with no validation or
 * conversion. Fields such as MEMBER_TYPES and PRODUCT_CODES therefore hold whatever single string
 * the caller supplies. Instances share no state and need no call order.
 */
package com.ElneZa.MemberSuite.bean;

public class MemberBillCycBean {


    /**
     * Primitive counters that read 0 until set, so a zero may mean the value was never assigned.
     */
    private int ROW_NUM;
    private int TOTAL_COUNT;
    private int SUB_ROW_NUM;


    private String CYCLE_NAME;

    /**
     * Four primitive switches that default to false, so a new instance has every one of them off
     * until a setter turns it on.
     */
    private boolean INCLUDE_CHAPTERS;
    private boolean INCLUDE_SECTIONS;
    private boolean IS_JOIN;
    private boolean IS_RENEW;
    /**
     * Plural names but single Strings: any list inside is packed into one value, and splitting it
     * is left to the caller.
     */
    private String MEMBER_TYPES;
    private String PRODUCT_CODES;
    /**
     * Account fields are plain text; ACCOUNT_NO being a String keeps leading zeros, so "007" stays
     * "007" instead of becoming 7.
     */
    private String ACCOUNTING_METHOD;
    private String ACCOUNT_ID;
    private String ACCOUNT_TYPE;
    private String ACCOUNT_NO;
    /**
     * Stored and returned as given, like ENCRYPTION_KEY; this class does not transform either
     * value.
     */
    private String SECRETE_KEY;
    private String TRANSACTION_MODE;
    private String ACCOUNT_NAME;
    private String DESCRIPTION;
    /**
     * Kept separate from CYCLE_NAME, so the displayed name can differ from the stored one; neither
     * setter updates the other.
     */
    private String DISPLAY_CYCLE_NAME;
    private String ENCRYPTION_KEY;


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

    public String getCYCLE_NAME() {
        return CYCLE_NAME;
    }

    public void setCYCLE_NAME(String CYCLE_NAME) {
        this.CYCLE_NAME = CYCLE_NAME;
    }

    /**
     * Boolean getters use the is prefix, which JavaBeans introspection recognises for primitive
     * boolean properties.
     */
    public boolean isINCLUDE_CHAPTERS() {
        return INCLUDE_CHAPTERS;
    }

    public void setINCLUDE_CHAPTERS(boolean INCLUDE_CHAPTERS) {
        this.INCLUDE_CHAPTERS = INCLUDE_CHAPTERS;
    }

    public boolean isINCLUDE_SECTIONS() {
        return INCLUDE_SECTIONS;
    }

    public void setINCLUDE_SECTIONS(boolean INCLUDE_SECTIONS) {
        this.INCLUDE_SECTIONS = INCLUDE_SECTIONS;
    }

    public boolean isIS_JOIN() {
        return IS_JOIN;
    }

    public void setIS_JOIN(boolean IS_JOIN) {
        this.IS_JOIN = IS_JOIN;
    }

    public boolean isIS_RENEW() {
        return IS_RENEW;
    }

    public void setIS_RENEW(boolean IS_RENEW) {
        this.IS_RENEW = IS_RENEW;
    }

    public String getMEMBER_TYPES() {
        return MEMBER_TYPES;
    }

    public void setMEMBER_TYPES(String MEMBER_TYPES) {
        this.MEMBER_TYPES = MEMBER_TYPES;
    }

    public String getPRODUCT_CODES() {
        return PRODUCT_CODES;
    }

    public void setPRODUCT_CODES(String PRODUCT_CODES) {
        this.PRODUCT_CODES = PRODUCT_CODES;
    }

    public String getACCOUNTING_METHOD() {
        return ACCOUNTING_METHOD;
    }

    public void setACCOUNTING_METHOD(String ACCOUNTING_METHOD) {
        this.ACCOUNTING_METHOD = ACCOUNTING_METHOD;
    }

    public String getACCOUNT_ID() {
        return ACCOUNT_ID;
    }

    public void setACCOUNT_ID(String ACCOUNT_ID) {
        this.ACCOUNT_ID = ACCOUNT_ID;
    }

    public String getACCOUNT_TYPE() {
        return ACCOUNT_TYPE;
    }

    public void setACCOUNT_TYPE(String ACCOUNT_TYPE) {
        this.ACCOUNT_TYPE = ACCOUNT_TYPE;
    }

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getSECRETE_KEY() {
        return SECRETE_KEY;
    }

    public void setSECRETE_KEY(String SECRETE_KEY) {
        this.SECRETE_KEY = SECRETE_KEY;
    }

    public String getTRANSACTION_MODE() {
        return TRANSACTION_MODE;
    }

    public void setTRANSACTION_MODE(String TRANSACTION_MODE) {
        this.TRANSACTION_MODE = TRANSACTION_MODE;
    }

    public String getACCOUNT_NAME() {
        return ACCOUNT_NAME;
    }

    public void setACCOUNT_NAME(String ACCOUNT_NAME) {
        this.ACCOUNT_NAME = ACCOUNT_NAME;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getDISPLAY_CYCLE_NAME() {
        return DISPLAY_CYCLE_NAME;
    }

    public void setDISPLAY_CYCLE_NAME(String DISPLAY_CYCLE_NAME) {
        this.DISPLAY_CYCLE_NAME = DISPLAY_CYCLE_NAME;
    }

    public String getENCRYPTION_KEY() {
        return ENCRYPTION_KEY;
    }

    public void setENCRYPTION_KEY(String ENCRYPTION_KEY) {
        this.ENCRYPTION_KEY = ENCRYPTION_KEY;
    }
}
