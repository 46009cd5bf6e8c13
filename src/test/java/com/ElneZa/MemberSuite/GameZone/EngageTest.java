package com.ElneZa.MemberSuite.GameZone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Member.MemberTest;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the engagement tests (game zone, surveys, voting, smart scan): the app started and jdoe
 * signed in from the More list, then the module opened as a user opens it: its More row, or the
 * tile of the event ANNUAL27's dashboard. A tall screen keeps the lists' rows in view.
 */
@Config(qualifiers = "h1200dp")
public abstract class EngageTest extends MemberTest {
    public static final String EVENT = "ANNUAL27";

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen on top of the main window's current tab. */
    protected Fragment top() {
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** As waitFor, letting the screens' delayed posts run too (a list binds 100 ms after its view). */
    protected static boolean until(java.util.function.BooleanSupplier condition) {
        return waitFor(() -> {
            advance(20);
            return condition.getAsBoolean();
        });
    }

    /** Whether the screen on top shows text (waited for). */
    protected boolean topShows(String text) {
        return until(() -> top().getView() != null && texts(top().getView()).contains(text));
    }

    /** Signs in, then opens the More list's row with the title and returns its screen. */
    protected MainFragment openRow(String title) {
        signIn();
        MainFragment screen = (MainFragment) openFromMore(home, title);
        waitFor(() -> screen.getView() != null);
        return screen;
    }

    /** Signs in (as login), opens the Events tab, ANNUAL27's card and its splash, and waits for its dashboard's sync. */
    protected void openEvent(String login, String password) {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);   // the user allows the reminders' alarms
        signIn(login, password);
        openEventCard(home, "Annual Conference 2027");
    }

    /** Clicks the event dashboard's tile with the title (scrolling its pages as a user does) and returns the screen then on top. */
    protected Fragment tile(String title) {
        return openTile(home, title);
    }

    /**
     * Opens More, "Surveys", the learning survey "Water Quality Basics" and its first question,
     * picks the right answer, submits it and closes the alert that tells it was right.
     */
    protected void answerFirstSurveyQuestion() {
        openRow("Surveys");
        topShows("Water Quality Basics");
        click(top().getView(), "Water Quality Basics");
        String question = "Which step removes most particles from river water?";
        topShows(question);
        click(top().getView(), question);
        topShows("Coagulation and settling");
        click(top().getView(), "Coagulation and settling");
        home.findViewById(R.id.txtSubmit).performClick();
        until(() -> dialogShows("Correct! Well done."));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Done");
        topShows("1 Correct");
    }

    /** Builds the screen the main window started last. */
    protected <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type, next(home)).setup().get();
    }

    /** Whether the dialog shown last (the CustomDialog alerts) shows text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The texts of the TextViews under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
