package com.ElneZa.MemberSuite.bean.reslib;

/**
 * The query of an event documents or recordings request.
 */
public class ResLibEventReqDataBean {
    private String eventId;
    private String sessionId;
    private String eventResourceType;
    private int pageSize;
    private String pageIndex;
    private String searchText;

    public String getEventId() {
        return eventId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEventResourceType() {
        return eventResourceType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getSearchText() {
        return searchText;
    }
}
