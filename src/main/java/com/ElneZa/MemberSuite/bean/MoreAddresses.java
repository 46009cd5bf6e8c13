/*
 * Holds one address in public mutable fields; most Strings start as "", but ADDRESS_1 and
 * ADDRESS_2 start null and IsActive starts false, so reads of those two need null checks.
 */
package com.ElneZa.MemberSuite.bean;

public class MoreAddresses {
    public String ADDRESS_ID = "";
    public String MODULE = "";
    public String PRODUCT_CODE = "";
    public String ADDRESS_1;
    public String ADDRESS_2;
    public String ADDRESS_3 = "";
    public String CITY = "";
    public  String STATE_PROVINCE = "";
    public  String ZIP = "";

    public String COUNTRY = "";
    public boolean IsActive;
    public String LOCATION_NAME = "";
    public String CATEGORY = "";
    public  String FULL_ADDRESS = "";
    public String LATITUDE = "";
    public String LONGITUDE = "";

}
