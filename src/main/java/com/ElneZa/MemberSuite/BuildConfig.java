package com.ElneZa.MemberSuite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fra";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "18.6.4";
  // Fields from the variant
  public static final String DOMAIN = "portal.example";
  public static final String BASE_URL = "https://api.portal.example/";
  public static final String MASTER_URL = "https://master.portal.example/MasterService.svc";
  public static final String WS_VERSION = "18.6";
  public static final int WHICH_CLIENT = 36;
  public static final String Org_Prefix = "FRA";
  public static final String Org_Group = "FRA";
  public static final String HEADER_USER_NAME = "<HEADER_USER_NAME>";
  public static final String HEADER_PASSWORD = "<HEADER_PASSWORD>";
}
