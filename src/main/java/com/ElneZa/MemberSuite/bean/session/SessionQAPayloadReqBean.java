package com.ElneZa.MemberSuite.bean.session;

import com.google.gson.annotations.SerializedName;

/**
 * Body of publishQandA: publishes one question of a session's Q&A.
 */
public class SessionQAPayloadReqBean {
    @SerializedName("search")
    private String search;
    @SerializedName("session")
    private String session;
    @SerializedName("meeting")
    private String meeting;
    @SerializedName("publishQuestionId")
    private String publishQuestionId;
    @SerializedName("pageIndex")
    private int pageIndex;
    @SerializedName("pageSize")
    private int pageSize;

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setMeeting(String meeting) {
        this.meeting = meeting;
    }

    public void setPublishQuestionId(String publishQuestionId) {
        this.publishQuestionId = publishQuestionId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
