/*
 * Holds employer records keyed by COMPANY and lists them for display. getTagsList puts an entry
 * labelled with the APP_All message ahead of the active rows, which are mapped through the static
 * cursorToObj.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;

import java.util.ArrayList;
import java.util.Arrays;

public class JobFeaturedEmployeesDB extends MainDB {

	public JobFeaturedEmployeesDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("TO_DELETE", "ROOT",
				"ERROR_MESSAGE","ERROR_CODE");
		ObjEndTag = "ITEM";
		tblTable = "JobFeaturedEmployees";
		PrimaryKey.clear();
		PrimaryKey.add("COMPANY");	
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
	
	}

	@Override
	public void SetRequiredFields() {
	
	}
	
	public Cursor getList(){
		return ExecuteRawQuery("select DISTINCT * from " + tblTable);
	}
	
	/**
	 * Runs the full distinct query on every call just to read its row count.
	 */
	public int getCount(){
		return getList().getCount();
	}

	public ArrayList<JobFeatureEmployees> getTagsList(){
		Cursor c = null;
		ArrayList<JobFeatureEmployees> arraylist = null;
		try{
			arraylist = new ArrayList<>();
			// The first entry has only COMPANY set, to getMessage's APP_All text.
			JobFeatureEmployees emp = new JobFeatureEmployees();
			emp.COMPANY = getMessage(context, "APP_All");
			arraylist.add(emp);

			// Keeps rows whose STATUS is A, ordered by SORT_ORDER as a number, so "2" sorts before
			// "10".
			c = ExecuteRawQuery("select DISTINCT * from " + tblTable+" where STATUS "
					+ "like 'A' ORDER BY CAST("+"SORT_ORDER"+" AS INT) ASC");
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				do{
					arraylist.add(cursorToObj(c));
				}while(c.moveToNext());
			}

			cursorDeactivate(c);
		}catch(Exception exe){
			// On failure the cursor is released and the list built so far is returned. It holds at
			// least the first entry if getMessage succeeded.
			cursorDeactivate(c);
		}
		return arraylist;
	}
	
	public static JobFeatureEmployees cursorToObj(Cursor c){
		JobFeatureEmployees emp = new JobFeatureEmployees();
		emp.setCOMPANY(getString(c, "COMPANY"));
		emp.setLOGO(getString(c, "LOGO"));
		emp.setEMPLOYER_ID(getString(c, "EMPLOYER_ID"));
		emp.SORT_ORDER = getString(c, "SORT_ORDER");
		emp.IS_FEATURED = getString(c, "IS_FEATURED");
		return emp;
	}
	
	
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
