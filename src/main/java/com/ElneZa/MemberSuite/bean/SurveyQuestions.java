/*
 * Carries one row of survey question data in public fields with no accessors, mixing question,
 * choice, answer, speaker and completion values; callers read and write the fields directly, so
 * nothing validates or converts them.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class SurveyQuestions implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String SURVEY_ID;
    public String TITLE;
    public int QUESTION_ID;
    public String QUESTION;
    public String QUESTION_TYPE;
    public boolean CHOICE_EXISTS;
    public boolean MANDATORY;
    public String CHOICE;
    public String CHOICE_ID;
    public String DESCRIPTION;
    public String MARKS;
    public String CORRECT_CHOICE;
    public String ANSWER_DATE;
    public String Answer;
    public boolean REPEAT_FOR_SPEAKERS;
    public String SPEAKER_ID;
    public String SESSION;
    public String SPEAKER_NAME;
    public String CHOICE_PERCENTAGE;
    public String TOTAL_COUNT;
    public String TOTAL_COMPLETION;
}
