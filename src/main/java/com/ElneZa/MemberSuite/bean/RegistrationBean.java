/*
 * Carries one registration or product row as plain state: text, flag and date values, each with
 * one getter and one setter, and no logic linking them. Nothing is computed or validated. Each
 * setter stores its argument as given and each getter hands back the stored value, so a caller
 * must fill the bean before reading it. Quantities, prices, amounts, counts and row numbers are
 * kept as strings, so any arithmetic or numeric sorting happens in the caller after parsing. Unset
 * strings and dates read as null, and unset flags read as false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape. Adding, removing or retyping a field changes that id, and instances serialized
 * before the change then fail to deserialize. Every field type here (String, boolean, Date) is
 * itself serializable.
 */
public class RegistrationBean implements Serializable
{
    private String ID;
    private String TITLE;
    private String DESCRIPTION;
    private String SESSION;
    private boolean IS_REG_OPTION;
    private boolean IS_PURCHASED;
    private boolean IN_CART;
    /**
     * Held as text rather than a number, so a value such as "2" must be parsed by the caller
     * before any arithmetic. Null or non-numeric text passes through unchanged.
     */
    private String QUANTITY_ORDERED;
    private String PROD_TYPE;
    private String PRODUCT_CODE;
    private boolean SHOW_IN_APP;
    /**
     * END_DATE, BEGIN_DATE and sortdate are mutable Date objects stored by reference. Nothing here
     * requires BEGIN_DATE to precede END_DATE.
     */
    private Date END_DATE;
    private Date BEGIN_DATE;
    private String COUNTRY_CODE;
    private String ROW_NUM;
    private String TRACKS;
    private boolean COMPLIMENTARY ;
    private String TOTAL_COUNT;
    private String PRICE;
    private String SUB_ROW_NUM;
    private String MEETING;
    private String BILL_BALANCE;
    private String PAID_AMOUNT;
    private boolean IS_LOCALLY_ADDED;
    /**
     * Kept separately from QUANTITY_ORDERED. The class never copies one into the other or
     * reconciles them, so each must be set on its own.
     */
    private String T_QUANTITY_ORDERED;
    /**
     * The only lower-case field. Its accessors are getSortdate and setSortdate, so bean-style
     * property lookup sees it as "sortdate", unlike the upper-case names of every other field.
     */
    private Date sortdate;
    private String CART_ID;
    private String UNIT_PRICE;
    private String EXTENDED_AMOUNT;
    private String AVAILABLE_QTY;
    private String DISPLAY_OPTION;
    private String CONFLICT_NOTE;
    /**
     * Any code that maps data onto these fields or accessors by name has to use the exact
     * spellings, such as ALLOW_REG_CONFLITS and T_QUANTITY_ORDERED, because nothing here provides
     * aliases.
     */
    private boolean ALLOW_REG_CONFLITS;
    private String MAX_QTY_PER_USER;
    private boolean DISPLAY_BADGE_IN_PURCHASE;
    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public boolean isIS_REG_OPTION() {
        return IS_REG_OPTION;
    }

    public void setIS_REG_OPTION(boolean IS_REG_OPTION) {
        this.IS_REG_OPTION = IS_REG_OPTION;
    }

    public String getQUANTITY_ORDERED() {
        return QUANTITY_ORDERED;
    }

