package com.ElneZa.MemberSuite.Connect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.MemberTest;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.robolectric.Robolectric;

/** The connect tests: jdoe (1001) signed in, the main window open, a connect screen on its stack. */
public abstract class ConnectTest extends MemberTest {

    protected HomeScreen home;

    /** Signs in, opens the main window and opens screen on its stack as a menu choice does. */
    protected void open(MainFragment screen) {
        signIn();
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.mTabStacker.push(screen);
        waitFor(() -> screen.getView() != null);
    }

    /** The first shown text (not a text field) under root that contains text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown() && ((TextView) root).getText().toString().contains(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected boolean shows(String text) {
        return find(home.getWindow().getDecorView(), text) != null;
    }
}
