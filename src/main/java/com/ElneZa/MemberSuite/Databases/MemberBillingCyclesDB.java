/*
 * Loads every row of the fixed table APP_BILLING_CYCLES and turns each row into a
 * MemberBillCycBean. fetchData runs the query and calls cursorToBean for each row, and it closes
 * the cursor in every case. No fields are required and the primary key list is left empty.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class MemberBillingCyclesDB extends MainDB {

	private final String TAG = "MemberBillingCyclesDB";

	public MemberBillingCyclesDB(Context c){
		super(c);
	}
	@Override
	public void SetRequiredFields() {}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT","ERROR_MESSAGE","ERROR_CODE");
		tblTable = "APP_BILLING_CYCLES";
		PrimaryKey.clear();
		ObjEndTag = "ITEM";
	}

	/**
	 * Returns an empty list when the table has no rows or the query fails. If a later row throws,
	 * only the rows read before it are returned.
	 */
	public ArrayList<MemberBillCycBean> fetchData(){
		ArrayList<MemberBillCycBean> memberBillCycList = new ArrayList<>();
		Cursor c = null;
		try{
			String sqlQuery = "select * from "+tblTable;
			c = ExecuteRawQuery(sqlQuery);
			if(null != c && c.getCount() > 0){
				c.moveToFirst();
				do{
					MemberBillCycBean memberBillCycBean = cursorToBean(c);
					memberBillCycList.add(memberBillCycBean);
				}while (c.moveToNext());
			}

		}catch (Exception e){
			AndroidLog.e(TAG,""+e.getMessage());
		}finally {
			// Closes the cursor here, so it is released even after an exception.
			if(null != c){
				c.close();
			}
		}
		return memberBillCycList;
	}

	public MemberBillCycBean cursorToBean(Cursor c){
		// Row counters are read as ints and the INCLUDE_ and IS_ flags as booleans. All other
		// columns are read as strings. If a read throws, the error is logged and the bean is
		// returned with only the fields set before the failing one.
		MemberBillCycBean cycBean = null;
		try{
			cycBean = new MemberBillCycBean();
			cycBean.setROW_NUM(getInt(c, "ROW_NUM"));
			cycBean.setTOTAL_COUNT(getInt(c, "TOTAL_COUNT"));
			cycBean.setSUB_ROW_NUM(getInt(c, "SUB_ROW_NUM"));
			cycBean.setCYCLE_NAME(getString(c, "CYCLE_NAME"));
			cycBean.setDISPLAY_CYCLE_NAME(getString(c, "DISPLAY_CYCLE_NAME"));
			cycBean.setINCLUDE_CHAPTERS(getBoolean(c, "INCLUDE_CHAPTERS"));
			cycBean.setINCLUDE_SECTIONS(getBoolean(c, "INCLUDE_SECTIONS"));
			cycBean.setIS_JOIN(getBoolean(c, "IS_JOIN"));
			cycBean.setIS_RENEW(getBoolean(c, "IS_RENEW"));
			cycBean.setMEMBER_TYPES(getString(c, "MEMBER_TYPES"));
			cycBean.setPRODUCT_CODES(getString(c, "PRODUCT_CODES"));
			cycBean.setACCOUNTING_METHOD(getString(c, "ACCOUNTING_METHOD"));
			cycBean.setACCOUNT_ID(getString(c, "ACCOUNT_ID"));
			cycBean.setACCOUNT_TYPE(getString(c, "ACCOUNT_TYPE"));
			cycBean.setACCOUNT_NO(getString(c, "ACCOUNT_NO"));
			cycBean.setSECRETE_KEY(getString(c, "SECRETE_KEY"));
			cycBean.setTRANSACTION_MODE(getString(c, "TRANSACTION_MODE"));
			cycBean.setACCOUNT_NAME(getString(c, "ACCOUNT_NAME"));
			cycBean.setENCRYPTION_KEY(getString(c, "ENCRYPTION_KEY"));
			cycBean.setDESCRIPTION(getString(c, "DESCRIPTION"));
		}catch (Exception e){
			AndroidLog.e(TAG,""+e.getMessage());
		}
		return cycBean;
	}

	/**
	 * Returns the same name that inisializeMainDB gives tblTable.
	 */
	public static String GetTableName(){
		return "APP_BILLING_CYCLES";
	}
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {}
}
