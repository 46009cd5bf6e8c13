/*
 * Represents one member directory record as a mutable data object: name parts, contact details
 * with up to four typed phone numbers, address lines, company and title, contact or friend-request
 * state, and paging values. It also holds lists of education entries, work history and
 * demographics, so one object can carry a whole profile. Each field has a plain getter and setter
 * with no validation or conversion, and each list stays null until its setter is called.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class HL_MemDirBean {
	/**
	 * Unlike HLResourceItem, the paging values TOTAL_COUNT, SUB_ROW_NUM and ROW_NUM are all
	 * Strings here, so numeric sorting or arithmetic needs an explicit parse. Each is null until
	 * set.
	 */
	private String TOTAL_COUNT;
	private String SUB_ROW_NUM;
	private String ROW_NUM;
	/**
	 * FULL_NAME is stored on its own, and this class never builds it from FIRST_NAME, MIDDLE_NAME
	 * and LAST_NAME, so the two can disagree.
	 */
	private String ID;
	private String FULL_NAME;
	private String PICTURE;	
	private String CITY;
	private String STATE_PROVINCE;
	private String COUNTRY;
	/**
	 * IS_COMPANY_RECORD and IS_MYCONTACT default to false when never set.
	 */
	private boolean IS_COMPANY_RECORD;
	private String LAST_UPDATED;
	private String FIRST_NAME;
	private String MIDDLE_NAME;
	private String LAST_NAME;
	private String EMAIL;
	private String FAX;
	/**
	 * Each PHONEn_TYPE goes with the PHONEn value of the same number. The two are set separately,
	 * so a number can exist without a type, or a type without a number.
	 */
	private String PHONE1_TYPE;
	private String PHONE1;
	private String PHONE2_TYPE;
	private String PHONE2;
	private String PHONE3_TYPE;
	private String PHONE3;
	private String PHONE4_TYPE;
	private String PHONE4;
	/**
	 * TITLE, COMPANY and DESIGNATION are separate free-text fields, and no link between them is
	 * enforced.
	 */
	private String TITLE;
	private String COMPANY;
	private String DESIGNATION;
	private String ADDRESS_1;
	private String ADDRESS_2;
	private String ADDRESS_3;
	private String PROFILE_DESCRIPTION;
	private boolean IS_MYCONTACT;
	/**
	 * REQUEST_STATUS and FRIEND_REQUEST_RECORD_KEY are set independently, and the class does not
	 * require a key whenever a status is present.
	 */
	private String REQUEST_STATUS;
	private String FRIEND_REQUEST_RECORD_KEY;
	/**
	 * The three list fields start as null, not empty, so callers must null-check them before
	 * iterating.
	 */
	private ArrayList<HL_Education> EducationEntries;
	private ArrayList<HL_Work> workHistory;	
	private ArrayList<HL_Demographic> demographics;
	
	
	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}
	public void setTOTAL_COUNT(String tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}
	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}
	public void setSUB_ROW_NUM(String sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}
		
	public String getROW_NUM() {
		return ROW_NUM;
	}
	public void setROW_NUM(String rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getFULL_NAME() {
		return FULL_NAME;
	}
	public void setFULL_NAME(String fULL_NAME) {
		FULL_NAME = fULL_NAME;
	}
	public String getPICTURE() {
		return PICTURE;
	}
	public void setPICTURE(String pICTURE) {
		PICTURE = pICTURE;
	}
	public String getCITY() {
		return CITY;
	}
	public void setCITY(String cITY) {
		CITY = cITY;
	}
	public String getSTATE_PROVINCE() {
		return STATE_PROVINCE;
	}
	public void setSTATE_PROVINCE(String sTATE_PROVINCE) {
		STATE_PROVINCE = sTATE_PROVINCE;
	}
	public String getCOUNTRY() {
		return COUNTRY;
	}
	public void setCOUNTRY(String cOUNTRY) {
		COUNTRY = cOUNTRY;
	}
	public boolean isIS_COMPANY_RECORD() {
		return IS_COMPANY_RECORD;
	}
	public void setIS_COMPANY_RECORD(boolean iS_COMPANY_RECORD) {
		IS_COMPANY_RECORD = iS_COMPANY_RECORD;
	}
	public String getLAST_UPDATED() {
		return LAST_UPDATED;
	}
	public void setLAST_UPDATED(String lAST_UPDATED) {
		LAST_UPDATED = lAST_UPDATED;
	}
	public String getFIRST_NAME() {
		return FIRST_NAME;
	}
	public void setFIRST_NAME(String fIRST_NAME) {
		FIRST_NAME = fIRST_NAME;
	}
	public String getMIDDLE_NAME() {
		return MIDDLE_NAME;
	}
	public void setMIDDLE_NAME(String mIDDLE_NAME) {
		MIDDLE_NAME = mIDDLE_NAME;
	}
	public String getLAST_NAME() {
		return LAST_NAME;
	}
	public void setLAST_NAME(String lAST_NAME) {
		LAST_NAME = lAST_NAME;
	}
	public String getEMAIL() {
		return EMAIL;
	}
	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}
	public String getFAX() {
		return FAX;
	}
	public void setFAX(String fAX) {
		FAX = fAX;
	}
	public String getPHONE1_TYPE() {
		return PHONE1_TYPE;
	}
	public void setPHONE1_TYPE(String pHONE1_TYPE) {
		PHONE1_TYPE = pHONE1_TYPE;
	}
	public String getPHONE1() {
		return PHONE1;
	}
	public void setPHONE1(String pHONE1) {
		PHONE1 = pHONE1;
	}
	public String getPHONE2_TYPE() {
		return PHONE2_TYPE;
	}
	public void setPHONE2_TYPE(String pHONE2_TYPE) {
		PHONE2_TYPE = pHONE2_TYPE;
	}
	public String getPHONE2() {
		return PHONE2;
	}
	public void setPHONE2(String pHONE2) {
		PHONE2 = pHONE2;
	}
	public String getPHONE3_TYPE() {
		return PHONE3_TYPE;
	}
	public void setPHONE3_TYPE(String pHONE3_TYPE) {
		PHONE3_TYPE = pHONE3_TYPE;
	}
	public String getPHONE3() {
		return PHONE3;
	}
	public void setPHONE3(String pHONE3) {
		PHONE3 = pHONE3;
	}
	public String getPHONE4_TYPE() {
		return PHONE4_TYPE;
	}
	public void setPHONE4_TYPE(String pHONE4_TYPE) {
		PHONE4_TYPE = pHONE4_TYPE;
	}
	public String getPHONE4() {
		return PHONE4;
	}
	public void setPHONE4(String pHONE4) {
		PHONE4 = pHONE4;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getCOMPANY() {
		return COMPANY;
	}
	public void setCOMPANY(String cOMPANY) {
		COMPANY = cOMPANY;
	}
	public String getDESIGNATION() {
		return DESIGNATION;
	}
	public void setDESIGNATION(String dESIGNATION) {
		DESIGNATION = dESIGNATION;
	}
	public String getADDRESS_1() {
		return ADDRESS_1;
	}
	public void setADDRESS_1(String aDDRESS_1) {
		ADDRESS_1 = aDDRESS_1;
	}
	public String getADDRESS_2() {
		return ADDRESS_2;
	}
	public void setADDRESS_2(String aDDRESS_2) {
		ADDRESS_2 = aDDRESS_2;
	}
	public String getADDRESS_3() {
		return ADDRESS_3;
	}
	public void setADDRESS_3(String aDDRESS_3) {
		ADDRESS_3 = aDDRESS_3;
	}
	public String getPROFILE_DESCRIPTION() {
		return PROFILE_DESCRIPTION;
	}
	public void setPROFILE_DESCRIPTION(String pROFILE_DESCRIPTION) {
		PROFILE_DESCRIPTION = pROFILE_DESCRIPTION;
	}
	public boolean isIS_MYCONTACT() {
		return IS_MYCONTACT;
	}
	public void setIS_MYCONTACT(boolean iS_MYCONTACT) {
		IS_MYCONTACT = iS_MYCONTACT;
	}
	public String getREQUEST_STATUS() {
		return REQUEST_STATUS;
	}
	public void setREQUEST_STATUS(String rEQUEST_STATUS) {
		REQUEST_STATUS = rEQUEST_STATUS;
	}
	public String getFRIEND_REQUEST_RECORD_KEY() {
		return FRIEND_REQUEST_RECORD_KEY;
	}
	public void setFRIEND_REQUEST_RECORD_KEY(String fRIEND_REQUEST_RECORD_KEY) {
		FRIEND_REQUEST_RECORD_KEY = fRIEND_REQUEST_RECORD_KEY;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from the result changes
	 * this bean.
	 */
	public ArrayList<HL_Education> getEducationEntries() {
		return EducationEntries;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here too. The work history and demographics setters behave the same way.
	 */
	public void setEducationEntries(ArrayList<HL_Education> educationEntries) {
		EducationEntries = educationEntries;
	}
	public ArrayList<HL_Work> getWorkHistory() {
		return workHistory;
	}
	public void setWorkHistory(ArrayList<HL_Work> workHistory) {
		this.workHistory = workHistory;
	}
	public ArrayList<HL_Demographic> getDemographics() {
		return demographics;
	}
	public void setDemographics(ArrayList<HL_Demographic> demographics) {
		this.demographics = demographics;
	}	
}
