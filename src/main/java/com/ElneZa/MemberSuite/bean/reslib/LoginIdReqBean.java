package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

/**
 * Body of getLoginById: the signed-in member whose API token is asked for.
 */
public class LoginIdReqBean {

    @SerializedName("loginId")
    private String loginId;

    public LoginIdReqBean(String loginId) {
        this.loginId = loginId;
    }
}
