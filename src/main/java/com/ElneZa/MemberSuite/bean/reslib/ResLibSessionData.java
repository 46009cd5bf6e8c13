package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

/**
 * A session of an event, to narrow the event resources to.
 */
public class ResLibSessionData {
    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("sessionTitle")
    private String sessionTitle;

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }
}
