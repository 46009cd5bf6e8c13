package com.ElneZa.MemberSuite.utility;

/**
 * The client this build is made for, matched against ClientMappingProxyClass's client identifiers
 * to pick a client's screens; this build is the base app.
 */
public class OAPI {
    public static final int CLIENT = 1;
}
