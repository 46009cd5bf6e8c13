package com.ElneZa.MemberSuite.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.GameZone.EngageTest;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CustomRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A learning survey's certificate: refused below the minimum score, and once it is reached, its
 * post survey (SurveyFeedback) answered by question type and stored, a required answer left empty
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyFeedbackTest extends EngageTest {

    private SurveyFeedback postSurvey() {
        return postSurvey(2);
    }

    private SurveyFeedback postSurvey(int questions) {
        answerFirstSurveyQuestion();                   // 1 of 2 right: the 50% the survey asks for
        click(top().getView(), "Show certificate");
        SurveyFeedback survey = started(SurveyFeedback.class);
        assertTrue(waitFor(() -> ((LinearLayout) survey.findViewById(R.id.LLList)).getChildCount() == questions));
        return survey;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static View card(SurveyFeedback survey, int index) {
        return ((LinearLayout) survey.findViewById(R.id.LLList)).getChildAt(index);
    }

    @Test
    public void certificateBelowTheMinimumScoreIsRefused() {
        openRow("Surveys");
        assertTrue(topShows("Water Quality Basics"));
        click(top().getView(), "Water Quality Basics");
        assertTrue(topShows("Show certificate"));
        click(top().getView(), "Show certificate");
        assertTrue(waitFor(() -> dialogShows("You need a score of 50% to pass; your score is 0%.")));
    }

    @Test
    public void postSurveyAnswersAreStored() {
        SurveyFeedback survey = postSurvey();
        find(card(survey, 0), EditText.class).setText("More workshops");
        find(card(survey, 1), CustomRatingBar.class).getChildAt(3).performClick();
        survey.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(() -> server.rows("SaveSurveyAns").stream().filter(a -> "60".equals(a.get("SURVEY_ID"))).count() == 2));
        for (Map<String, String> a : server.rows("SaveSurveyAns"))
            if ("60".equals(a.get("SURVEY_ID"))) {
                assertEquals(AppSharedPref.getUserID(), a.get("ID"));
                assertEquals("601".equals(a.get("QUESTION_ID")) ? "More workshops" : "4", a.get("ANSWER"));
            }
    }

    /** A multi-choice question whose choices come without ids shows no boxes, and the other answers are still sent. */
    @Test
    public void multiChoiceQuestionWithoutChoiceIdsLeavesTheOthersAnswerable() throws Exception {
        useDataCopy("GetSurvey.txt", rows -> rows + "\nSURVEY_ID=60\nQUESTION_ID=603\nQUESTION=Which sessions did you attend?\n"
                + "QUESTION_TYPE=M_Text\nMANDATORY=0\nCHOICE=Workshops|Keynotes\n");
        SurveyFeedback survey = postSurvey(3);
        find(card(survey, 0), EditText.class).setText("More workshops");
        survey.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(() -> server.rows("SaveSurveyAns").stream().anyMatch(a -> "601".equals(a.get("QUESTION_ID")))));
    }

    /** A date question's field opens the picker when tapped, again on the date picked, and that date is sent. */
    @Test
    public void dateQuestionIsPickedByTappingItsField() throws Exception {
        useDataCopy("GetSurvey.txt", rows -> rows + "\nSURVEY_ID=60\nQUESTION_ID=603\nQUESTION=When did you join?\n"
                + "QUESTION_TYPE=date\nCHOICE_EXISTS=0\nMANDATORY=0\n");
        SurveyFeedback survey = postSurvey(3);
        find(card(survey, 0), EditText.class).setText("More workshops");
        EditText date = find(card(survey, 2), EditText.class);
        long t = SystemClock.uptimeMillis();
        date.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        date.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        date.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 1, 1, 0));
        date.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != picker));
        assertEquals(15, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getDayOfMonth());
        survey.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(() -> server.rows("SaveSurveyAns").stream().anyMatch(a -> "603".equals(a.get("QUESTION_ID")) && "03/15/2024".equals(a.get("ANSWER")))));
    }

    @Test
    public void requiredAnswerLeftEmptyIsRefused() {
        SurveyFeedback survey = postSurvey();
        find(card(survey, 1), CustomRatingBar.class).getChildAt(4).performClick();
        survey.findViewById(R.id.imgSave).performClick();
        waitFor(() -> false, 500);

        assertTrue(dialogShows(MainDB.getMessage(app(), "FeedbackMandatory")));
        assertTrue(server.rows("SaveSurveyAns").stream().noneMatch(a -> "60".equals(a.get("SURVEY_ID"))));
    }
}
