/*
 * Holds seven private String fields behind getters and setters that store and return values
 * unchanged; every field reads null until set.
 */
package com.ElneZa.MemberSuite.bean;

public class MeetRegOptBean {


    /**
     * ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM are Strings here, while JobsModel, MemberBillCycBean
     * and MemberBillProductBean keep same-named fields as ints, so moving values between them
     * needs a conversion, for example Integer.parseInt("3") gives 3.
     */
    private String ROW_NUM ;
    private String TOTAL_COUNT ;
    private String  SUB_ROW_NUM ;


    /**
     * These four values are free text, and nothing in this class relates REG_PRODUCT_CODE to
     * PRODUCT_CODE.
     */
    private String MEETING ;
    private String PRODUCT_CODE ;
    private String REG_PRODUCT_CODE ;
    private String DISPLAY_OPTION ;


    public String getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(String ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public String getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(String TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public String getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    public void setSUB_ROW_NUM(String SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

    public String getMEETING() {
        return MEETING;
    }

    public void setMEETING(String MEETING) {
        this.MEETING = MEETING;
    }

    public String getPRODUCT_CODE() {
        return PRODUCT_CODE;
    }

    public void setPRODUCT_CODE(String PRODUCT_CODE) {
        this.PRODUCT_CODE = PRODUCT_CODE;
    }

    public String getREG_PRODUCT_CODE() {
        return REG_PRODUCT_CODE;
    }

    public void setREG_PRODUCT_CODE(String REG_PRODUCT_CODE) {
        this.REG_PRODUCT_CODE = REG_PRODUCT_CODE;
    }

    public String getDISPLAY_OPTION() {
        return DISPLAY_OPTION;
    }

    public void setDISPLAY_OPTION(String DISPLAY_OPTION) {
        this.DISPLAY_OPTION = DISPLAY_OPTION;
    }
}
