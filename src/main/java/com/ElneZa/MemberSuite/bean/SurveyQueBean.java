/*
 * Holds one survey question together with the member's answer to it: text and type, attempt
 * counters, correctness and answered flags, credit and expiry flags, an external source, and lists
 * of choice and attachment beans. Accessors only store and return values; nothing checks ATTEMPT
 * against MAX_ATTEMPTS or ties IS_ANSWERED to ANSWER, so callers must set these consistently.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * Does not implement Serializable, so an instance cannot be written by Java object serialization,
 * and a Serializable object holding one in a non-transient field fails when written.
 */
public class SurveyQueBean {
    /**
     * QUESTION_NUMBER and QUESTION_ID are strings here, while SurveyQuestions holds QUESTION_ID as
     * an int, so moving data between them needs a conversion that fails on non-numeric text.
     */
    private String QUESTION_NUMBER;
    private String QUESTION_ID;
    private String QUESTION;
    private String TITLE;
    /**
     * ANSWER and both answer dates are unparsed strings; ANSWER_DATE and ANSWER_DATE_GMT are
     * stored separately and neither is derived from the other.
     */
    private String ANSWER;
    private String ANSWER_DATE;
    private String ANSWER_DATE_GMT;
    /**
     * ATTEMPT and MAX_ATTEMPTS both start at 0 and are never compared here, so a caller that needs
     * a retry limit must read both.
     */
    private long MAX_ATTEMPTS;
    private long ATTEMPT;
    private boolean IS_CORRECT;
    private String QUESTION_TYPE;
    /**
     * CHOICE_EXISTS is stored apart from choiceList, so it can be true while the list is null or
     * empty; check the list itself before iterating.
     */
    private boolean CHOICE_EXISTS;
    private boolean MANDATORY;
    /**
     * Both lists stay null until set, and the setters keep the caller's list object rather than a
     * copy, so later changes through either reference show in both places.
     */
    private ArrayList<QuestionChoiceBean> choiceList;
    private String DESCRIPTION;
    private boolean IS_ANSWERED;
    /**
     * CREDITS is a string here while SurveySummaryBean totals credits as floats, so summing them
     * needs parsing.
     */
    private String CREDITS;
    private String EXT_SOURCE_ICON;
    private String EXT_SOURCE_TITLE;
    private String EXT_SOURCE_LINK;
    private String EXT_SOURCE;
    /**
     * A separate flag, not computed from whether ATTACHMENTS is null or empty.
     */
    private boolean IS_REFERENCE_AVAILABLE;
    private ArrayList<SurveyRefFilesBean> ATTACHMENTS;
    private boolean HAS_CLAIMED_CREDITS;

    public String getQUESTION_NUMBER() {
        return QUESTION_NUMBER;
    }

    public void setQUESTION_NUMBER(String QUESTION_NUMBER) {
        this.QUESTION_NUMBER = QUESTION_NUMBER;
    }

    public String getQUESTION_ID() {
        return QUESTION_ID;
    }

    public void setQUESTION_ID(String QUESTION_ID) {
        this.QUESTION_ID = QUESTION_ID;
    }

    public String getQUESTION() {
        return QUESTION;
    }

    public void setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getANSWER() {
        return ANSWER;
    }

    public void setANSWER(String ANSWER) {
        this.ANSWER = ANSWER;
    }

    public String getANSWER_DATE() {
        return ANSWER_DATE;
    }

    public void setANSWER_DATE(String ANSWER_DATE) {
        this.ANSWER_DATE = ANSWER_DATE;
    }

    public String getANSWER_DATE_GMT() {
        return ANSWER_DATE_GMT;
    }

    public void setANSWER_DATE_GMT(String ANSWER_DATE_GMT) {
        this.ANSWER_DATE_GMT = ANSWER_DATE_GMT;
    }

    public long getMAX_ATTEMPTS() {
        return MAX_ATTEMPTS;
    }

    public void setMAX_ATTEMPTS(long MAX_ATTEMPTS) {
        this.MAX_ATTEMPTS = MAX_ATTEMPTS;
    }

