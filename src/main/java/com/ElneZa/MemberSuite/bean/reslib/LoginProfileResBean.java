package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login calls: the API token, or an error code and message.
 */
public class LoginProfileResBean {

    @SerializedName("token")
    private String token;
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorMessage")
    private String errorMessage;

    public String getToken() {
        return token;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
