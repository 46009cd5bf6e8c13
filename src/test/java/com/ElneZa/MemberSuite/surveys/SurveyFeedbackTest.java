package com.ElneZa.MemberSuite.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Answering a survey: its questions by type, the answers stored, a required answer left empty refused. */
@RunWith(RobolectricTestRunner.class)
public class SurveyFeedbackTest extends EngageTest {

    private SurveyFeedback survey() {
        Intent intent = new Intent(app(), SurveyFeedback.class).putExtra("SurveyID", "S1");
        SurveyFeedback survey = Robolectric.buildActivity(SurveyFeedback.class, intent).setup().get();
        assertTrue(waitFor(() -> ((LinearLayout) survey.findViewById(R.id.LLList)).getChildCount() == 2));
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
    public void submittedAnswersAreStored() {
        SurveyFeedback survey = survey();
        find(card(survey, 0), EditText.class).setText("More workshops");
        CustomRatingBar rating = find(card(survey, 1), CustomRatingBar.class);
        rating.getChildAt(3).performClick();
        survey.findViewById(R.id.imgSave).performClick();

        assertTrue(waitFor(() -> server.rows("SaveSurveyAns").stream().filter(a -> "S1".equals(a.get("SURVEY_ID"))).count() == 2));
        for (Map<String, String> a : server.rows("SaveSurveyAns"))
            if ("S1".equals(a.get("SURVEY_ID"))) {
                assertEquals(AppSharedPref.getUserID(), a.get("ID"));
                assertEquals("601".equals(a.get("QUESTION_ID")) ? "More workshops" : "4", a.get("ANSWER"));
            }
    }

    @Test
    public void requiredAnswerLeftEmptyIsRefused() {
        SurveyFeedback survey = survey();
        find(card(survey, 1), CustomRatingBar.class).getChildAt(4).performClick();
        survey.findViewById(R.id.imgSave).performClick();
        waitFor(() -> false, 500);

        assertTrue(dialogShows(MainDB.getMessage(app(), "FeedbackMandatory")));
        assertTrue(server.rows("SaveSurveyAns").stream().noneMatch(a -> "S1".equals(a.get("SURVEY_ID"))));
    }
}
