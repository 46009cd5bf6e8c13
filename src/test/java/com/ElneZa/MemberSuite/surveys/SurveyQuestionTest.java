package com.ElneZa.MemberSuite.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.GameZone.EngageTest;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Learning surveys: the survey list, and a question's choices from the server with an answer submitted and stored. */
@RunWith(RobolectricTestRunner.class)
public class SurveyQuestionTest extends EngageTest {

    @Test
    public void surveyListShowsTheServersSurveys() {
        SurveyListingFragment surveys = new SurveyListingFragment();
        open(surveys);
        assertTrue(waitFor(() -> texts(surveys.getView()).contains("Water Quality Basics")));
    }

    @Test
    public void chosenAnswerIsSubmittedAndStored() {
        Intent intent = new Intent(app(), SurveyQueDetailActivity.class).putExtra("survey_id", "L1").putExtra("que_id", "301");
        SurveyQueDetailActivity question = Robolectric.buildActivity(SurveyQueDetailActivity.class, intent).setup().get();
        ViewGroup choices = question.findViewById(R.id.ll_rdGroup);
        assertTrue(waitFor(() -> choices.getChildCount() == 2));
        assertTrue(texts(choices).contains("Coagulation and settling"));
        choices.getChildAt(0).findViewById(R.id.card_que_option).performClick();
        View submit = question.findViewById(R.id.txtSubmit);
        assertTrue(submit.isEnabled());
        submit.performClick();

        assertTrue(waitFor(() -> !server.rows("SaveSurveyQue").isEmpty()));
        Map<String, String> answer = server.rows("SaveSurveyQue").get(0);
        assertEquals("3011", answer.get("ANSWERS"));
        assertEquals("301", answer.get("QUESTION_ID"));
        assertEquals(AppSharedPref.getUserID(), answer.get("USER_ID"));
    }
}
