/*
 * Gathers payment details for a registration in a mutable bean of String fields. Each field has a
 * getter and setter that store and return the value as given, without checks or formatting, and
 * unset fields return null.
 */
package com.ElneZa.MemberSuite.bean;

public class RegPaymentInfoBean {
	/**
	 * The lower-case name gives the bean property status, which is separate from API_STATUS;
	 * neither setter changes the other.
	 */
	private String status;
	private String APIType;
	private String API_TRAN_ID;
	private String API_STATUS;
	private String PAYMENT_TYPE;
	private String MEETING;
	private String ID;
	private String API_ACCOUNT_NO;
	private String CARD_NUM;
	private String BILLING_CYCLE;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * getAPIType exposes the JavaBeans property APIType, because names starting with two capitals
	 * keep their case under introspection.
	 */
	public String getAPIType() {
		return APIType;
	}

	public void setAPIType(String aPIType) {
		APIType = aPIType;
	}

	public String getAPI_TRAN_ID() {
		return API_TRAN_ID;
	}

	public void setAPI_TRAN_ID(String aPI_TRAN_ID) {
		API_TRAN_ID = aPI_TRAN_ID;
	}

	public String getAPI_STATUS() {
		return API_STATUS;
	}

	public void setAPI_STATUS(String aPI_STATUS) {
		API_STATUS = aPI_STATUS;
	}

	public String getPAYMENT_TYPE() {
		return PAYMENT_TYPE;
	}

	public void setPAYMENT_TYPE(String pAYMENT_TYPE) {
		PAYMENT_TYPE = pAYMENT_TYPE;
	}

	public String getMEETING() {
		return MEETING;
	}

	public void setMEETING(String mEETING) {
		MEETING = mEETING;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getAPI_ACCOUNT_NO() {
		return API_ACCOUNT_NO;
	}

	public void setAPI_ACCOUNT_NO(String aPI_ACCOUNT_NO) {
		API_ACCOUNT_NO = aPI_ACCOUNT_NO;
	}

	public String getCARD_NUM() {
		return CARD_NUM;
	}

	public void setCARD_NUM(String cARD_NUM) {
		CARD_NUM = cARD_NUM;
	}

	public String getBILLING_CYCLE() {
		return BILLING_CYCLE;
	}

	public void setBILLING_CYCLE(String bILLING_CYCLE) {
		BILLING_CYCLE = bILLING_CYCLE;
	}

}
