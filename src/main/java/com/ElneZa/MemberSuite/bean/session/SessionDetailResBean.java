package com.ElneZa.MemberSuite.bean.session;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getSessionDetails: {"result": {"sessionDetails": [...]}}.
 */
public class SessionDetailResBean {
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("sessionDetails")
        private List<SessionDetailObj> sessionDetails;

        public List<SessionDetailObj> getSessionDetails() {
            return sessionDetails;
        }
    }
}
