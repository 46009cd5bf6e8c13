package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A news article (FetchNewsParser, NewsSelectedDB).
 */
public class FetchNews implements Serializable {
    public String NewsID;
    public int Security;
    public String Title;
    public String ImagePath;
    public String List_Desc;
    public String Author;
    public Date StartDate;
    public Date EndDate;
    public String Article;
    public String VideoPath;
    public String TINY_URL;

}
