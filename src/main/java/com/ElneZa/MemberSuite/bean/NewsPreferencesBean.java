/*
 * Stores one named preference with its value and two timestamps in a mutable bean. Each setter
 * assigns its argument as given. Every field is a String, so dates and non-text values arrive
 * already formatted, and all stay null until set.
 */
package com.ElneZa.MemberSuite.bean;

public class NewsPreferencesBean {
private String ID;
private String PREFERENCE_NAME;
private String VALUE;
private String DATE_ADDED;
private String LAST_UPDATED;
public String getID() {
	return ID;
}
public void setID(String iD) {
	ID = iD;
}
public String getPREFERENCE_NAME() {
	return PREFERENCE_NAME;
}
public void setPREFERENCE_NAME(String pREFERENCE_NAME) {
	PREFERENCE_NAME = pREFERENCE_NAME;
}
public String getVALUE() {
	return VALUE;
}
public void setVALUE(String vALUE) {
	VALUE = vALUE;
}
public String getDATE_ADDED() {
	return DATE_ADDED;
}
public void setDATE_ADDED(String dATE_ADDED) {
	DATE_ADDED = dATE_ADDED;
}
public String getLAST_UPDATED() {
	return LAST_UPDATED;
}
public void setLAST_UPDATED(String lAST_UPDATED) {
	LAST_UPDATED = lAST_UPDATED;
}

}
