package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * A social media channel of the organisation (SocialDetailParser).
 */
public class SocialDetail implements Serializable {
    public String MEDIA_ID;
    public String MEDIA_NAME;
    public String MEDIA_LOGO;
    public String MEDIA_URL;
    public String RSS_COUNT;
    public String IS_ACTIVE;

}
