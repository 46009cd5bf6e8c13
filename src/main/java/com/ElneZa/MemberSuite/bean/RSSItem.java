package com.ElneZa.MemberSuite.bean;

/**
 * An item of an RSS feed (SocialRSSParser).
 */
public class RSSItem {
    public String title;
    public String description;
    public String Content;
    public String link;
    public String pubdate;

}