    public long getATTEMPT() {
        return ATTEMPT;
    }

    public void setATTEMPT(long ATTEMPT) {
        this.ATTEMPT = ATTEMPT;
    }

    public boolean isIS_CORRECT() {
        return IS_CORRECT;
    }

    public void setIS_CORRECT(boolean IS_CORRECT) {
        this.IS_CORRECT = IS_CORRECT;
    }

    public String getQUESTION_TYPE() {
        return QUESTION_TYPE;
    }

    public void setQUESTION_TYPE(String QUESTION_TYPE) {
        this.QUESTION_TYPE = QUESTION_TYPE;
    }

    public boolean isCHOICE_EXISTS() {
        return CHOICE_EXISTS;
    }

    public void setCHOICE_EXISTS(boolean CHOICE_EXISTS) {
        this.CHOICE_EXISTS = CHOICE_EXISTS;
    }

    public boolean isMANDATORY() {
        return MANDATORY;
    }

    public void setMANDATORY(boolean MANDATORY) {
        this.MANDATORY = MANDATORY;
    }

    public ArrayList<QuestionChoiceBean> getChoiceList() {
        return choiceList;
    }

    public void setChoiceList(ArrayList<QuestionChoiceBean> choiceList) {
        this.choiceList = choiceList;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public boolean isIS_ANSWERED() {
        return IS_ANSWERED;
    }

    public void setIS_ANSWERED(boolean IS_ANSWERED) {
        this.IS_ANSWERED = IS_ANSWERED;
    }

    public String getCREDITS() {
        return CREDITS;
    }

    public void setCREDITS(String CREDITS) {
        this.CREDITS = CREDITS;
    }

    public String getEXT_SOURCE_ICON() {
        return EXT_SOURCE_ICON;
    }

    public void setEXT_SOURCE_ICON(String EXT_SOURCE_ICON) {
        this.EXT_SOURCE_ICON = EXT_SOURCE_ICON;
    }

    public String getEXT_SOURCE_TITLE() {
        return EXT_SOURCE_TITLE;
    }

    public void setEXT_SOURCE_TITLE(String EXT_SOURCE_TITLE) {
        this.EXT_SOURCE_TITLE = EXT_SOURCE_TITLE;
    }

    public String getEXT_SOURCE_LINK() {
        return EXT_SOURCE_LINK;
    }

    public void setEXT_SOURCE_LINK(String EXT_SOURCE_LINK) {
        this.EXT_SOURCE_LINK = EXT_SOURCE_LINK;
    }

    public String getEXT_SOURCE() {
        return EXT_SOURCE;
    }

    public void setEXT_SOURCE(String EXT_SOURCE) {
        this.EXT_SOURCE = EXT_SOURCE;
    }

    public boolean isIS_REFERENCE_AVAILABLE() {
        return IS_REFERENCE_AVAILABLE;
    }

    public void setIS_REFERENCE_AVAILABLE(boolean IS_REFERENCE_AVAILABLE) {
        this.IS_REFERENCE_AVAILABLE = IS_REFERENCE_AVAILABLE;
    }

    public ArrayList<SurveyRefFilesBean> getATTACHMENTS() {
        return ATTACHMENTS;
    }

    public void setATTACHMENTS(ArrayList<SurveyRefFilesBean> ATTACHMENTS) {
        this.ATTACHMENTS = ATTACHMENTS;
    }

    /**
     * Declared below the accessors yet an ordinary instance field starting false, independent of
     * any date stored on this bean.
     */
    private boolean IS_EXPIRED;

    public boolean isIS_EXPIRED() {
        return IS_EXPIRED;
    }

    public void setIS_EXPIRED(boolean IS_EXPIRED) {
        this.IS_EXPIRED = IS_EXPIRED;
    }

    public boolean isHAS_CLAIMED_CREDITS() {
        return HAS_CLAIMED_CREDITS;
    }

    public void setHAS_CLAIMED_CREDITS(boolean HAS_CLAIMED_CREDITS) {
        this.HAS_CLAIMED_CREDITS = HAS_CLAIMED_CREDITS;
    }
}
