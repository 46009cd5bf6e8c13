package com.ElneZa.MemberSuite.bean;

/**
 * A text of the app in the organisation's wording (ResourceMessagesDB).
 */
public class ResourceMessages {
    public String RESOURCE_TEXT;
    public String RESOURCE_CODE;

}
