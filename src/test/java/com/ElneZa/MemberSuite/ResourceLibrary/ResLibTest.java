package com.ElneZa.MemberSuite.ResourceLibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ElneZa.MemberSuite.Member.MemberTest;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the resource library tests: the app started, jdoe signed in from the More list, then a
 * library opened from its row of the More list. A tall screen keeps the lists' rows in view.
 */
@Config(qualifiers = "h1200dp")
public abstract class ResLibTest extends MemberTest {

    /**
     * FileProvider keeps the folders it serves from in a static cache: the first test's files
     * folder would stay there, while each test has its own.
     */
    @Before
    public void forgetFileProviderFolders() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Signs in, then opens the More list's row with the title and returns its screen. */
    protected MainFragment open(String title) {
        signIn();
        MainFragment screen = (MainFragment) openFromMore(home, title);
        waitFor(() -> screen.getView() != null);
        return screen;
    }

    /** As waitFor, letting the screens' delayed posts run too (a screen binds 100-200 ms after its view). */
    protected static boolean until(BooleanSupplier condition) {
        return waitFor(() -> {
            advance(20);
            return condition.getAsBoolean();
        });
    }

    /** The first shown TextView under root whose text contains text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text))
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

    /** Clicks the row (the parent chain up to a clickable view) that shows text. */
    protected void tap(String text) {
        View v = find(home.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
