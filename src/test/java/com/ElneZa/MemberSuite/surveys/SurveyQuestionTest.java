package com.ElneZa.MemberSuite.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.GameZone.EngageTest;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Learning surveys from the More list: a question answered, stored and counted in the survey's summary. */
@RunWith(RobolectricTestRunner.class)
public class SurveyQuestionTest extends EngageTest {

    @Test
    public void answeredQuestionIsStoredAndCountedInTheSummary() {
        answerFirstSurveyQuestion();
        Map<String, String> answer = server.rows("SaveSurveyQue").get(0);
        assertEquals("3011", answer.get("ANSWERS"));
        assertEquals("301", answer.get("QUESTION_ID"));
        assertEquals(AppSharedPref.getUserID(), answer.get("USER_ID"));
        assertTrue(texts(top().getView()).containsAll(java.util.Arrays.asList("1 Answered", "1 Correct", "0 Incorrect")));
    }

    @Test
    public void questionWithoutAChoiceCannotBeSubmittedAndAWrongOneIsTold() {
        openDisinfectantsQuestion();
        View submit = home.findViewById(R.id.txtSubmit);
        assertFalse(submit.isEnabled());
        click(top().getView(), "Sand");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(until(() -> dialogShows("That is not the right answer.")));
    }

    @Test
    public void choiceTappedAgainIsTakenBackFromTheAnswer() {
        openDisinfectantsQuestion();
        click(top().getView(), "Chlorine");
        click(top().getView(), "Sand");
        click(top().getView(), "Sand");
        click(top().getView(), "Ozone");
        home.findViewById(R.id.txtSubmit).performClick();

        assertTrue(until(() -> dialogShows("Correct! Well done.")));
        assertEquals("3021|3022", server.rows("SaveSurveyQue").get(0).get("ANSWERS"));
    }

    @Test
    public void choiceWithoutACorrectFlagIsShownWithTheOthers() throws Exception {
        useDataCopy("GetSurveyQueDetail.txt", rows -> rows.replace("\"CHOICE\":\"Sand\",\"IS_CORRECT\":0", "\"CHOICE\":\"Sand\""));
        openDisinfectantsQuestion();
        assertTrue(texts(top().getView()).containsAll(java.util.Arrays.asList("Chlorine", "Ozone", "Sand")));
    }

    /** The survey's multi-choice question, opened from the Surveys row. */
    private void openDisinfectantsQuestion() {
        openRow("Surveys");
        assertTrue(topShows("Water Quality Basics"));
        click(top().getView(), "Water Quality Basics");
        assertTrue(topShows("Which of these are disinfectants?"));
        click(top().getView(), "Which of these are disinfectants?");
        assertTrue(topShows("Sand"));
    }
}
