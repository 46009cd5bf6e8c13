package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * A notification of the member (UserNotificaitonDB).
 */
public class UserNotification {
    public String ROW_NUM;
    public int TOTAL_COUNT;
    public int SUB_ROW_NUM;
    public String ID;
    public String TITLE;
    public String DESCRIPTION;
    public String MODULE;
    public String MODULE_CODE;
    public String ACTION_BY;
    public String FULL_NAME;
    public String MODULE_KEY;
    public String MODULE_SUB_KEY;
    public Date GMT_DATE;
    public String STATUS;
    public String NOTIFICATION_ID;
    public int COUNT;

}
