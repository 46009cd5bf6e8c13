package com.ElneZa.MemberSuite.News;

import com.ElneZa.MemberSuite.Connect.ConnectTest;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.MainFragment;

/** The news, jobs, social feed and podcast tests: jdoe signed in from the main window. */
public abstract class NewsModuleTest extends ConnectTest {

    /** Signs in and opens the More list's row; returns the module's screen. */
    protected MainFragment open(String row) {
        signIn();
        MainFragment screen = (MainFragment) openFromMore(home, row);
        waitFor(() -> screen.getView() != null);
        return screen;
    }

    /** Clicks the shown text in the main window's content (or its nearest clickable parent). */
    protected void click(String text) {
        click(home.findViewById(R.id.LLTabList), text);
    }
}
