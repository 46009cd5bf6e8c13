/*
 * Describes one employer entry as a serializable record whose String fields all start empty rather
 * than null. COMPANY, LOGO and EMPLOYER_ID have accessors, while IS_FEATURED and SORT_ORDER are
 * reached only as public fields.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class JobFeatureEmployees implements Serializable{
	public String COMPANY="";
	public String LOGO="";
	public String IS_FEATURED="";
	public String SORT_ORDER="";
	public String EMPLOYER_ID="";
	
	public String getCOMPANY() {
		return COMPANY;
	}
	public void setCOMPANY(String cOMPANY) {
		COMPANY = cOMPANY;
	}
	public String getLOGO() {
		return LOGO;
	}
	public void setLOGO(String lOGO) {
		LOGO = lOGO;
	}
	public String getEMPLOYER_ID() {
		return EMPLOYER_ID;
	}
	public void setEMPLOYER_ID(String eMPLOYER_ID) {
		EMPLOYER_ID = eMPLOYER_ID;
	}	
	
}
