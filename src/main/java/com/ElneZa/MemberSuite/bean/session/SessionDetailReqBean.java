package com.ElneZa.MemberSuite.bean.session;

import com.google.gson.annotations.SerializedName;

/**
 * Body of getSessionDetails: which session of which event, seen from which time zone.
 */
public class SessionDetailReqBean {
    @SerializedName("search")
    private String search;
    @SerializedName("session")
    private String session;
    @SerializedName("meeting")
    private String meeting;
    @SerializedName("speaker")
    private boolean speaker;
    @SerializedName("userTimeZone")
    private String userTimeZone;

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setMeeting(String meeting) {
        this.meeting = meeting;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public void setUserTimeZone(String userTimeZone) {
        this.userTimeZone = userTimeZone;
    }
}
