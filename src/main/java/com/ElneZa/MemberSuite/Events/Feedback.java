package com.ElneZa.MemberSuite.Events;

import com.ElneZa.MemberSuite.surveys.SurveyFeedback;

/**
 * The event evaluation, session evaluation and session poll screen. It is the survey screen for
 * the "SurveyID" it is started with (questions from GetSurvey, answers saved with SaveSurveyAns,
 * RESULT_OK once saved), shown under the event's header colour.
 */
public class Feedback extends SurveyFeedback {
}
