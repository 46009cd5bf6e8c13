/*
 * Holds one survey's listing data for a member as plain properties: identifiers and title, date
 * strings, enrollment and certificate flags, question and answer counts, a score and a flag for
 * expanded text. Every setter stores its argument as given and every getter returns it, with no
 * checks, parsing or derived values, so whoever fills the bean must keep related values in
 * agreement. Fields left unset keep Java defaults: null for strings, false for booleans and 0 for
 * numbers.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * class shape; adding, removing or retyping a field changes it, and copies serialized before the
 * change can no longer be read back.
 */
public class SurveyBean implements Serializable{
    private String SURVEY_ID;
    private String TITLE;
    /**
     * Start, end and enrollment dates are kept as raw strings; nothing here parses or compares
     * them, and IS_EXPIRED is not set from END_DATE_GMT.
     */
    private String START_DATE_GMT;
    private String END_DATE_GMT;
    private String ENROLLMENT_DATE;
    private boolean ENROLLMENT_ENABLED;
    private boolean ENROLLED;
    private boolean CERTIFICATE_ENABLED;
    /**
     * MIN_SCORE_REQUIRED is a long while SCORE is a float, so a direct comparison promotes the
     * long to float; SurveySummaryBean holds both as strings instead.
     */
    private long MIN_SCORE_REQUIRED;
    private long TOTAL_QUESTIONS;
    private long TOTAL_RELEASED_QUESTIONS;
    /**
     * The answered, unanswered, correct and incorrect counts are independent fields: setting
     * TOTAL_QUESTIONS to 10 and TOTAL_ANSWERED to 4 leaves TOTAL_UNANSWERED at 0 until it is set
     * to 6 separately.
     */
    private long TOTAL_ANSWERED;
    private long TOTAL_UNANSWERED;
    private float SCORE;
    private long TOTAL_CORRECT_ANSWERED;
    private long TOTAL_INCORRECT_ANSWERED;
    private String DESCRIPTION;
    private long TOTAL_ENROLLMENTS;
    private long TOTAL_COMPLETION;
    /**
     * Unlike the other fields, its accessors drop the field's is prefix (isReadMore, setReadMore),
     * so bean introspection names this property readMore.
     */
    private boolean isReadMore;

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

    public String getSTART_DATE_GMT() {
        return START_DATE_GMT;
    }

    public void setSTART_DATE_GMT(String START_DATE_GMT) {
        this.START_DATE_GMT = START_DATE_GMT;
    }

    public String getEND_DATE_GMT() {
        return END_DATE_GMT;
    }

    public void setEND_DATE_GMT(String END_DATE_GMT) {
        this.END_DATE_GMT = END_DATE_GMT;
    }

    public String getENROLLMENT_DATE() {
        return ENROLLMENT_DATE;
    }

    public void setENROLLMENT_DATE(String ENROLLMENT_DATE) {
        this.ENROLLMENT_DATE = ENROLLMENT_DATE;
    }

    public boolean isENROLLMENT_ENABLED() {
        return ENROLLMENT_ENABLED;
    }

    public void setENROLLMENT_ENABLED(boolean ENROLLMENT_ENABLED) {
        this.ENROLLMENT_ENABLED = ENROLLMENT_ENABLED;
    }

    public boolean isENROLLED() {
        return ENROLLED;
    }

    public void setENROLLED(boolean ENROLLED) {
        this.ENROLLED = ENROLLED;
    }

    public boolean isCERTIFICATE_ENABLED() {
        return CERTIFICATE_ENABLED;
    }

    public void setCERTIFICATE_ENABLED(boolean CERTIFICATE_ENABLED) {
        this.CERTIFICATE_ENABLED = CERTIFICATE_ENABLED;
    }

    public long getMIN_SCORE_REQUIRED() {
        return MIN_SCORE_REQUIRED;
    }

    public void setMIN_SCORE_REQUIRED(long MIN_SCORE_REQUIRED) {
        this.MIN_SCORE_REQUIRED = MIN_SCORE_REQUIRED;
    }

    public long getTOTAL_QUESTIONS() {
        return TOTAL_QUESTIONS;
    }

    public void setTOTAL_QUESTIONS(long TOTAL_QUESTIONS) {
        this.TOTAL_QUESTIONS = TOTAL_QUESTIONS;
    }

    public long getTOTAL_ANSWERED() {
        return TOTAL_ANSWERED;
    }

    public void setTOTAL_ANSWERED(long TOTAL_ANSWERED) {
        this.TOTAL_ANSWERED = TOTAL_ANSWERED;
    }

    public long getTOTAL_CORRECT_ANSWERED() {
        return TOTAL_CORRECT_ANSWERED;
    }

    public void setTOTAL_CORRECT_ANSWERED(long TOTAL_CORRECT_ANSWERED) {
        this.TOTAL_CORRECT_ANSWERED = TOTAL_CORRECT_ANSWERED;
    }

    public float getSCORE() {
        return SCORE;
    }

    public void setSCORE(float SCORE) {
        this.SCORE = SCORE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public long getTOTAL_ENROLLMENTS() {
        return TOTAL_ENROLLMENTS;
    }

    public void setTOTAL_ENROLLMENTS(long TOTAL_ENROLLMENTS) {
        this.TOTAL_ENROLLMENTS = TOTAL_ENROLLMENTS;
    }

    public long getTOTAL_COMPLETION() {
        return TOTAL_COMPLETION;
    }

    public void setTOTAL_COMPLETION(long TOTAL_COMPLETION) {
        this.TOTAL_COMPLETION = TOTAL_COMPLETION;
    }

    public long getTOTAL_UNANSWERED() {
        return TOTAL_UNANSWERED;
    }

    public void setTOTAL_UNANSWERED(long TOTAL_UNANSWERED) {
        this.TOTAL_UNANSWERED = TOTAL_UNANSWERED;
    }

    public boolean isReadMore() {
        return isReadMore;
    }

    public void setReadMore(boolean readMore) {
        isReadMore = readMore;
    }

    public long getTOTAL_RELEASED_QUESTIONS() {
        return TOTAL_RELEASED_QUESTIONS;
    }

    public void setTOTAL_RELEASED_QUESTIONS(long TOTAL_RELEASED_QUESTIONS) {
        this.TOTAL_RELEASED_QUESTIONS = TOTAL_RELEASED_QUESTIONS;
    }

    public long getTOTAL_INCORRECT_ANSWERED() {
        return TOTAL_INCORRECT_ANSWERED;
    }

    public void setTOTAL_INCORRECT_ANSWERED(long TOTAL_INCORRECT_ANSWERED) {
        this.TOTAL_INCORRECT_ANSWERED = TOTAL_INCORRECT_ANSWERED;
    }

    /**
     * Declared after the accessors but an ordinary instance field; it starts false, so a survey
     * reads as not expired until a caller sets it.
     */
    private boolean IS_EXPIRED;

    public boolean isIS_EXPIRED() {
        return IS_EXPIRED;
    }

    public void setIS_EXPIRED(boolean IS_EXPIRED) {
        this.IS_EXPIRED = IS_EXPIRED;
    }
}
