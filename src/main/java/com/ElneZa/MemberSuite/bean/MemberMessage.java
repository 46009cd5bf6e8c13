package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * A push notification: the alert or message it carries (AlarmReceiver, SendNotification).
 */
public class MemberMessage {
    public String MESSAGE_ID;
    public String MESSAGE_TITLE;
    public String MESSAGE_TEXT;
    public String ALERT_TYPE;
    public String MEETING;
    public Date SENT_DATE;
    public String MEMBER_ID;

}
