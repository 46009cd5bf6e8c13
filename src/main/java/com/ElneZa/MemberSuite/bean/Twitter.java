package com.ElneZa.MemberSuite.bean;

/**
 * A tweet of the organisation's feed (TwitterFeeds).
 */
public class Twitter {
    public String profile_image_url;
    public java.util.Date created_at;
    public String text;
    public String id_str;
    public String at_user;
    public String name;

}
