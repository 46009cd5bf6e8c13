package com.ElneZa.MemberSuite.bean;

/**
 * A help topic (GetHelpParser).
 */
public class GetHelp {
    public String HELP_ID;
    public String HELP_NAME;
    public String HELP_LOGO;
    public String HELP_CONTENT;
    public String HELP_URL;
    public boolean IS_ACTIVE;

}
