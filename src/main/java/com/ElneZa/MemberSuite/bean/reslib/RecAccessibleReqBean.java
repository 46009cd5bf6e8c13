package com.ElneZa.MemberSuite.bean.reslib;

/**
 * Which recording (event, session and video id) the member wants to play.
 */
public class RecAccessibleReqBean {
    private String eventId;
    private String sessionId;
    private String vodId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }
}
