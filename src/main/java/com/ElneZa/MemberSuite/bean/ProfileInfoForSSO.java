package com.ElneZa.MemberSuite.bean;

/**
 * A name/value pair of the profile a single sign-on returns (ProfileInfoForSSOdB).
 */
public class ProfileInfoForSSO {
    public String NAME;
    public String VALUE;

}
