package com.ElneZa.MemberSuite.bean.session;

import com.google.gson.annotations.SerializedName;

/**
 * The live state of a session: status ("L"/"LS" live, "U" upcoming, ...) and the address of its
 * stream page.
 */
public class SessionDetailObj {
    @SerializedName("status")
    private String status;
    @SerializedName("sessionDetailURL")
    private String sessionDetailURL;

    public String getStatus() {
        return status;
    }

    public String getSessionDetailURL() {
        return sessionDetailURL;
    }
}
