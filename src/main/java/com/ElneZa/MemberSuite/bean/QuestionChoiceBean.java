/*
 * Holds one answer choice with its id, its text and an IS_CORRECT flag that is false until set;
 * the accessors store and return values unchanged.
 */
package com.ElneZa.MemberSuite.bean;

public class QuestionChoiceBean {
private String CHOICE_ID;
private String CHOICE;
private boolean IS_CORRECT;


public String getCHOICE_ID() {
	return CHOICE_ID;
}
public void setCHOICE_ID(String cHOICE_ID) {
	CHOICE_ID = cHOICE_ID;
}
public String getCHOICE() {
	return CHOICE;
}
public void setCHOICE(String cHOICE) {
	CHOICE = cHOICE;
}
public boolean isIS_CORRECT() {
	return IS_CORRECT;
}
public void setIS_CORRECT(boolean iS_CORRECT) {
	IS_CORRECT = iS_CORRECT;
}

}
