package com.ElneZa.MemberSuite.bean.reslib;

/**
 * Body of getLoginProfile; MosaicAPIService declares the call, nothing in the app sends it.
 */
public class LoginProfileReqBean {
}
