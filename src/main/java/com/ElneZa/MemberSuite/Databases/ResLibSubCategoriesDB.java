/*
 * Points the MainDB base at the resource-library subcategory table, keyed and required on
 * RESOURCE_ID, CATEGORY_ID and SUBCATEGORY_ID, with ITEM as the object end tag.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

public class ResLibSubCategoriesDB extends MainDB {

	public ResLibSubCategoriesDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		this.tblTable = "APP_GET_RESOURCE_LIBRARY_SUBCATEGORIES";
		// Clearing before adding keeps the key list at exactly these three columns even if it
		// already held entries.
		this.PrimaryKey.clear();
		this.PrimaryKey.add("RESOURCE_ID");
		this.PrimaryKey.add("CATEGORY_ID");
		this.PrimaryKey.add("SUBCATEGORY_ID");		
		this.ObjEndTag = "ITEM";
	}
	
	@Override
	public void SetRequiredFields() {
		this.ReqFilds = new String[] {"RESOURCE_ID","CATEGORY_ID","SUBCATEGORY_ID"};		
	}
	
	@Override
	public void InsertDefaultValues(ContentValues objContent) {		
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	public static String getTableName(){
		return "APP_GET_RESOURCE_LIBRARY_SUBCATEGORIES";
	}
}
