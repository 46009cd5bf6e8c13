package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * A question asked in a session Q&A (QuestionsDB).
 */
public class Question {
    public String ID;
    public String QUESTION_ID;
    public String MEETING;
    public String SESSION;
    public String SPEAKER_ID;
    public String SPEAKER_NAME;
    public String QUESTION;
    public String ASKED_BY;
    public Date LAST_UPDATED;
    public Date CREATED_DATE;
    public String STATUS;
    public boolean IS_ANSWERED;
    public boolean VOTING_STATUS;
    public boolean IS_ANONYMOUS;
    public Date ANS_DATE;
    public String TOTAL_VOTES;
    public String USER_NAME;
    public String MESSAGE;
    public Date GMT_DATE;
}
