package com.ElneZa.MemberSuite.bean;

/**
 * An organisation the app serves and its settings (OrganzationController).
 */
public class OrganizationInfo {
    public boolean THIRD_PARTY_SSO_ENABLED;
    public boolean NEWS_ALLOW_LIKE;
    public boolean NEWS_ALLOW_COMMENT;
    public boolean NEWS_ALLOW_BOOKMARK;
    public boolean NEWS_ALLOW_SHARE;
    public int Org_ID;
    public int TABLET_FONT_SIZE;
    public int FONT_SIZE;
    public String Org_Name;
    public String Org_Description;
    public String Org_Prefix;
    public boolean isDefault;
    public String Org_Logo;
    public String Org_Address;
    public String Org_Email;
    public String Org_Phone;
    public String Org_Fax;
    public String Org_Website;
    public String WebService_Url;
    public String User_Reg_Url;
    public String Cancellation_Policy;
    public String User_Join_Url;
    public String User_Renew_Url;
    public String Login_Help_Url;
    public String GoogleSenderProjectID;
    public String ANDROID_ACKNOLEDGEMENT;
    public String ADMIN_IDS;
    public String GROUP1;
    public String GROUP2;
    public String GROUP3;
    public boolean DIRECTORY_ENABLED;
    public boolean FORUM_ENABLED;
    public String RES_LIBRARY_DEFAULT_VIEW;
    public String SORT_RES_LIBRARY;
    public boolean DISPLAY_BOTTOMBAR_TEXT;
    public String CALENDAR_BG;
    public String CALENDAR_FG;
    public String PROF_HELP_INSTR_DESC;
    public boolean ENABLE_EMAIL_LOGIN;

}
