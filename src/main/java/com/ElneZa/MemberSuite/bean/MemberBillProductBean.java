/*
 * Holds one product entry as a mutable record: identifying text, float amounts, int counters and
 * boolean flags such as selection and editing state. Getters return fields and setters overwrite
 * them without arithmetic. Values such as CART_EXTENDED_AMOUNT are therefore not derived from
 * CART_UNIT_PRICE or QUANTITY_ORDERED here and must be set by the caller. Instances share no state
 * and need no call order.
 */
package com.ElneZa.MemberSuite.bean;

public class MemberBillProductBean {


    /**
     * The same three int counters as the cycle bean; each reads 0 until set.
     */
    private int ROW_NUM;
    private int TOTAL_COUNT;
    private int SUB_ROW_NUM;

    /**
     * Plain text; nothing in this class ties it to a MemberBillCycBean instance.
     */
    private String CYCLE_NAME;
    private String PROD_TYPE;
    private String PRODUCT_CODE;
    private String TITLE;
    /**
     * A primitive float, so an unset price reads 0.0 and cannot be told apart from a price of
     * zero.
     */
    private float PRICE;

    /**
     * Only a flag; the rule itself is not held here.
     */
    private boolean PRICE_RULE_EXISTS;
    /**
     * RENEW_MONTHS and PAY_PRIORITY are primitive ints that read 0 until set; no range is
     * enforced, so negative values are stored as given.
     */
    private int RENEW_MONTHS;
    private int PAY_PRIORITY;

    /**
     * A primitive flag read through isCOMPLEMENTRY; it defaults to false.
     */
    private boolean COMPLEMENTRY;

    /**
     * Three independent flags; setting IS_SINGLE_SELECTION does not clear or limit IS_SELECTED in
     * this class.
     */
    private boolean IS_DISABLED;
    private boolean IS_SELECTED;
    private boolean IS_SINGLE_SELECTION;

    private String SECTION;

    /**
     * Cart amounts are stored separately from PRICE, so they can differ from it; this class never
     * copies one into the other.
     */
    private float CART_UNIT_PRICE;
    private float CART_EXTENDED_AMOUNT;
    /**
     * An int, unlike the String identifiers elsewhere in these beans; an unset value reads 0.
     */
    private int  CART_ID;
    private float BILL_AMOUNT;

    private boolean IS_EDITABLE ;
    /**
     * Separate from IMIS_INVOICE_NUMBER below; each is stored as given, and neither setter updates
     * the other.
     */
    private String INVOICE_REFERENCE_NUM ;

    private String IMIS_INVOICE_NUMBER;
    /**
     * A String, not a number, so a quantity such as "2" must be parsed before it is used in any
     * amount calculation.
     */
    private String QUANTITY_ORDERED;


    private String NOTES;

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

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public float getPRICE() {
        return PRICE;
    }

    public void setPRICE(float PRICE) {
        this.PRICE = PRICE;
    }

    public boolean isPRICE_RULE_EXISTS() {
        return PRICE_RULE_EXISTS;
    }

    public void setPRICE_RULE_EXISTS(boolean PRICE_RULE_EXISTS) {
        this.PRICE_RULE_EXISTS = PRICE_RULE_EXISTS;
    }

    public int getRENEW_MONTHS() {
        return RENEW_MONTHS;
    }

    public void setRENEW_MONTHS(int RENEW_MONTHS) {
        this.RENEW_MONTHS = RENEW_MONTHS;
    }

    public int getPAY_PRIORITY() {
        return PAY_PRIORITY;
    }

    public void setPAY_PRIORITY(int PAY_PRIORITY) {
        this.PAY_PRIORITY = PAY_PRIORITY;
    }

    public boolean isCOMPLEMENTRY() {
        return COMPLEMENTRY;
    }

    public void setCOMPLEMENTRY(boolean COMPLEMENTRY) {
        this.COMPLEMENTRY = COMPLEMENTRY;
    }

    public boolean isIS_DISABLED() {
        return IS_DISABLED;
    }

    public void setIS_DISABLED(boolean IS_DISABLED) {
        this.IS_DISABLED = IS_DISABLED;
    }

    public boolean isIS_SELECTED() {
        return IS_SELECTED;
    }

    public void setIS_SELECTED(boolean IS_SELECTED) {
        this.IS_SELECTED = IS_SELECTED;
    }

    public boolean isIS_SINGLE_SELECTION() {
        return IS_SINGLE_SELECTION;
    }

    public void setIS_SINGLE_SELECTION(boolean IS_SINGLE_SELECTION) {
        this.IS_SINGLE_SELECTION = IS_SINGLE_SELECTION;
    }

    public String getSECTION() {
        return SECTION;
    }

    public void setSECTION(String SECTION) {
        this.SECTION = SECTION;
    }

    public float getCART_UNIT_PRICE() {
        return CART_UNIT_PRICE;
    }

    public void setCART_UNIT_PRICE(float CART_UNIT_PRICE) {
        this.CART_UNIT_PRICE = CART_UNIT_PRICE;
    }

    public float getCART_EXTENDED_AMOUNT() {
        return CART_EXTENDED_AMOUNT;
    }

    public void setCART_EXTENDED_AMOUNT(float CART_EXTENDED_AMOUNT) {
        this.CART_EXTENDED_AMOUNT = CART_EXTENDED_AMOUNT;
    }

    public int getCART_ID() {
        return CART_ID;
    }

    public void setCART_ID(int CART_ID) {
        this.CART_ID = CART_ID;
    }

    public float getBILL_AMOUNT() {
        return BILL_AMOUNT;
    }

    public void setBILL_AMOUNT(float BILL_AMOUNT) {
        this.BILL_AMOUNT = BILL_AMOUNT;
    }

    public boolean isIS_EDITABLE() {
        return IS_EDITABLE;
    }

    public void setIS_EDITABLE(boolean IS_EDITABLE) {
        this.IS_EDITABLE = IS_EDITABLE;
    }

    public String getINVOICE_REFERENCE_NUM() {
        return INVOICE_REFERENCE_NUM;
    }

    public void setINVOICE_REFERENCE_NUM(String INVOICE_REFERENCE_NUM) {
        this.INVOICE_REFERENCE_NUM = INVOICE_REFERENCE_NUM;
    }

    public String getIMIS_INVOICE_NUMBER() {
        return IMIS_INVOICE_NUMBER;
    }

    public void setIMIS_INVOICE_NUMBER(String IMIS_INVOICE_NUMBER) {
        this.IMIS_INVOICE_NUMBER = IMIS_INVOICE_NUMBER;
    }

    public String getQUANTITY_ORDERED() {
        return QUANTITY_ORDERED;
    }

    public void setQUANTITY_ORDERED(String QUANTITY_ORDERED) {
        this.QUANTITY_ORDERED = QUANTITY_ORDERED;
    }

    public String getNOTES() {
        return NOTES;
    }

    public void setNOTES(String NOTES) {
        this.NOTES = NOTES;
    }
}
