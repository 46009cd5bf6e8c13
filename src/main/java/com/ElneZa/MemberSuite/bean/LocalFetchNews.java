package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A local news article (LocalFetchNewsParser, LocalNewsSelectedDB).
 */
public class LocalFetchNews implements Serializable {
    public String NewsID;
    public String Title;
    public String List_Desc;
    public String Author;
    public Date StartDate;
    public Date EndDate;
    public String Article;
    public String VideoPath;

}
