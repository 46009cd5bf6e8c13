package com.ElneZa.MemberSuite.bean;

/**
 * A QR code the member has scanned (UserScanedQRCode).
 */
public class UserQrCodes {
    public String Module;
    public String GMT_DATE;
    public String SCANNER_ID;
    public String ITEM_CODE;
    public String QR_TEXT;
    public String SUB_CODE;
    public String UD_FIELD1;

}
