/*
 * Holds one extra detail entry for an event in public fields; strings default to empty and
 * Security defaults to 1.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class EventMoreDetail implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String ID="";
    public boolean IsActive;
    public String EventID="";
    public String Image="";
    public String Title="";
    public String URL="";
	public String Contents="";
    public int Security=1;
    public String Type="";
	public int SortOrder;

    public int ImageResource=-1;


	public EventMoreDetail(){}

	/**
	 * Sets only Title, Type and ImageResource; every other field keeps its default.
	 */
	public EventMoreDetail(String Title,String Type,int ImageResource)
	{
		this.Title=Title;
		this.Type=Type;
		this.ImageResource=ImageResource;
	}
}
