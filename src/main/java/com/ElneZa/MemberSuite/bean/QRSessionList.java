package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A session or item whose QR code can be scanned (QRSessionListDB).
 */
public class QRSessionList implements Serializable {
    public String NAME;
    public Date BEGIN_DATE_TIME;
    public Date END_DATE_TIME;
    public String ICON_PATH;
    public String QR_CODE;
    public boolean COMPLIMENTARY;
    public String SUB_CODE;
    public String QR_TYPE;
    public String LOCATION;
    public String FLOORMAP_NUMBER;
    public boolean IS_SCANED;

}
