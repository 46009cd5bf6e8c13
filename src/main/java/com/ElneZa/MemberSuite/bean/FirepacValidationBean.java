/*
 * Holds one validation row's description, sort order, marker and display field as text, through
 * plain get/set pairs with no checks. Unlike the beans beside it that implement Serializable, it
 * does not.
 */
package com.ElneZa.MemberSuite.bean;

public class FirepacValidationBean {


	private String DESCRIPTION;
	private String SORT_ORDER;
	private String MARKER;
	private String DISPLAY_FIELD;


	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESRCIPTION) {
		this.DESCRIPTION = dESRCIPTION;
	}
	public String getSORT_ORDER() {
		return SORT_ORDER;
	}
	public void setSORT_ORDER(String sORT_ORDER) {
		this.SORT_ORDER = sORT_ORDER;
	}
	public String getMARKER() {
		return MARKER;
	}
	public void setMARKER(String mARKER) {
		this.MARKER = mARKER;
	}
	public String getDISPLAY_FIELD() {
		return DISPLAY_FIELD;
	}
	public void setDISPLAY_FIELD(String dISPLAY_FIELD) {
		this.DISPLAY_FIELD = dISPLAY_FIELD;
	}
}
