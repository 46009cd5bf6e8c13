/*
 * Holds a member's result summary for one survey: question and answer counts, score and minimum
 * score as strings, three credit totals as floats, certificate and claim flags, a follow-up survey
 * id with its completion flag, and the end date. Accessors only store and return values, so
 * counts, credits and SHOW_CERTIFICATE are never derived from one another here.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and any field
 * change stops previously serialized instances from being read.
 */
public class SurveySummaryBean implements Serializable{
    private String SURVEY_ID;
    private String TITLE;
    /**
     * MIN_SCORE_REQUIRED and SCORE are strings here but long and float in SurveyBean, so copying
     * between them needs conversion; comparing them as strings uses text order, where "9" sorts
     * after "80".
     */
    private String MIN_SCORE_REQUIRED;
    /**
     * Counts are separate stored values: with 10 questions and 7 answered, TOTAL_UNANSWERED stays
     * 0 until a caller sets it to 3.
     */
    private long TOTAL_QUESTIONS;
    private long TOTAL_RELEASED_QUESTIONS;
    private long TOTAL_ANSWERED;
    private long TOTAL_UNANSWERED;
    private long TOTAL_CORRECT_ANSWERED;
    private long TOTAL_INCORRECT_ANSWERED;
    private String SCORE;
    /**
     * TOTAL_CREDITS is not computed from TOTAL_CREDIT1 and TOTAL_CREDIT2; each float is set on its
     * own, and float sums of fractional credits can carry rounding error.
     */
    private float TOTAL_CREDITS;
    private float TOTAL_CREDIT1;
    private float TOTAL_CREDIT2;
    /**
     * CERTIFICATE_ENABLED and SHOW_CERTIFICATE are independent flags; nothing here makes
     * SHOW_CERTIFICATE depend on the score or on CERTIFICATE_ENABLED.
     */
    private boolean CERTIFICATE_ENABLED;
    private boolean SHOW_CERTIFICATE;
    private boolean HAS_CLAIMED_CREDITS;
    /**
     * A primitive int, so an unset id reads as 0 and cannot be told apart from an explicit 0;
     * POST_SURVEY_COMPLETED likewise starts false.
     */
    private int POST_SURVEY_ID;
    private boolean POST_SURVEY_COMPLETED;
    private String END_DATE_GMT;

    public String getSURVEY_ID() {
        return SURVEY_ID;
    }

    public void setSURVEY_ID(String SURVEY_ID) {
        this.SURVEY_ID = SURVEY_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getMIN_SCORE_REQUIRED() {
        return MIN_SCORE_REQUIRED;
    }

    public void setMIN_SCORE_REQUIRED(String MIN_SCORE_REQUIRED) {
        this.MIN_SCORE_REQUIRED = MIN_SCORE_REQUIRED;
    }

    public long getTOTAL_QUESTIONS() {
        return TOTAL_QUESTIONS;
    }

    public void setTOTAL_QUESTIONS(long TOTAL_QUESTIONS) {
        this.TOTAL_QUESTIONS = TOTAL_QUESTIONS;
    }

    public long getTOTAL_RELEASED_QUESTIONS() {
        return TOTAL_RELEASED_QUESTIONS;
    }

    public void setTOTAL_RELEASED_QUESTIONS(long TOTAL_RELEASED_QUESTIONS) {
        this.TOTAL_RELEASED_QUESTIONS = TOTAL_RELEASED_QUESTIONS;
    }

    public long getTOTAL_ANSWERED() {
        return TOTAL_ANSWERED;
    }

    public void setTOTAL_ANSWERED(long TOTAL_ANSWERED) {
        this.TOTAL_ANSWERED = TOTAL_ANSWERED;
    }

    public long getTOTAL_UNANSWERED() {
        return TOTAL_UNANSWERED;
    }

    public void setTOTAL_UNANSWERED(long TOTAL_UNANSWERED) {
        this.TOTAL_UNANSWERED = TOTAL_UNANSWERED;
    }

    public long getTOTAL_CORRECT_ANSWERED() {
        return TOTAL_CORRECT_ANSWERED;
    }

    public void setTOTAL_CORRECT_ANSWERED(long TOTAL_CORRECT_ANSWERED) {
        this.TOTAL_CORRECT_ANSWERED = TOTAL_CORRECT_ANSWERED;
    }

    public long getTOTAL_INCORRECT_ANSWERED() {
        return TOTAL_INCORRECT_ANSWERED;
    }

    public void setTOTAL_INCORRECT_ANSWERED(long TOTAL_INCORRECT_ANSWERED) {
        this.TOTAL_INCORRECT_ANSWERED = TOTAL_INCORRECT_ANSWERED;
    }

    public String getSCORE() {
        return SCORE;
    }

    public void setSCORE(String SCORE) {
        this.SCORE = SCORE;
    }

    public float getTOTAL_CREDITS() {
        return TOTAL_CREDITS;
    }

    public void setTOTAL_CREDITS(float TOTAL_CREDITS) {
        this.TOTAL_CREDITS = TOTAL_CREDITS;
    }

    public boolean isCERTIFICATE_ENABLED() {
        return CERTIFICATE_ENABLED;
    }

    public void setCERTIFICATE_ENABLED(boolean CERTIFICATE_ENABLED) {
        this.CERTIFICATE_ENABLED = CERTIFICATE_ENABLED;
    }

    public float getTOTAL_CREDIT1() {
        return TOTAL_CREDIT1;
    }

    public void setTOTAL_CREDIT1(float TOTAL_CREDIT1) {
        this.TOTAL_CREDIT1 = TOTAL_CREDIT1;
    }

    public float getTOTAL_CREDIT2() {
        return TOTAL_CREDIT2;
    }

    public void setTOTAL_CREDIT2(float TOTAL_CREDIT2) {
        this.TOTAL_CREDIT2 = TOTAL_CREDIT2;
    }

    public boolean isSHOW_CERTIFICATE() {
        return SHOW_CERTIFICATE;
    }

    public void setSHOW_CERTIFICATE(boolean SHOW_CERTIFICATE) {
        this.SHOW_CERTIFICATE = SHOW_CERTIFICATE;
    }

    public boolean isHAS_CLAIMED_CREDITS() {
        return HAS_CLAIMED_CREDITS;
    }

    public void setHAS_CLAIMED_CREDITS(boolean HAS_CLAIMED_CREDITS) {
        this.HAS_CLAIMED_CREDITS = HAS_CLAIMED_CREDITS;
    }

    public int getPOST_SURVEY_ID() {
        return POST_SURVEY_ID;
    }

    public void setPOST_SURVEY_ID(int POST_SURVEY_ID) {
        this.POST_SURVEY_ID = POST_SURVEY_ID;
    }

    public boolean isPOST_SURVEY_COMPLETED() {
        return POST_SURVEY_COMPLETED;
    }

    public void setPOST_SURVEY_COMPLETED(boolean POST_SURVEY_COMPLETED) {
        this.POST_SURVEY_COMPLETED = POST_SURVEY_COMPLETED;
    }

    public String getEND_DATE_GMT() {
        return END_DATE_GMT;
    }

    public void setEND_DATE_GMT(String END_DATE_GMT) {
        this.END_DATE_GMT = END_DATE_GMT;
    }
}
