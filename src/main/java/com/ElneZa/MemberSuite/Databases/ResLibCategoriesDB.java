/*
 * Points the MainDB base at the resource-library category table, keyed and required on RESOURCE_ID
 * plus CATEGORY_ID, with ITEM as the object end tag.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

public class ResLibCategoriesDB extends MainDB {

	public ResLibCategoriesDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		this.tblTable = "APP_GET_RESOURCE_LIBRARY_CATEGORIES";
		this.PrimaryKey.clear();
		this.PrimaryKey.add("RESOURCE_ID");
		this.PrimaryKey.add("CATEGORY_ID");
		this.ObjEndTag = "ITEM";		
	}

	@Override
	public void SetRequiredFields() {
		this.ReqFilds = new String[] {"RESOURCE_ID","CATEGORY_ID"};		
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {		
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	/**
	 * Static copy of the table name set in inisializeMainDB; both literals must match.
	 */
	public static String getTableName(){
		return "APP_GET_RESOURCE_LIBRARY_CATEGORIES";
	}
}