    public void setQUANTITY_ORDERED(String QUANTITY_ORDERED) {
        this.QUANTITY_ORDERED = QUANTITY_ORDERED;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that calls setTime on it also
     * changes this bean's value. The same holds for getEND_DATE and getBEGIN_DATE.
     */
    public Date getSortdate() {
        return sortdate;
    }

    public void setSortdate(Date sortdate) {
        this.sortdate = sortdate;
    }

    public boolean isIN_CART() {
        return IN_CART;
    }

    public void setIN_CART(boolean IN_CART) {
        this.IN_CART = IN_CART;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public boolean isIS_PURCHASED() {
        return IS_PURCHASED;
    }

    public void setIS_PURCHASED(boolean IS_PURCHASED) {
        this.IS_PURCHASED = IS_PURCHASED;
    }

    public String getPROD_TYPE() {
        return PROD_TYPE;
    }

    public void setPROD_TYPE(String PROD_TYPE) {
        this.PROD_TYPE = PROD_TYPE;
    }

    public String getPRODUCT_CODE() {
        return PRODUCT_CODE;
    }

    public void setPRODUCT_CODE(String PRODUCT_CODE) {
        this.PRODUCT_CODE = PRODUCT_CODE;
    }

    public boolean isSHOW_IN_APP() {
        return SHOW_IN_APP;
    }

    public void setSHOW_IN_APP(boolean SHOW_IN_APP) {
        this.SHOW_IN_APP = SHOW_IN_APP;
    }

    public Date getEND_DATE() {
        return END_DATE;
    }

    public void setEND_DATE(Date END_DATE) {
        this.END_DATE = END_DATE;
    }

    public String getCOUNTRY_CODE() {
        return COUNTRY_CODE;
    }

    public void setCOUNTRY_CODE(String COUNTRY_CODE) {
        this.COUNTRY_CODE = COUNTRY_CODE;
    }

    public String getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(String ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public Date getBEGIN_DATE() {
        return BEGIN_DATE;
    }

    public void setBEGIN_DATE(Date BEGIN_DATE) {
        this.BEGIN_DATE = BEGIN_DATE;
    }

    public String getTRACKS() {
        return TRACKS;
    }

    public void setTRACKS(String TRACKS) {
        this.TRACKS = TRACKS;
    }

    public boolean isCOMPLIMENTARY() {
        return COMPLIMENTARY;
    }

    public void setCOMPLIMENTARY(boolean COMPLIMENTARY) {
        this.COMPLIMENTARY = COMPLIMENTARY;
    }

    public String getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(String TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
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

    public String getBILL_BALANCE() {
        return BILL_BALANCE;
    }

    public void setBILL_BALANCE(String BILL_BALANCE) {
        this.BILL_BALANCE = BILL_BALANCE;
    }

    public String getSESSION() {
        return SESSION;
    }

    public void setSESSION(String SESSION) {
        this.SESSION = SESSION;
    }

    public String getPAID_AMOUNT() {
        return PAID_AMOUNT;
    }

    public void setPAID_AMOUNT(String PAID_AMOUNT) {
        this.PAID_AMOUNT = PAID_AMOUNT;
    }

    public boolean isIS_LOCALLY_ADDED() {
        return IS_LOCALLY_ADDED;
    }

    public void setIS_LOCALLY_ADDED(boolean IS_LOCALLY_ADDED) {
        this.IS_LOCALLY_ADDED = IS_LOCALLY_ADDED;
    }

    public String getT_QUANTITY_ORDERED() {
        return T_QUANTITY_ORDERED;
    }

    /**
     * The parameter name differs from the field only by case, so the assignment reaches the field
     * without "this". If the parameter were renamed to T_QUANTITY_ORDERED, the line would assign
     * the parameter to itself and the field would stay unchanged.
     */
    public void setT_QUANTITY_ORDERED(String t_QUANTITY_ORDERED) {
        T_QUANTITY_ORDERED = t_QUANTITY_ORDERED;
    }

    public String getCART_ID() {
        return CART_ID;
    }

    public void setCART_ID(String CART_ID) {
        this.CART_ID = CART_ID;
    }

    public String getUNIT_PRICE() {
        return UNIT_PRICE;
    }

    public void setUNIT_PRICE(String UNIT_PRICE) {
        this.UNIT_PRICE = UNIT_PRICE;
    }

    public String getEXTENDED_AMOUNT() {
        return EXTENDED_AMOUNT;
    }

    public void setEXTENDED_AMOUNT(String EXTENDED_AMOUNT) {
        this.EXTENDED_AMOUNT = EXTENDED_AMOUNT;
    }

    public String getAVAILABLE_QTY() {
        return AVAILABLE_QTY;
    }

    public void setAVAILABLE_QTY(String AVAILABLE_QTY) {
        this.AVAILABLE_QTY = AVAILABLE_QTY;
    }

    public String getDISPLAY_OPTION() {
        return DISPLAY_OPTION;
    }

    public void setDISPLAY_OPTION(String DISPLAY_OPTION) {
        this.DISPLAY_OPTION = DISPLAY_OPTION;
    }

    public String getCONFLICT_NOTE() {
        return CONFLICT_NOTE;
    }

    public void setCONFLICT_NOTE(String CONFLICT_NOTE) {
        this.CONFLICT_NOTE = CONFLICT_NOTE;
    }

    public boolean isALLOW_REG_CONFLITS() {
        return ALLOW_REG_CONFLITS;
    }

    public void setALLOW_REG_CONFLITS(boolean ALLOW_REG_CONFLITS) {
        this.ALLOW_REG_CONFLITS = ALLOW_REG_CONFLITS;
    }

    public String getMAX_QTY_PER_USER() {
        return MAX_QTY_PER_USER;
    }

    public void setMAX_QTY_PER_USER(String MAX_QTY_PER_USER) {
        this.MAX_QTY_PER_USER = MAX_QTY_PER_USER;
    }

    public boolean isDISPLAY_BADGE_IN_PURCHASE() {
        return DISPLAY_BADGE_IN_PURCHASE;
    }

    public void setDISPLAY_BADGE_IN_PURCHASE(boolean DISPLAY_BADGE_IN_PURCHASE) {
        this.DISPLAY_BADGE_IN_PURCHASE = DISPLAY_BADGE_IN_PURCHASE;
    }
}
